// Stand-in for Create's com.simibubi.create.content.schematics.client.SchematicTransformation, written for this project; not the library's code.
package com.simibubi.create.content.schematics.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

// Where a schematic preview sits: the minimum corner of its footprint and its quarter turns
// about Y. The anchor is the template origin that keeps the rotated footprint at that corner.
public class SchematicTransformation {

    private BlockPos corner = BlockPos.ZERO;
    private Rotation rotation = Rotation.NONE;
    private int sizeX, sizeZ;

    public void init(BlockPos anchor, StructurePlaceSettings settings, AABB bounds) {
        corner = anchor;
        rotation = settings.getRotation();
        sizeX = (int) Math.round(bounds.maxX - bounds.minX);
        sizeZ = (int) Math.round(bounds.maxZ - bounds.minZ);
    }

    public BlockPos getAnchor() {
        return switch (rotation) {
            case NONE -> corner;
            case CLOCKWISE_90 -> corner.offset(sizeZ - 1, 0, 0);
            case CLOCKWISE_180 -> corner.offset(sizeX - 1, 0, sizeZ - 1);
            case COUNTERCLOCKWISE_90 -> corner.offset(0, 0, sizeX - 1);
        };
    }

    public StructurePlaceSettings toSettings() {
        return new StructurePlaceSettings().setRotation(rotation);
    }

    public void tick() {
    }

    public void startAt(BlockPos pos) {
        corner = pos;
    }

    public void moveTo(BlockPos pos) {
        corner = pos;
    }

    public void move(int xIn, int yIn, int zIn) {
        corner = corner.offset(xIn, yIn, zIn);
    }

    public void rotate90(boolean clockwise) {
        rotation = Rotation.values()[(rotation.ordinal() + (clockwise ? 1 : 3)) % 4];
    }

    public void applyTransformations(PoseStack ms, Vec3 camera) {
        BlockPos anchor = getAnchor();
        ms.translate(anchor.getX() - camera.x, anchor.getY() - camera.y, anchor.getZ() - camera.z);
        ms.mulPose(Axis.YP.rotationDegrees(-90 * rotation.ordinal()));
    }
}
