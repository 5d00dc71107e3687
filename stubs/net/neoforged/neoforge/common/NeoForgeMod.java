// Stand-in for NeoForge's net.neoforged.neoforge.common.NeoForgeMod, written for this project; not the library's code.
package net.neoforged.neoforge.common;

import net.minecraft.core.Holder;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.ai.attributes.Attribute;

public class NeoForgeMod {
    /** Above 0, a player may fly as in creative mode. */
    public static final Holder<Attribute> CREATIVE_FLIGHT = new Holder<>() {
        private final Attribute attribute = new Attribute("neoforge.creative_flight", 0);

        @Override
        public Attribute value() {
            return attribute;
        }

        @Override
        public boolean is(TagKey<Attribute> tag) {
            return false;
        }
    };
}
