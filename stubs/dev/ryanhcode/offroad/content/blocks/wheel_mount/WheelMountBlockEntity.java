// Stand-in for Offroad's dev.ryanhcode.offroad.content.blocks.wheel_mount.WheelMountBlockEntity, written for this project; not the library's code.
package dev.ryanhcode.offroad.content.blocks.wheel_mount;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

import org.joml.Vector3d;

/**
 * A suspended wheel: each physics step it casts from the wheel point down to the terrain, pushes the
 * sub-level up with a damped spring (stiffness from the suspension scroll), drives it with the
 * kinetic speed and holds it sideways; the redstone signals on its two sides steer.
 */
public class WheelMountBlockEntity extends KineticBlockEntity implements BlockEntitySubLevelActor {
    /** Longest suspension travel below the wheel point, in blocks. */
    public static final double MAX_EXTENSION = 1.5;
    public static final double WHEEL_RADIUS = 0.5;
    private static final double MAX_STEER = Math.PI / 6;
    private static final double GRIP = 0.8;
    protected int clientSteeringSignalLeft;
    protected int clientSteeringSignalRight;
    private ScrollValueBehaviour suspension;
    private ItemStack heldItem = ItemStack.EMPTY;
    private double extension = MAX_EXTENSION, lastExtension = MAX_EXTENSION, angle, lastAngle, yaw, lastYaw;

    public WheelMountBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        super.addBehaviours(behaviours);
        suspension = new ScrollValueBehaviour(Component.translatable("offroad.wheel_mount.suspension"), this, null);
        suspension.between(1, 100);
        suspension.value = 50;
        behaviours.add(suspension);
    }

    @Override
    public void tick() {
        super.tick();
        boolean moved = Math.abs(extension - lastExtension) > 0.01;
        lastExtension = extension;
        lastAngle = angle;
        lastYaw = yaw;
        // rpm to radians per tick
        angle += getSpeed() * Math.PI / 600.0;
        if (level != null && !level.isClientSide) {
            Direction facing = getBlockState().getValue(BlockStateProperties.HORIZONTAL_FACING);
            Direction right = facing.getClockWise(), left = right.getOpposite();
            int l = level.getSignal(worldPosition.relative(left), left), r = level.getSignal(worldPosition.relative(right), right);
            if (l != clientSteeringSignalLeft || r != clientSteeringSignalRight || moved) {
                clientSteeringSignalLeft = l;
                clientSteeringSignalRight = r;
                sendData();
            }
        }
        yaw = (clientSteeringSignalLeft - clientSteeringSignalRight) / 15.0 * MAX_STEER;
    }

    @Override
    public void sable$physicsTick(ServerSubLevel subLevel, RigidBodyHandle handle, double timeStep) {
        Vec3 wheel = getBlockPos().getCenter();
        double reach = computeMaxExtensionToTerrain();
        extension = reach;
        if (reach >= MAX_EXTENSION) return;
        Vector3d point = new Vector3d(wheel.x, wheel.y, wheel.z);
        Vector3d pointWorld = subLevel.logicalPose().transformPosition(new Vector3d(point));
        Vector3d velocity = handle.getVelocityAt(pointWorld, new Vector3d());
        Vector3d up = new Vector3d(0, 1, 0);
        double stiffness = suspension.value * 10.0;
        double normal = Math.max(0, stiffness * (MAX_EXTENSION - reach)
                - 2 * Math.sqrt(stiffness) * velocity.dot(subLevel.logicalPose().transformNormal(new Vector3d(up)))) * timeStep;
        // The axle runs along the facing axis (taken positive, as the speed's sign is), turned by
        // the steering; the wheel rolls across it.
        Direction facing = getBlockState().getValue(BlockStateProperties.HORIZONTAL_FACING);
        int sign = facing.getAxisDirection().getStep();
        Vector3d axle = new Vector3d(facing.getNormal().getX() * sign, 0, facing.getNormal().getZ() * sign).rotateY(yaw);
        Vector3d forward = new Vector3d(up).cross(axle);
        double bodyMass = 1.0 / handle.inverseMass();
        double rolling = getSpeed() * Math.PI / 30.0 * WHEEL_RADIUS;
        double drive = Mth.clamp((rolling - velocity.dot(subLevel.logicalPose().transformNormal(new Vector3d(forward)))) * bodyMass * 0.25, -GRIP * normal, GRIP * normal);
        double side = Mth.clamp(-velocity.dot(subLevel.logicalPose().transformNormal(new Vector3d(axle))) * bodyMass * 0.25, -GRIP * normal, GRIP * normal);
        handle.applyImpulseAtPoint(point, up.mul(normal).fma(drive, forward).fma(side, axle));
    }

    /** How far the wheel can drop from its point before it meets the terrain, up to MAX_EXTENSION. */
    protected double computeMaxExtensionToTerrain() {
        Vec3 wheel = getBlockPos().getCenter();
        Vec3 from = Sable.HELPER.projectOutOfSubLevel(level, wheel);
        SubLevel subLevel = Sable.HELPER.getContaining(level, wheel);
        Vec3 down = subLevel == null ? new Vec3(0, -1, 0) : subLevel.logicalPose().transformNormal(new Vec3(0, -1, 0));
        BlockHitResult hit = level.clip(new ClipContext(from, from.add(down.scale(MAX_EXTENSION + WHEEL_RADIUS)),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, CollisionContext.empty()));
        if (hit.getType() == HitResult.Type.MISS) return MAX_EXTENSION;
        return Mth.clamp(hit.getLocation().distanceTo(from) - WHEEL_RADIUS, 0, MAX_EXTENSION);
    }

    @Override
    protected AABB createRenderBoundingBox() {
        return new AABB(worldPosition).inflate(2);
    }

    public ItemStack getHeldItem() {
        return heldItem;
    }

    public void setHeldItem(ItemStack stack) {
        heldItem = stack;
        notifyUpdate();
    }

    public double getLerpedExtension(float partialTicks) {
        return Mth.lerp(partialTicks, lastExtension, extension);
    }

    public double getLerpedAngle(float partialTicks) {
        return Mth.lerp(partialTicks, lastAngle, angle);
    }

    protected double getLerpedYaw(double partialTicks) {
        return Mth.lerp(partialTicks, lastYaw, yaw);
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        tag.putDouble("Extension", extension);
        tag.putInt("SteeringLeft", clientSteeringSignalLeft);
        tag.putInt("SteeringRight", clientSteeringSignalRight);
        if (!heldItem.isEmpty()) tag.put("HeldItem", heldItem.save(registries));
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        extension = tag.contains("Extension") ? tag.getDouble("Extension") : MAX_EXTENSION;
        clientSteeringSignalLeft = tag.getInt("SteeringLeft");
        clientSteeringSignalRight = tag.getInt("SteeringRight");
        heldItem = tag.contains("HeldItem") ? ItemStack.parse(registries, tag.getCompound("HeldItem")).orElse(ItemStack.EMPTY) : ItemStack.EMPTY;
    }
}
