// Stand-in for Create's com.simibubi.create.content.kinetics.base.RotatingInstance, written for this project; not the library's code.
package com.simibubi.create.content.kinetics.base;

import dev.engine_room.flywheel.lib.instance.AbstractInstance;
import dev.engine_room.flywheel.lib.instance.FlatLit;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

// Holds what a rotating model instance is set up with; nothing is drawn.
public class RotatingInstance extends AbstractInstance implements FlatLit {

    public Direction.Axis axis;
    public float speed;
    public BlockPos position;
    public Direction from = Direction.SOUTH;
    public Direction to = Direction.SOUTH;

    public RotatingInstance setup(KineticBlockEntity be, Direction.Axis axis, float speed) {
        this.axis = axis;
        this.speed = speed;
        return this;
    }

    public RotatingInstance setPosition(BlockPos position) {
        this.position = position;
        return this;
    }

    public RotatingInstance rotateToFace(Direction from, Direction to) {
        this.from = from;
        this.to = to;
        return this;
    }
}
