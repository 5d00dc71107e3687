// Stand-in for Minecraft's net.minecraft.nbt.NbtAccounter, written for this project; not the library's code.
package net.minecraft.nbt;

public class NbtAccounter {
    private final long quota;
    private long used;

    private NbtAccounter(long quota) {
        this.quota = quota;
    }

    public static NbtAccounter create(long quota) {
        return new NbtAccounter(quota);
    }

    public void accountBytes(long bytes) {
        used += bytes;
        if (used > quota)
            throw new IllegalStateException("NBT data over its quota: " + used + " of " + quota + " bytes");
    }
}
