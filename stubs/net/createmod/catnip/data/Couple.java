// Stand-in for Catnip's net.createmod.catnip.data.Couple, written for this project; not the library's code.
package net.createmod.catnip.data;

/** Two values of one type, equal when both halves are equal. */
public record Couple<T>(T first, T second) {
    public static <T> Couple<T> create(T first, T second) {
        return new Couple<>(first, second);
    }

    public T getFirst() {
        return first;
    }

    public T getSecond() {
        return second;
    }
}
