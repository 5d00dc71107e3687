// Stand-in for Create's com.simibubi.create.content.equipment.zapper.ShootableGadgetRenderHandler, written for this project; not the library's code.
package com.simibubi.create.content.equipment.zapper;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.RenderHandEvent;

// Keeps each hand's recoil and poses the first-person hand holding the gadget by it (the models are not drawn).
public abstract class ShootableGadgetRenderHandler {

    protected float leftHandAnimation;
    protected float rightHandAnimation;

    public void registerListeners(IEventBus bus) {
        bus.addListener(this::onRenderPlayerHand);
    }

    private void onRenderPlayerHand(RenderHandEvent event) {
        if (!appliesTo(event.getItemStack())) return;
        boolean main = event.getHand() == InteractionHand.MAIN_HAND;
        float flip = main ? 1 : -1, recoil = main ? rightHandAnimation : leftHandAnimation;
        // Equip progress is always passed as 0 here, whereas Create's handler passes the event's
        // own equip progress to both transforms.
        transformHand(event.getPoseStack(), flip, 0, recoil, event.getPartialTick());
        transformTool(event.getPoseStack(), flip, 0, recoil, event.getPartialTick());
        event.setCanceled(true);
    }

    public void tick() {
        leftHandAnimation = Math.max(0, leftHandAnimation - 0.05f);
        rightHandAnimation = Math.max(0, rightHandAnimation - 0.05f);
    }

    public void shoot(InteractionHand hand, Vec3 location) {
        if (hand == InteractionHand.MAIN_HAND)
            rightHandAnimation = 0.2f;
        else
            leftHandAnimation = 0.2f;
        playSound(hand, location);
    }

    protected abstract void playSound(InteractionHand hand, Vec3 position);

    protected abstract boolean appliesTo(ItemStack stack);

    protected abstract void transformTool(PoseStack ms, float flip, float equipProgress, float recoil, float pt);

    protected abstract void transformHand(PoseStack ms, float flip, float equipProgress, float recoil, float pt);
}
