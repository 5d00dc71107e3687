// Stand-in for Mojang codecs' com.mojang.serialization.DynamicOps, written for this project; not the library's code.
package com.mojang.serialization;

// Codecs here work on a plain Java form (Number, Boolean, String, ByteBuffer, int[], List, Map<String, ?>);
// an ops turns that form into its own T and back.
public interface DynamicOps<T> {
    T create(Object plain);

    Object plain(T value);
}
