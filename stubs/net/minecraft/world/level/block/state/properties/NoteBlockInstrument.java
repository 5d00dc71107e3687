// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.NoteBlockInstrument, written for this project; not the library's code.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.util.StringRepresentable;

public enum NoteBlockInstrument implements StringRepresentable {
    BELL("bell");

    private final String name;

    NoteBlockInstrument(String name) { this.name = name; }

    @Override
    public String getSerializedName() { return name; }
}
