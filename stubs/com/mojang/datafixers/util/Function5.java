// Stand-in for Mojang codecs' com.mojang.datafixers.util.Function5, written for this project; not the library's code.
package com.mojang.datafixers.util;

public interface Function5<A, B, C, D, E, R> {
    R apply(A a, B b, C c, D d, E e);
}
