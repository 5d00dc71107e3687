package dev.cysatec.client.snapshotcamera;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.content.schematics.client.SchematicRenderer;
import com.simibubi.create.content.schematics.client.SchematicTransformation;

import dev.ryanhcode.sable.api.sublevel.ClientSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.cysatec.content.snapshotcamera.CapturedSubLevel;

import net.createmod.catnip.levelWrappers.SchematicLevel;
import net.createmod.catnip.render.SuperRenderTypeBuffer;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** A ghost preview of a capture that the player can move and turn before placing it, drawn with
 *  Create's {@code SchematicRenderer}. */
final class SnapshotProjection {

    /** How far ahead of the eye the projection is held when the crosshair hits no usable block. */
    private static final double DEPLOY_DISTANCE = 12.0;

    /** How many blocks the projection may be lifted to get clear of the ground and vehicles. */
    private static final int MAX_LIFT = 16;

    private final Vec3i size;
    private final SchematicTransformation transformation = new SchematicTransformation();

    @Nullable private final SchematicRenderer renderer;

    private SnapshotPlacementTool tool = SnapshotPlacementTool.POSITION;
    private boolean deployed;

    private SnapshotProjection(Vec3i size, @Nullable SchematicRenderer renderer) {
        this.size = size;
        this.renderer = renderer;

        // The transformation starts anchored at the origin with a box spanning the unrotated
        // capture size.
        transformation.init(BlockPos.ZERO, new StructurePlaceSettings(), new AABB(0, 0, 0, size.getX(), size.getY(), size.getZ()));
    }

    /**
     * @return {@code null} when there is no level, or the capture's blocks cannot be loaded or placed.*/
    @Nullable
    static SnapshotProjection of(CapturedSubLevel captured) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return null;

        StructureTemplate template = captured.load(mc.level.registryAccess().lookupOrThrow(Registries.BLOCK));
        if (template == null) return null;

        // The blocks are placed into a detached level so the renderer can mesh them without
        // touching the real world.
        SchematicLevel ghost = new SchematicLevel(mc.level);
        // A failed placement yields no projection rather than an empty ghost.
        if (!template.placeInWorld(ghost, BlockPos.ZERO, BlockPos.ZERO, new StructurePlaceSettings(), ghost.getRandom(), Block.UPDATE_CLIENTS)) {
            return null;
        }
        // Block entities are pointed at the player's level.
        for (BlockEntity blockEntity : ghost.getBlockEntities()) blockEntity.setLevel(mc.level);

        SchematicRenderer renderer = new SchematicRenderer(ghost);
        // The mesh is built once here; the ghost level is not changed afterwards.
        renderer.update();

        return new SnapshotProjection(captured.size(), renderer);
    }

    /** Switches to the tool {@code direction} slots away. */
    void cycleTool(int direction) {
        tool = tool.cycle(direction);
    }

    SnapshotPlacementTool tool() {
        return tool;
    }

    /** The projection's anchor in the world. */
    BlockPos anchor() {
        return transformation.getAnchor();
    }

    /** The projection's current rotation. */
    Rotation rotation() {
        return transformation.toSettings().getRotation();
    }

    /** Advances the placement's smoothing. */
    void tick() {
        transformation.tick();
    }

    /** Moves the footprint to the crosshair, centred on it and lifted clear of the ground.
     *  The first call places it directly; later calls move it there. */
    void deployAtCrosshair() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;

        // Aim at the face of the block under the crosshair unless that block belongs to a vehicle;
        // otherwise use a point a fixed distance along the look direction.
        BlockPos target;
        if (mc.hitResult instanceof BlockHitResult hit
                && mc.hitResult.getType() == HitResult.Type.BLOCK
                && !isVehicleBlock(mc.level, hit.getBlockPos())) {
            target = hit.getBlockPos().relative(hit.getDirection());
        } else {
            target = BlockPos.containing(mc.player.getEyePosition().add(mc.player.getLookAngle().scale(DEPLOY_DISTANCE)));
        }

        // Shifting by (size - 1) / 2 centres the footprint on the target. For width 5 the corner
        // moves back 2, so the target is the middle column. For width 4 it moves back 1, so the
        // target is the second of four columns.
        BlockPos corner = restOnGround(mc.level, target.offset(-(footprintWidth() - 1) / 2, 0, -(footprintDepth() - 1) / 2));
        // Only the first deployment uses startAt; every later one goes through moveTo.
        if (deployed) {
            transformation.moveTo(corner);
        } else {
            transformation.startAt(corner);
            deployed = true;
        }
    }

    /** Lifts the corner until the footprint is clear of solid blocks and vehicles, trying up to
     *  {@link #MAX_LIFT} heights; returns the corner unchanged if none is clear. */
    private BlockPos restOnGround(BlockGetter level, BlockPos corner) {
        // Heights 0 to 15 above the corner are tried, and the first clear one wins. When none is
        // clear, the corner is returned as given, even though it may still be buried or overlap a
        // vehicle.
        for (int lift = 0; lift < MAX_LIFT; lift++) {
            BlockPos at = corner.above(lift);
            if (!isBuried(level, at) && !overlapsVehicle(at)) return at;
        }
        return corner;
    }

    /** Whether the position lies inside the area that holds sub-level plots. */
    private static boolean isVehicleBlock(Level level, BlockPos pos) {
        SubLevelContainer container = SubLevelContainer.getContainer(level);
        return container != null && container.inBounds(pos);
    }

    /** Whether the footprint at this corner intersects any live sub-level's bounding box. */
    private boolean overlapsVehicle(BlockPos corner) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return false;
        // Without a client-side container there is nothing to test against, so no overlap is
        // reported.
        if (!(SubLevelContainer.getContainer(mc.level) instanceof ClientSubLevelContainer container)) return false;

        // Width and depth follow the current rotation, while the height is the capture's own Y
        // size.
        AABB box = new AABB(
                corner.getX(), corner.getY(), corner.getZ(),
                corner.getX() + footprintWidth(), corner.getY() + size.getY(), corner.getZ() + footprintDepth());
        for (ClientSubLevel subLevel : container.getAllSubLevels()) {
            if (subLevel != null && !subLevel.isRemoved() && box.intersects(subLevel.boundingBox().toMojang())) return true;
        }
        return false;
    }

    /** Whether any block inside the footprint at this corner is solid and not replaceable. */
    private boolean isBuried(BlockGetter level, BlockPos corner) {
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        int width = footprintWidth();
        int depth = footprintDepth();
        // Each tried height reads every block of the footprint, so a lift search can cost up to 16
        // times the capture's volume in lookups.
        for (int dy = 0; dy < size.getY(); dy++) {
            for (int dx = 0; dx < width; dx++) {
                for (int dz = 0; dz < depth; dz++) {
                    BlockState state = level.getBlockState(at.set(corner.getX() + dx, corner.getY() + dy, corner.getZ() + dz));
                    // Air and replaceable blocks never count as burying the footprint.
                    if (!state.isAir() && !state.canBeReplaced()) return true;
                }
            }
        }
        return false;
    }

    private int footprintWidth() {
        // A 90-degree turn swaps X and Z and a 180-degree turn keeps them. A 3x2x5 capture turned
        // 90 degrees is 5 wide and 3 deep.
        return turned() ? size.getZ() : size.getX();
    }

    private int footprintDepth() {
        return turned() ? size.getX() : size.getZ();
    }

    private boolean turned() {
        Rotation rotation = rotation();
        return rotation == Rotation.CLOCKWISE_90 || rotation == Rotation.COUNTERCLOCKWISE_90;
    }

    /** Applies one scroll to the current tool.
     *  @return false when the tool does not use the scroll.*/
    boolean scroll(double delta) {
        // Only the sign of the delta is used, so any scroll amount moves by exactly one step; a
        // zero delta is reported as unused.
        int step = (int) Math.signum(delta);
        if (step == 0) return false;

        switch (tool) {
            case MOVE -> {
                // Horizontal moves follow the direction the player is facing.
                Minecraft mc = Minecraft.getInstance();
                if (mc.player == null) return false;
                Direction facing = mc.player.getDirection();
                // The player's horizontal facing gives steps of -1, 0 or 1 on X and Z, so each
                // scroll moves one block along that axis.
                transformation.move(facing.getStepX() * step, 0, facing.getStepZ() * step);
            }
            case MOVE_Y -> transformation.move(0, step, 0);
            case ROTATE -> transformation.rotate90(step > 0);
            case POSITION -> { return false; }
        }
        return true;
    }

    /** Draws the capture and its footprint outline in the projection's transform. */
    void render(PoseStack ms, SuperRenderTypeBuffer buffer, Vec3 camera, float partialTicks) {
        // Without a renderer neither the ghost blocks nor the outline are drawn.
        if (renderer == null) return;

        ms.pushPose();
        transformation.applyTransformations(ms, camera);
        renderer.render(ms, buffer);
        // The pose is already in the capture's local space, so the outline is drawn at its origin.
        SnapshotOutline.render(ms, buffer, Vec3.ZERO,
                new AABB(0, 0, 0, size.getX(), size.getY(), size.getZ()), partialTicks);
        ms.popPose();
    }
}
