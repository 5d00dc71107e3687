// Stand-in for Create's com.simibubi.create.foundation.block.connected.CTModel, written for this project; not the library's code.
package com.simibubi.create.foundation.block.connected;

import com.simibubi.create.foundation.block.connected.ConnectedTextureBehaviour.CTContext;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;

public class CTModel implements BakedModel {

    private final BakedModel originalModel;
    private final ConnectedTextureBehaviour behaviour;

    public CTModel(BakedModel originalModel, ConnectedTextureBehaviour behaviour) {
        this.originalModel = originalModel;
        this.behaviour = behaviour;
    }

    // What the chunk renderer gathers for a block: per face with a sprite shift, its connections.
    public Map<Direction, CTContext> gatherModelData(BlockAndTintGetter world, BlockPos pos, BlockState state) {
        Map<Direction, CTContext> data = new EnumMap<>(Direction.class);
        for (Direction face : Direction.values()) {
            CTSpriteShiftEntry shift = behaviour.getShift(state, face, null);
            if (shift != null) data.put(face, behaviour.buildContext(world, pos, state, face, shift));
        }
        return data;
    }
}
