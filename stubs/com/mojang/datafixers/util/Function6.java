// Stand-in for Mojang codecs' com.mojang.datafixers.util.Function6, written for this project; not the library's code.
package com.mojang.datafixers.util;

public interface Function6<A, B, C, D, E, F, R> {
    R apply(A a, B b, C c, D d, E e, F f);
}
