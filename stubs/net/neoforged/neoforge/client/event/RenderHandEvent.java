// Stand-in for NeoForge's net.neoforged.neoforge.client.event.RenderHandEvent, written for this project; not the library's code.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * NeoForge's also carries buffer source, light, pitch, and swing and equip progress; this one
 * keeps four values.
 */
public class RenderHandEvent extends Event implements ICancellableEvent {
    private final InteractionHand hand;
    private final PoseStack poseStack;
    private final ItemStack stack;
    private final float partialTick;

    public RenderHandEvent(InteractionHand hand, PoseStack poseStack, ItemStack stack, float partialTick) {
        this.hand = hand;
        this.poseStack = poseStack;
        this.stack = stack;
        this.partialTick = partialTick;
    }

    public InteractionHand getHand() {
        return hand;
    }

    public PoseStack getPoseStack() {
        return poseStack;
    }

    public ItemStack getItemStack() {
        return stack;
    }

    public float getPartialTick() {
        return partialTick;
    }
}
