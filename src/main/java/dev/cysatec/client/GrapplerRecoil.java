package dev.cysatec.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.content.equipment.zapper.ShootableGadgetRenderHandler;

import dev.engine_room.flywheel.lib.transform.TransformStack;
import dev.cysatec.content.grappler.GrapplerItem;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * The grappler's recoil and hand pose, driven by
 * {@link ShootableGadgetRenderHandler}; {@link #trigger} lets other code
 * start the recoil for a shot.
 */
public final class GrapplerRecoil extends ShootableGadgetRenderHandler {

    /**
     * Registration and trigger both go through this single instance.
     */
    private static final GrapplerRecoil INSTANCE = new GrapplerRecoil();

    private GrapplerRecoil() {}

    /** Registers the handler's listeners and the client tick hook. */
    public static void register() {
        INSTANCE.registerListeners(NeoForge.EVENT_BUS);
        // The tick runs on every client tick, whether or not a grappler is held.
        NeoForge.EVENT_BUS.addListener(GrapplerRecoil::onClientTick);
    }

    /** Plays the recoil for a shot from the given hand. */
    public static void trigger(InteractionHand hand, Vec3 target) {
        INSTANCE.shoot(hand, target);
    }

    private static void onClientTick(ClientTickEvent.Post event) {
        INSTANCE.tick();
    }

    /**
     * This override is empty, so a shot plays no sound.
     */
    @Override
    protected void playSound(InteractionHand hand, Vec3 target) {
        // No sound.
    }

    @Override
    protected boolean appliesTo(ItemStack stack) {
        // Only GrapplerItem stacks get these tool and hand transforms.
        return stack.getItem() instanceof GrapplerItem;
    }

    @Override
    protected void transformTool(PoseStack poseStack, float flip, float equipProgress, float recoil,
            float partialTick) {
        // Flip mirrors the sideways offset between hands; full recoil tilts the tool 80 degrees
        // about X.
        poseStack.translate(flip * -0.1f, 0, 0.14f);
        poseStack.scale(0.75f, 0.75f, 0.75f);
        TransformStack.of(poseStack)
            .rotateXDegrees(recoil * 80);
    }

    @Override
    protected void transformHand(PoseStack poseStack, float flip, float equipProgress, float recoil,
            float partialTick) {
        // Flip mirrors both the sideways offset and the 10 degree roll between hands.
        poseStack.translate(flip * -0.09d, -0.275d, -0.25d);
        TransformStack.of(poseStack)
            .rotateZDegrees(flip * -10);
    }
}
