/*
 * Block for the fuel-burning thruster: it gives the shared thruster block base the standard
 * thruster shape and ties itself to the registered liquid thruster block entity type.
 */
package dev.cysatec.content.thruster.liquid;

import dev.cysatec.content.thruster.AbstractThrusterBlock;
import dev.cysatec.content.thruster.AbstractThrusterBlockEntity;
import dev.cysatec.content.thruster.ThrusterShapes;
import dev.cysatec.registry.CysaTecBlockEntities;

import net.createmod.catnip.math.VoxelShaper;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** Fuel-burning thruster. */
public class LiquidThrusterBlock extends AbstractThrusterBlock {

    public LiquidThrusterBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected VoxelShaper getShaper() {
        return ThrusterShapes.THRUSTER;
    }

    /**
     * Reports the shared base class, while getBlockEntityType supplies the liquid thruster's own
     * registered type.
     */
    public Class<AbstractThrusterBlockEntity> getBlockEntityClass() {
        return AbstractThrusterBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends AbstractThrusterBlockEntity> getBlockEntityType() {
        return CysaTecBlockEntities.LIQUID_THRUSTER.get();
    }
}
