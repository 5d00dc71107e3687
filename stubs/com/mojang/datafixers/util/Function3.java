// Stand-in for Mojang codecs' com.mojang.datafixers.util.Function3, written for this project; not the library's code.
package com.mojang.datafixers.util;

public interface Function3<A, B, C, R> {
    R apply(A a, B b, C c);
}
