/*
 * Builds the thruster's block shape as a union of boxes in sixteenth-of-a-block units, authored
 * facing north. VoxelShaper then provides rotated copies for each direction. The four thin boxes
 * reach z = 19, three pixels past the block edge, forming a hollow frame.
 */
package dev.cysatec.content.thruster;

import net.createmod.catnip.math.VoxelShaper;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class ThrusterShapes {
    public static final VoxelShaper THRUSTER = shape()
            .add(Block.box(2, 2, 0, 14, 14, 4))
            .add(Block.box(4, 4, 4, 12, 12, 5))
            .add(Block.box(5, 5, 5, 11, 11, 11))
            .add(Block.box(3, 3, 11, 13, 13, 14))
            .add(Block.box(3, 3, 14, 13, 3.5, 19))
            .add(Block.box(3, 12.5, 14, 13, 13, 19))
            .add(Block.box(3, 3, 14, 3.5, 13, 19))
            .add(Block.box(12.5, 3, 14, 13, 13, 19))
            .forDirectional(Direction.NORTH);

    private ThrusterShapes() {
    }

    private static ShapeBuilder shape() {
        return new ShapeBuilder();
    }

    private static final class ShapeBuilder {
        private VoxelShape shape = Shapes.empty();

        private ShapeBuilder add(VoxelShape part) {
            // Each added box is unioned with what has been built so far.
            this.shape = Shapes.or(this.shape, part);
            return this;
        }

        private VoxelShaper forDirectional(Direction direction) {
            return VoxelShaper.forDirectional(this.shape, direction);
        }
    }
}
