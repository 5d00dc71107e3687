// Stand-in for Catnip's net.createmod.catnip.lang.FontHelper, written for this project; not the library's code.
package net.createmod.catnip.lang;

public class FontHelper {
    public static class Palette {
        public static final Palette STANDARD_CREATE = new Palette();
    }
}
