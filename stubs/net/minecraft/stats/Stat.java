// Stand-in for Minecraft's net.minecraft.stats.Stat, written for this project; not the library's code.
package net.minecraft.stats;

public class Stat<T> {
    private final StatType<T> type;
    private final T value;

    Stat(StatType<T> type, T value) {
        this.type = type;
        this.value = value;
    }
}
