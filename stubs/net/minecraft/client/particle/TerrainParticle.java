// Stand-in for Minecraft's net.minecraft.client.particle.TerrainParticle, written for this project; not the library's code.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** A fragment of a block, as thrown off when it breaks. */
public class TerrainParticle extends TextureSheetParticle {
    public TerrainParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd, BlockState state, BlockPos pos) {
        super(level, x, y, z, xd, yd, zd);
        this.gravity = 1.0F;
        this.quadSize /= 2.0F;
    }

    public TerrainParticle updateSprite(BlockState state, BlockPos pos) {
        return this;
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.TERRAIN_SHEET;
    }
}
