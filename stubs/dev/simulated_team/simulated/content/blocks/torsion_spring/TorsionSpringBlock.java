// Stand-in for Simulated's dev.simulated_team.simulated.content.blocks.torsion_spring.TorsionSpringBlock, written for this project; not the library's code.
package dev.simulated_team.simulated.content.blocks.torsion_spring;

import com.simibubi.create.content.kinetics.base.DirectionalKineticBlock;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.world.level.block.entity.BlockEntityType;

/** Input shaft at the back, output shaft at the front, along FACING. */
public class TorsionSpringBlock extends DirectionalKineticBlock implements IBE<TorsionSpringBlockEntity> {
    private BlockEntityType<TorsionSpringBlockEntity> type;

    public TorsionSpringBlock(Properties properties) {
        super(properties);
    }

    @Override
    public Class<TorsionSpringBlockEntity> getBlockEntityClass() {
        return TorsionSpringBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends TorsionSpringBlockEntity> getBlockEntityType() {
        if (type == null) type = BlockEntityType.Builder.of((pos, state) -> new TorsionSpringBlockEntity(type, pos, state), this).build(null);
        return type;
    }
}
