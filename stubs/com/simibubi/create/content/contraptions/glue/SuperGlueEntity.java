// Stand-in for Create's com.simibubi.create.content.contraptions.glue.SuperGlueEntity, written for this project; not the library's code.
package com.simibubi.create.content.contraptions.glue;

import com.simibubi.create.AllEntityTypes;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

// A glue box: its bounding box (size kept, bottom centre at the entity position) joins every
// block whose centre it contains.
public class SuperGlueEntity extends Entity {

    private double sizeX, sizeY, sizeZ;

    public SuperGlueEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public SuperGlueEntity(Level level, AABB bounds) {
        this(AllEntityTypes.SUPER_GLUE.get(), level);
        sizeX = bounds.maxX - bounds.minX;
        sizeY = bounds.maxY - bounds.minY;
        sizeZ = bounds.maxZ - bounds.minZ;
        setPos((bounds.minX + bounds.maxX) / 2, bounds.minY, (bounds.minZ + bounds.maxZ) / 2);
    }

    public static AABB span(BlockPos a, BlockPos b) {
        return new AABB(Math.min(a.getX(), b.getX()), Math.min(a.getY(), b.getY()), Math.min(a.getZ(), b.getZ()),
                Math.max(a.getX(), b.getX()) + 1, Math.max(a.getY(), b.getY()) + 1, Math.max(a.getZ(), b.getZ()) + 1);
    }

    // Whether glue joins the block at pos with its neighbour in the given direction; glue found
    // is added to (and first looked up in) the cache.
    public static boolean isGlued(Level level, BlockPos pos, Direction direction, Set<SuperGlueEntity> cached) {
        BlockPos target = pos.relative(direction);
        if (cached != null)
            for (SuperGlueEntity glue : cached)
                if (glue.joins(pos, target))
                    return true;
        for (SuperGlueEntity glue : level.getEntitiesOfClass(SuperGlueEntity.class, span(pos, target))) {
            if (glue.isAlive() && glue.joins(pos, target)) {
                if (cached != null)
                    cached.add(glue);
                return true;
            }
        }
        return false;
    }

    private boolean joins(BlockPos a, BlockPos b) {
        AABB box = getBoundingBox();
        return box.contains(Vec3.atCenterOf(a)) && box.contains(Vec3.atCenterOf(b));
    }

    @Override
    protected AABB makeBoundingBox() {
        Vec3 p = position();
        if (sizeX == 0 && sizeY == 0 && sizeZ == 0)
            return super.makeBoundingBox();
        return new AABB(p.x - sizeX / 2, p.y, p.z - sizeZ / 2, p.x + sizeX / 2, p.y + sizeY, p.z + sizeZ / 2);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        sizeX = tag.getDouble("SizeX");
        sizeY = tag.getDouble("SizeY");
        sizeZ = tag.getDouble("SizeZ");
        setPos(getX(), getY(), getZ());
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putDouble("SizeX", sizeX);
        tag.putDouble("SizeY", sizeY);
        tag.putDouble("SizeZ", sizeZ);
    }
}
