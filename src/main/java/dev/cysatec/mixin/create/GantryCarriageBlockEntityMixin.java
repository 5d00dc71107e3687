package dev.cysatec.mixin.create;

import com.simibubi.create.content.contraptions.gantry.GantryCarriageBlockEntity;

import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.cysatec.content.gantry.GantrySlide;
import dev.cysatec.content.gantry.GantrySlideHolder;
import dev.cysatec.content.physics.PhysicsDeferral;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lets a gantry carriage drive a {@link GantrySlide}.
 *
 * <p>While a slide is set, the slide is ticked from the sub-level's tick and physics tick,
 * Create's contraption assembly is skipped, and the slide is saved with the block entity.
 */
@Mixin(GantryCarriageBlockEntity.class)
public abstract class GantryCarriageBlockEntityMixin implements GantrySlideHolder, BlockEntitySubLevelActor {

    /**
     * Null when the carriage drives no slide; every hook below then leaves the stock behaviour
     * alone.
     */
    @Unique
    @Nullable
    private GantrySlide cysatec$slide;

    @Override
    @Nullable
    public GantrySlide cysatec$slide() {
        return cysatec$slide;
    }

    @Override
    public void cysatec$setSlide(@Nullable GantrySlide slide) {
        // Setting null clears the slide and still marks the block entity dirty.
        this.cysatec$slide = slide;
        // Mark the block entity dirty so the new slide gets saved.
        ((BlockEntity) (Object) this).setChanged();
    }

    /**
     * Ticks the slide, if any, while the containing sub-level is alive.
     */
    public void sable$tick(ServerSubLevel subLevel) {
        // Read once so the deferred task can check by identity that this same slide is still set.
        GantrySlide slide = cysatec$slide;
        if (slide == null || subLevel.isRemoved()) {
            return;
        }
        // A carriage with no level, or on the client, never ticks the slide.
        if (!(((BlockEntity) (Object) this).getLevel() instanceof ServerLevel level)) {
            return;
        }

        // The slide tick runs after the physics step, and only if the carriage still holds this slide.
        var carriage = (GantryCarriageBlockEntity) (Object) this;
        PhysicsDeferral.after(level, () -> {
            if (carriage.isRemoved() || cysatec$slide != slide) {
                return;
            }
            slide.tick(level, carriage);
        });
    }

    /**
     * Hands the physics step to the slide, if any, with the sub-level's rigid body handle.
     */
    public void sable$physicsTick(ServerSubLevel subLevel, RigidBodyHandle handle, double timeStep) {
        GantrySlide slide = cysatec$slide;
        if (slide == null || subLevel.isRemoved()) {
            return;
        }
        BlockEntity self = (BlockEntity) (Object) this;
        if (!(self.getLevel() instanceof ServerLevel level)) {
            return;
        }

        // The carriage's own block position is passed along with the physics time step.
        slide.physicsTick(level, subLevel, handle, self.getBlockPos(), timeStep);
    }

    /**
     * Cancelling at HEAD skips the whole stock method.
     */
    @Inject(method = "queueAssembly", at = @At("HEAD"), cancellable = true)
    private void cysatec$skipAssemblyWhileSliding(CallbackInfo ci) {
        // A carriage driving a slide must not assemble a contraption.
        if (cysatec$slide != null) {
            ci.cancel();
        }
    }

    /**
     * Client packets never carry the slide.
     */
    @Inject(method = "write", at = @At("TAIL"))
    private void cysatec$writeSlide(
            CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket, CallbackInfo ci) {
        GantrySlide slide = cysatec$slide;
        if (slide != null && !clientPacket) {
            slide.write(tag);
        }
    }

    /**
     * On a full read the field is always replaced by what GantrySlide.read returns. Client packets
     * leave it untouched.
     */
    @Inject(method = "read", at = @At("TAIL"))
    private void cysatec$readSlide(
            CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket, CallbackInfo ci) {
        if (!clientPacket) {
            this.cysatec$slide = GantrySlide.read(tag);
        }
    }
}
