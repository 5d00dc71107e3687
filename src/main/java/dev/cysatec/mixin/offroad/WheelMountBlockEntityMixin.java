package dev.cysatec.mixin.offroad;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;

import dev.ryanhcode.offroad.content.blocks.wheel_mount.WheelMountBlockEntity;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.cysatec.compat.offroad.WheelMountAlignment;
import dev.cysatec.compat.offroad.WheelMountHiding;
import dev.cysatec.compat.offroad.WheelMountSliders;

import java.util.List;
import java.util.function.IntSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Adds lateral and longitudinal wheel offsets, a visibility option and dial sliders to the
 * wheel mount.
 *
 * <p>The offsets move the point used by the physics tick and by the terrain cast, and grow the
 * render bounds accordingly.
 */
@Mixin(WheelMountBlockEntity.class)
public abstract class WheelMountBlockEntityMixin extends KineticBlockEntity implements WheelMountAlignment {

    @Shadow
    protected int clientSteeringSignalLeft;
    @Shadow
    protected int clientSteeringSignalRight;

    /**
     * Offset in blocks along the lateral axis. It changes only through the setter, which snaps and
     * clamps it, or through read.
     */
    @Unique
    private double cysatec$lateral;
    /**
     * Value at the start of the current tick, where interpolation begins.
     */
    @Unique
    private double cysatec$lastLateral;
    @Unique
    private double cysatec$longitudinal;
    @Unique
    private double cysatec$lastLongitudinal;

    /**
     * Selected dial, 0 to 3.
     */
    @Unique
    private int cysatec$dial;

    @Shadow
    protected abstract double getLerpedYaw(double partialTicks);

    public WheelMountBlockEntityMixin(
            BlockEntityType<?> type, BlockPos pos, BlockState blockState) {
        super(type, pos, blockState);
    }

    @Override
    public double cysatec$lateralOffset() {
        return this.cysatec$lateral;
    }

    @Override
    public double cysatec$longitudinalOffset() {
        return this.cysatec$longitudinal;
    }

    // Syncs only when the snapped value actually changed.
    @Override
    public void cysatec$setLateralOffset(double offset) {
        double limit = WheelMountAlignment.maxLateral();
        // For example, 0.3 snaps to 0.25 before it is clamped to the limit.
        double clamped = cysatec$snap(offset, -limit, limit);
        // The new value is already snapped, so an input that snaps to the current value sends
        // nothing.
        if (clamped == this.cysatec$lateral) {
            return;
        }
        this.cysatec$lateral = clamped;
        cysatec$sync();
    }

    @Override
    public void cysatec$setLongitudinalOffset(double offset) {
        double limit = WheelMountAlignment.maxLongitudinal();
        double clamped = cysatec$snap(offset, -limit, limit);
        if (clamped == this.cysatec$longitudinal) {
            return;
        }
        this.cysatec$longitudinal = clamped;
        cysatec$sync();
    }

    @Override
    public int cysatec$selectedDial() {
        return this.cysatec$dial;
    }

    /**
     * Selects the next of the four dials, wrapping back to the first.
     */
    @Override
    public int cysatec$cycleDial() {
        // For example, dial 3 wraps to 0.
        this.cysatec$dial = (this.cysatec$dial + 1) % WheelMountSliders.DIALS;
        cysatec$sync();
        return this.cysatec$dial;
    }

    @Inject(method = "addBehaviours", at = @At("TAIL"))
    private void cysatec$addSliders(List<BlockEntityBehaviour> behaviours, CallbackInfo ci) {
        // Each slider gets this supplier so it can see which dial is selected.
        IntSupplier selected = this::cysatec$selectedDial;

        // The existing suspension scroll is reused as dial 0.
        ScrollValueBehaviour suspension = null;
        for (BlockEntityBehaviour existing : behaviours) {
            // If several scrolls match, the last one found is used.
            if (existing instanceof ScrollValueBehaviour scroll && scroll.getType() == ScrollValueBehaviour.TYPE) {
                suspension = scroll;
            }
        }
        if (suspension != null) {
            WheelMountSliders.live(suspension, selected, WheelMountSliders.DIAL_SUSPENSION);
        }

        // The added sliders share the suspension's value box slot.
        ValueBoxTransform slot = WheelMountSliders.slotOf(suspension);

        ScrollValueBehaviour visibility = WheelMountSliders.visibility(this, selected, slot);
        // Starts from the visibility stored in the block state, not from a saved field.
        visibility.value = WheelMountHiding.visibility(getBlockState());
        visibility.withCallback(this::cysatec$applyVisibility);
        behaviours.add(visibility);

        int lateralZero = WheelMountSliders.lateralZero();
        ScrollValueBehaviour offset = WheelMountSliders.offset(this, selected, slot);
        offset.value = WheelMountSliders.toValue(this.cysatec$lateral, lateralZero);
        // Goes through the setter, so a scrolled value is snapped and clamped, and it syncs only
        // when it changes.
        offset.withCallback(value ->
                cysatec$setLateralOffset(WheelMountSliders.toOffset(value, lateralZero)));
        // The client side applies scrolled values too.
        offset.withClientCallback(value ->
                cysatec$setLateralOffset(WheelMountSliders.toOffset(value, lateralZero)));
        behaviours.add(offset);

        int depthZero = WheelMountSliders.depthZero();
        ScrollValueBehaviour depth = WheelMountSliders.depth(this, selected, slot);
        depth.value = WheelMountSliders.toValue(this.cysatec$longitudinal, depthZero);
        depth.withCallback(value ->
                cysatec$setLongitudinalOffset(WheelMountSliders.toOffset(value, depthZero)));
        depth.withClientCallback(value ->
                cysatec$setLongitudinalOffset(WheelMountSliders.toOffset(value, depthZero)));
        behaviours.add(depth);
    }

    /**
     * Applies the chosen visibility option to the block state, on the server only.
     */
    @Unique
    private void cysatec$applyVisibility(int option) {
        // Clients and an unset level change nothing.
        if (this.level == null || this.level.isClientSide) {
            return;
        }
        WheelMountHiding.setVisibility(getBlockState(), this.level, this.getBlockPos(), option);
    }

    @Override
    public boolean cysatec$isDisplaced() {
        // The last-tick values count too, so after returning to zero the wheel stays displaced
        // until the next tick copies the zeros.
        return this.cysatec$lateral != 0.0D || this.cysatec$longitudinal != 0.0D
                || this.cysatec$lastLateral != 0.0D || this.cysatec$lastLongitudinal != 0.0D;
    }

    @Override
    public double cysatec$lerpedLateralOffset(float partialTicks) {
        // For example, last 0.25, current 0.5 and partialTicks 0.5 give 0.375.
        return Mth.lerp(partialTicks, this.cysatec$lastLateral, this.cysatec$lateral);
    }

    @Override
    public double cysatec$lerpedLongitudinalOffset(float partialTicks) {
        return Mth.lerp(partialTicks, this.cysatec$lastLongitudinal, this.cysatec$longitudinal);
    }

    @Override
    public double cysatec$lerpedYaw(float partialTicks) {
        return getLerpedYaw(partialTicks);
    }

    @Override
    public int cysatec$steeringSignalLeft() {
        return this.clientSteeringSignalLeft;
    }

    @Override
    public int cysatec$steeringSignalRight() {
        return this.clientSteeringSignalRight;
    }

    // Rounds to the nearest eighth of a block, then clamps.
    @Unique
    private static double cysatec$snap(double offset, double min, double max) {
        // Math.round rounds halves up: 0.3125 gives 0.375, and -0.3125 gives -0.25. Clamping comes
        // after, so a limit that is not a multiple of 0.125 can itself be returned.
        return Mth.clamp(Math.round(offset / WheelMountAlignment.STEP) * WheelMountAlignment.STEP, min, max);
    }

    /**
     * Marks the block entity dirty and, on the server, sends the new values to clients.
     */
    @Unique
    private void cysatec$sync() {
        // The entity is marked dirty on both sides, but only the server sends data.
        setChanged();
        if (this.level != null && !this.level.isClientSide) {
            sendData();
        }
    }

    @Inject(method = "tick", at = @At("HEAD"))
    private void cysatec$rememberOffsets(CallbackInfo ci) {
        // Copied at HEAD, so a change made during this tick interpolates from the old value.
        this.cysatec$lastLateral = this.cysatec$lateral;
        this.cysatec$lastLongitudinal = this.cysatec$longitudinal;
    }

    @Inject(method = "write", at = @At("TAIL"))
    private void cysatec$writeOffsets(
            CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket, CallbackInfo ci) {
        // Written for both saves and client packets, so clients receive the offsets and the dial.
        tag.putDouble("CysaTecLateralOffset", this.cysatec$lateral);
        tag.putDouble("CysaTecLongitudinalOffset", this.cysatec$longitudinal);
        tag.putInt("CysaTecDial", this.cysatec$dial);
    }

    @Inject(method = "read", at = @At("TAIL"))
    private void cysatec$readOffsets(
            CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket, CallbackInfo ci) {
        // Missing keys read as zero, so a mount saved without them starts centered on dial 0.
        this.cysatec$lateral = tag.getDouble("CysaTecLateralOffset");
        this.cysatec$longitudinal = tag.getDouble("CysaTecLongitudinalOffset");
        // Clamped so a bad tag cannot select a dial outside 0 to 3.
        this.cysatec$dial = Mth.clamp(tag.getInt("CysaTecDial"), 0, WheelMountSliders.DIALS - 1);

        // No interpolation from a stale tick: jump straight to the read values.
        this.cysatec$lastLateral = this.cysatec$lateral;
        this.cysatec$lastLongitudinal = this.cysatec$longitudinal;
    }

    /**
     * Moves the wheel center used by the physics tick to the displaced position.
     */
    @ModifyExpressionValue(method = "sable$physicsTick", at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/core/BlockPos;getCenter()Lnet/minecraft/world/phys/Vec3;"))
    private Vec3 cysatec$displaceWheel(Vec3 wheelCenter) {
        // Replaces every BlockPos.getCenter result in the physics tick.
        return cysatec$displaced(wheelCenter);
    }

    /**
     * Casts to the terrain from the displaced position, unless that position falls outside the
     * wheel's own sub-level; then the stock center is kept.
     */
    @ModifyExpressionValue(method = "computeMaxExtensionToTerrain", at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/core/BlockPos;getCenter()Lnet/minecraft/world/phys/Vec3;"))
    private Vec3 cysatec$displaceTerrainCast(Vec3 wheelCenter) {
        Vec3 displaced = cysatec$displaced(wheelCenter);
        // Falls back to the stock center, without the model offset, when the displaced point lies
        // outside this wheel's sub-level.
        return cysatec$canCastFrom(displaced) ? displaced : wheelCenter;
    }

    @Unique
    private Vec3 cysatec$displaced(Vec3 wheelCenter) {
        // The block state must have HORIZONTAL_FACING, or getValue throws.
        Direction facing = getBlockState().getValue(BlockStateProperties.HORIZONTAL_FACING);
        Vec3 outward = Vec3.atLowerCornerOf(facing.getNormal());

        // Shift from the block center to where the model's wheel sits.
        Vec3 atModel = wheelCenter.add(outward.scale(WheelMountAlignment.modelOffset()));
        // The lateral offset runs along the clockwise side of the facing, the longitudinal one
        // along the facing.
        if (!cysatec$isDisplaced()) {
            // With no offsets now or last tick, only the model offset applies.
            return atModel;
        }
        // For example, when facing north the lateral axis is east, so lateral 0.5 and longitudinal
        // 0.25 move the point 0.5 toward +x and 0.25 toward -z.
        Vec3 lateralAxis = Vec3.atLowerCornerOf(facing.getClockWise().getNormal());
        return atModel.add(lateralAxis.scale(this.cysatec$lateral))
                .add(outward.scale(this.cysatec$longitudinal));
    }

    // True when the point lies in the same sub-level as this wheel, or the wheel is in none.
    @Unique
    private boolean cysatec$canCastFrom(Vec3 point) {
        SubLevel own = Sable.HELPER.getContaining(this);
        if (own == null) {
            // Not inside a sub-level, so the displaced point can be used as is.
            return true;
        }
        // Sub-levels are compared by identity, using only the point's x and z. Height is not
        // checked.
        return Sable.HELPER.getContaining(this.level, point.x, point.z) == own;
    }

    @Inject(method = "createRenderBoundingBox", at = @At("RETURN"), cancellable = true)
    private void cysatec$growRenderBounds(CallbackInfoReturnable<AABB> cir) {
        // Loose bound: grow by the sum of both offsets.
        double slack = Math.abs(this.cysatec$lateral) + Math.abs(this.cysatec$longitudinal);
        // For example, lateral -0.5 and longitudinal 0.25 give 0.75, added on every side, vertical
        // included.
        if (slack > 0.0D) {
            cir.setReturnValue(cir.getReturnValue().inflate(slack));
        }
    }
}
