// Stand-in for Simulated's dev.simulated_team.simulated.content.blocks.rope.rope_connector.RopeConnectorBlockEntity, written for this project; not the library's code.
package dev.simulated_team.simulated.content.blocks.rope.rope_connector;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import dev.simulated_team.simulated.content.blocks.rope.RopeStrandHolderBehavior;
import dev.simulated_team.simulated.content.blocks.rope.RopeStrandHolderBlockEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A block a rope is tied to at its centre. */
public class RopeConnectorBlockEntity extends SmartBlockEntity implements RopeStrandHolderBlockEntity {
    private RopeStrandHolderBehavior ropeHolder;

    public RopeConnectorBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        ropeHolder = new RopeStrandHolderBehavior(this);
        behaviours.add(ropeHolder);
    }

    public RopeStrandHolderBehavior getRopeHolder() {
        return ropeHolder;
    }

    @Override
    public RopeStrandHolderBehavior getBehavior() {
        return ropeHolder;
    }
}
