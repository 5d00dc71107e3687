// Stand-in for Minecraft's net.minecraft.world.level.BlockGetter, written for this project; not the library's code.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

/**
 * Offers block state and block entity lookups and a ray cast that steps cell by cell. The cast
 * stops after 16384 cells and tests only block shapes. Minecraft's BlockGetter.clip has no such
 * cell cap and also tests fluid shapes according to the context's fluid mode.
 */
public interface BlockGetter {
    BlockState getBlockState(BlockPos pos);

    @Nullable
    BlockEntity getBlockEntity(BlockPos pos);

    // Walks the cells along the segment in order and returns the first hit against a cell's shape boxes.
    default BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom(), to = context.getTo();
        double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
        int x = (int) Math.floor(from.x), y = (int) Math.floor(from.y), z = (int) Math.floor(from.z);
        int endX = (int) Math.floor(to.x), endY = (int) Math.floor(to.y), endZ = (int) Math.floor(to.z);
        int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
        double tdx = sx == 0 ? Double.MAX_VALUE : sx / dx, tdy = sy == 0 ? Double.MAX_VALUE : sy / dy,
                tdz = sz == 0 ? Double.MAX_VALUE : sz / dz;
        double tx = sx == 0 ? Double.MAX_VALUE : tdx * (sx > 0 ? 1 - (from.x - x) : from.x - x);
        double ty = sy == 0 ? Double.MAX_VALUE : tdy * (sy > 0 ? 1 - (from.y - y) : from.y - y);
        double tz = sz == 0 ? Double.MAX_VALUE : tdz * (sz > 0 ? 1 - (from.z - z) : from.z - z);
        BlockPos.MutableBlockPos cell = new BlockPos.MutableBlockPos();
        for (int guard = 0; guard < 16384; guard++) {
            cell.set(x, y, z);
            BlockState state = getBlockState(cell);
            double best = Double.MAX_VALUE;
            Direction face = null;
            for (AABB box : context.getBlockShape(state, this, cell).toAabbs()) {
                // Slab test of the segment against the box placed at the cell.
                double[] lo = {box.minX + x, box.minY + y, box.minZ + z}, hi = {box.maxX + x, box.maxY + y, box.maxZ + z};
                double[] o = {from.x, from.y, from.z}, d = {dx, dy, dz};
                double tMin = Double.NEGATIVE_INFINITY, tMax = Double.POSITIVE_INFINITY;
                int axis = -1;
                boolean missed = false;
                for (int i = 0; i < 3 && !missed; i++) {
                    if (d[i] == 0) {
                        missed = o[i] < lo[i] || o[i] > hi[i];
                        continue;
                    }
                    double t1 = (lo[i] - o[i]) / d[i], t2 = (hi[i] - o[i]) / d[i];
                    if (t1 > t2) { double t = t1; t1 = t2; t2 = t; }
                    if (t1 > tMin) { tMin = t1; axis = i; }
                    tMax = Math.min(tMax, t2);
                    missed = tMin > tMax;
                }
                if (missed || tMax < 0 || tMin > 1) continue;
                double t = Math.max(tMin, 0);
                if (t >= best) continue;
                best = t;
                face = tMin < 0 || axis < 0 ? Direction.getNearest(-dx, -dy, -dz)
                        : axis == 0 ? (dx > 0 ? Direction.WEST : Direction.EAST)
                        : axis == 1 ? (dy > 0 ? Direction.DOWN : Direction.UP)
                        : (dz > 0 ? Direction.NORTH : Direction.SOUTH);
            }
            if (face != null)
                return new BlockHitResult(new Vec3(from.x + dx * best, from.y + dy * best, from.z + dz * best), face, cell.immutable(), false);
            if (x == endX && y == endY && z == endZ) break;
            if (tx <= ty && tx <= tz) { if (tx > 1) break; x += sx; tx += tdx; }
            else if (ty <= tz) { if (ty > 1) break; y += sy; ty += tdy; }
            else { if (tz > 1) break; z += sz; tz += tdz; }
        }
        return BlockHitResult.miss(to, Direction.getNearest(dx, dy, dz), BlockPos.containing(to.x, to.y, to.z));
    }
}
