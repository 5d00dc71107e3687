package dev.cysatec.content.silo;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import dev.cysatec.registry.CysaTecBlockEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Containers;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * The silo's store: a row of item slots, saved with the block and dropped when it breaks.
 */
public class SiloBlockEntity extends SmartBlockEntity {

    /** One chest's worth of slots. */
    private static final int SLOTS = 27;

    private static final String INVENTORY_KEY = "Inventory";

    private final ItemStackHandler inventory = new ItemStackHandler(SLOTS) {
        @Override
        protected void onContentsChanged(int slot) {
            // Marks the chunk dirty so the change is saved.
            setChanged();
        }
    };

    public SiloBlockEntity(BlockPos pos, BlockState state) {
        super(CysaTecBlockEntities.SILO.get(), pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
    }

    /** The same handler on every face. */
    public IItemHandler getExposedItemHandler() {
        return this.inventory;
    }

    @Override
    protected void read(final CompoundTag compound, final HolderLookup.Provider registries, final boolean clientPacket) {
        super.read(compound, registries, clientPacket);
        // The items are only saved, never synced: the client has no use for them.
        if (!clientPacket)
            this.inventory.deserializeNBT(registries, compound.getCompound(INVENTORY_KEY));
    }

    @Override
    public void write(final CompoundTag compound, final HolderLookup.Provider registries, final boolean clientPacket) {
        super.write(compound, registries, clientPacket);
        if (!clientPacket)
            compound.put(INVENTORY_KEY, this.inventory.serializeNBT(registries));
    }

    @Override
    public void destroy() {
        super.destroy();
        if (this.level == null || this.level.isClientSide)
            return;
        for (int slot = 0; slot < this.inventory.getSlots(); slot++) {
            Containers.dropItemStack(this.level, this.worldPosition.getX(), this.worldPosition.getY(),
                    this.worldPosition.getZ(), this.inventory.getStackInSlot(slot));
        }
    }
}
