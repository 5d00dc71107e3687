// Stand-in for Catnip's net.createmod.catnip.math.VoxelShaper, written for this project; not the library's code.
package net.createmod.catnip.math;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** One shape turned to face each direction, by quarter turns about the block centre. */
public class VoxelShaper {
    private final Map<Direction, VoxelShape> shapes = new EnumMap<>(Direction.class);

    /** The shape is modelled facing the given direction. */
    public static VoxelShaper forDirectional(VoxelShape shape, Direction facing) {
        VoxelShaper shaper = new VoxelShaper();
        int[] back = matrix(facing);
        for (Direction direction : Direction.values()) {
            int[] to = matrix(direction), turn = new int[9];
            // turn = to * transpose(back): undo the model's facing, then face the direction.
            for (int r = 0; r < 3; r++)
                for (int c = 0; c < 3; c++)
                    for (int k = 0; k < 3; k++) turn[r * 3 + c] += to[r * 3 + k] * back[c * 3 + k];
            shaper.shapes.put(direction, rotate(shape, turn));
        }
        return shaper;
    }

    public VoxelShape get(Direction direction) {
        return shapes.get(direction);
    }

    /** Row-major rotation taking a north-facing model to face the direction. */
    private static int[] matrix(Direction direction) {
        return switch (direction) {
            case NORTH -> new int[] {1, 0, 0, 0, 1, 0, 0, 0, 1};
            case SOUTH -> new int[] {-1, 0, 0, 0, 1, 0, 0, 0, -1};
            case EAST -> new int[] {0, 0, -1, 0, 1, 0, 1, 0, 0};
            case WEST -> new int[] {0, 0, 1, 0, 1, 0, -1, 0, 0};
            case UP -> new int[] {1, 0, 0, 0, 0, -1, 0, 1, 0};
            case DOWN -> new int[] {1, 0, 0, 0, 0, 1, 0, -1, 0};
        };
    }

    private static VoxelShape rotate(VoxelShape shape, int[] m) {
        VoxelShape out = Shapes.empty();
        for (AABB box : shape.toAabbs()) {
            double[] a = apply(m, box.minX, box.minY, box.minZ), b = apply(m, box.maxX, box.maxY, box.maxZ);
            out = Shapes.or(out, Shapes.create(new AABB(a[0], a[1], a[2], b[0], b[1], b[2])));
        }
        return out;
    }

    private static double[] apply(int[] m, double x, double y, double z) {
        x -= .5;
        y -= .5;
        z -= .5;
        return new double[] {m[0] * x + m[1] * y + m[2] * z + .5, m[3] * x + m[4] * y + m[5] * z + .5, m[6] * x + m[7] * y + m[8] * z + .5};
    }
}
