// Stand-in for Mojang codecs' com.mojang.datafixers.util.Function8, written for this project; not the library's code.
package com.mojang.datafixers.util;

public interface Function8<A, B, C, D, E, F, G, H, R> {
    R apply(A a, B b, C c, D d, E e, F f, G g, H h);
}
