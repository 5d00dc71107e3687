// Stand-in for Catnip's net.createmod.catnip.outliner.Outliner, written for this project; not the library's code.
package net.createmod.catnip.outliner;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.phys.AABB;

/** The outlines shown on the client, by the key their owner chose. */
public class Outliner {
    private static final Outliner INSTANCE = new Outliner();
    public final Map<Object, Outline> outlines = new HashMap<>();

    public static Outliner getInstance() {
        return INSTANCE;
    }

    public Outline.OutlineParams showAABB(Object slot, AABB bounds) {
        AABBOutline outline = outlines.get(slot) instanceof AABBOutline shown ? shown : new AABBOutline(bounds);
        outline.setBounds(bounds);
        outlines.put(slot, outline);
        return outline.getParams();
    }

    public void remove(Object slot) {
        outlines.remove(slot);
    }
}
