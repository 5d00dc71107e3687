// Stand-in for Minecraft's net.minecraft.world.level.block.ButtonBlock, written for this project; not the library's code.
package net.minecraft.world.level.block;

public class ButtonBlock extends FaceAttachedHorizontalDirectionalBlock {
    public ButtonBlock(Properties properties) {
        super(properties);
    }
}
