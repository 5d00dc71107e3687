/*
 * Block entity for the fuel-burning thruster. A single tank that accepts only configured fuels,
 * reachable only from the facing side, feeds consumeAndComputeThrust. That method drains fuel in
 * proportion to throttle and elapsed ticks and scales the configured base thrust by how much of
 * the request was actually drained. The carried fraction and the last per-tick consumption are
 * saved in NBT, so they survive reloads and can be shown in the goggle readout. On the client,
 * tickBlazeHead turns a head toward the nearest visible player while idle and back to a cardinal
 * resting angle while firing.
 */
package dev.cysatec.content.thruster.liquid;

import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.fluid.SmartFluidTankBehaviour;
import com.simibubi.create.foundation.utility.CreateLang;

import dev.cysatec.CysaTecConfig;
import dev.cysatec.content.thruster.AbstractThrusterBlockEntity;
import dev.cysatec.content.thruster.PlumeStyle;
import dev.cysatec.registry.CysaTecBlockEntities;

import java.util.List;

import net.createmod.catnip.animation.LerpedFloat;
import net.createmod.catnip.math.AngleHelper;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

/**
 * Thruster that burns a configured fuel from its tank for thrust.
 * A fractional-mB accumulator smooths the integer-only fluid drain across
 * ticks, preserving the long-run consumption rate.
 */
public class LiquidThrusterBlockEntity extends AbstractThrusterBlockEntity {

    /**
     * Created in addBehaviours; null before that, which each tank getter guards against by
     * returning 0 or null.
     */
    private SmartFluidTankBehaviour tank;

    /**
     * Fractional millibuckets carried between drains; stays in [0, 1) after each
     * consumeAndComputeThrust call.
     */
    private double fuelDrainAccumulator;
    /**
     * Millibuckets actually drained per tick in the last consumption, shown in the goggles.
     */
    private double lastConsumedMbPerTick;

    // Head rotation: rests at a cardinal angle snapped when a player is first seen.
    private final LerpedFloat blazeHeadAngle = LerpedFloat.angular()
        .startWithValue(0);
    /**
     * Snapped to a multiple of 90 the first time a player is seen and kept after that; 0 until
     * then.
     */
    private float blazeRestingAngle;
    private boolean blazeHeadInitialised;

    public LiquidThrusterBlockEntity(BlockPos pos, BlockState state) {
        super(CysaTecBlockEntities.LIQUID_THRUSTER.get(), pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        super.addBehaviours(behaviours);
        // Capacity is read from config when the behaviours are built.
        tank = SmartFluidTankBehaviour.single(this, CysaTecConfig.liquidThrusterTankCapacityMb());
        // Only configured fuels are accepted by the tank.
        tank.getPrimaryHandler()
            .setValidator(CysaTecConfig::isLiquidThrusterFuel);
        behaviours.add(tank);
    }

    public IFluidHandler getFluidHandler(Direction side) {
        // The tank is only exposed on the thruster's facing side.
        return tank != null && side == thrusterFacing() ? tank.getPrimaryHandler() : null;
    }

    public int getFuelAmountMb() {
        return tank == null ? 0 : tank.getPrimaryHandler()
            .getFluidAmount();
    }

    public int getFuelCapacityMb() {
        return tank == null ? 0 : tank.getPrimaryHandler()
            .getCapacity();
    }

    /** Client-side head rotation: follows the nearest visible player while idle
     * and eases back to its resting angle while firing. */
    public void tickBlazeHead() {
        if (level == null || !level.isClientSide()) {
            return;
        }

        // Firing needs both a throttle above zero and any fuel in the tank.
        boolean active = thrusterCore().getThrottle() > 0 && isThrusterFuelled();

        Player nearestPlayer = level.getNearestPlayer(worldPosition.getX() + 0.5,
            worldPosition.getY() + 0.5, worldPosition.getZ() + 0.5, 16, false);

        float playerAngle = blazeRestingAngle;
        if (nearestPlayer != null && !nearestPlayer.isInvisible()) {
            double xd = nearestPlayer.getX() - (worldPosition.getX() + 0.5);
            double zd = nearestPlayer.getZ() - (worldPosition.getZ() + 0.5);
            playerAngle = (float) (-Math.toDegrees(Math.atan2(zd, xd)) - 90);
            if (!blazeHeadInitialised) {
                // Example: a player angle of -130 gives -1.44, rounded to -1, so the resting angle
                // is -90.
                blazeRestingAngle = Math.round(playerAngle / 90) * 90;
                blazeHeadAngle.startWithValue(blazeRestingAngle);
                blazeHeadInitialised = true;
            }
        }

        float targetAngle = active ? blazeRestingAngle : playerAngle;
        float current = blazeHeadAngle.getValue();
        // Re-expresses the target relative to the current angle so the chase turns the shorter way
        // across the ±180 wrap.
        targetAngle = current + AngleHelper.getShortestAngleDiff(current, targetAngle);
        // Speed and chaser are chosen from the firing state on every tick, so switching between
        // idle and firing changes the easing at once.
        blazeHeadAngle.chase(targetAngle, active ? 0.125f : 0.25f,
            active ? LerpedFloat.Chaser.EXP : LerpedFloat.Chaser.exp(5));
        blazeHeadAngle.tickChaser();
    }

    /** Smoothed head angle for the renderer. */
    public float blazeHeadAngle(float partialTicks) {
        return blazeHeadAngle.getValue(partialTicks);
    }

    @Override
    public boolean isThrusterFuelled() {
        return getFuelAmountMb() > 0;
    }

    @Override
    public float consumeAndComputeThrust(float thrustPercentage, int elapsedTicks) {
        double mbPerTick = CysaTecConfig.liquidThrusterMbPerTick();
        // Example: 2.5 mB/t at throttle 0.5 over 3 ticks plus a carried 0.4 gives 4.15, so 4 mB is
        // drained and 0.15 carries to the next call.
        double requested = mbPerTick * thrustPercentage * elapsedTicks + fuelDrainAccumulator;
        int wholeMb = (int) Math.floor(requested);
        fuelDrainAccumulator = requested - wholeMb;

        // The tank may hold less than asked for; the amount really drained sets the supply ratio.
        int actualMb = tank.getPrimaryHandler()
            .drain(wholeMb, IFluidHandler.FluidAction.EXECUTE)
            .getAmount();

        // A request under 1 mB drains nothing yet counts as full supply, so thrust is not cut
        // while the fraction builds up; with 2 of 4 mB drained the ratio is 0.5.
        float supplyRatio = wholeMb > 0 ? (float) actualMb / wholeMb : 1f;
        // Zero elapsed ticks gives 0 instead of dividing by zero.
        lastConsumedMbPerTick = elapsedTicks > 0 ? (double) actualMb / elapsedTicks : 0;

        // Only a nonzero request that drained nothing reaches here.
        if (supplyRatio <= 0f) {
            return 0f;
        }
        // The configured thrust, with 1000.0 as the fallback passed to orDefault, is converted by
        // THRUST_UNITS_PER_PN; throttle 0.5 at supply 0.5 yields a quarter of it.
        double baseThrustNewtons = CysaTecConfig
            .orDefault(CysaTecConfig.LIQUID_THRUSTER_THRUST, 1000.0) * CysaTecConfig.THRUST_UNITS_PER_PN;
        return (float) (baseThrustNewtons * thrustPercentage * supplyRatio);
    }

    @Override
    public PlumeStyle plumeStyle() {
        return PlumeStyle.FIRE;
    }

    @Override
    protected void addFuelGoggleInfo(List<Component> tooltip, boolean isPlayerSneaking) {
        CreateLang.builder()
            .add(Component.translatable("cysatec.thruster.liquid_stats"))
            .style(ChatFormatting.WHITE)
            .forGoggles(tooltip);

        CreateLang.builder()
            .add(Component.translatable("cysatec.thruster.capacity"))
            .text(": ")
            .add(CreateLang.number(getFuelAmountMb()).text("/").add(CreateLang.number(getFuelCapacityMb())).text("mB")
                .style(ChatFormatting.AQUA))
            .style(ChatFormatting.GRAY)
            .forGoggles(tooltip, 1);

        CreateLang.builder()
            .add(Component.translatable("cysatec.thruster.consumption"))
            .text(": ")
            .add(CreateLang.number(lastConsumedMbPerTick).text("mB/t").style(ChatFormatting.AQUA))
            .style(ChatFormatting.GRAY)
            .forGoggles(tooltip, 1);
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        // Both values are written whether or not clientPacket is set, so the consumption figure
        // also reaches the client.
        tag.putDouble("FuelDrainAccumulator", fuelDrainAccumulator);
        tag.putDouble("LastConsumedMbPerTick", lastConsumedMbPerTick);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        // A missing key reads as 0, which starts the accumulator empty.
        fuelDrainAccumulator = tag.getDouble("FuelDrainAccumulator");
        lastConsumedMbPerTick = tag.getDouble("LastConsumedMbPerTick");
    }
}
