// Stand-in for Mojang codecs' com.mojang.datafixers.types.Type, written for this project; not the library's code.
package com.mojang.datafixers.types;

public abstract class Type<A> {
}
