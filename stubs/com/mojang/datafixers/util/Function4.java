// Stand-in for Mojang codecs' com.mojang.datafixers.util.Function4, written for this project; not the library's code.
package com.mojang.datafixers.util;

public interface Function4<A, B, C, D, R> {
    R apply(A a, B b, C c, D d);
}
