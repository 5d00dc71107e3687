// Stand-in for Create's com.simibubi.create.content.schematics.cannon.SchematicannonBlockEntity, written for this project; not the library's code.
package com.simibubi.create.content.schematics.cannon;

import com.simibubi.create.content.schematics.SchematicPrinter;
import com.simibubi.create.content.schematics.requirement.ItemRequirement;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

// Mixin target (SchematicannonHiddenLinkMixin). A blueprint in slot 0 is loaded, checked, printed
// and then moved to slot 1.
public class SchematicannonBlockEntity extends SmartBlockEntity {

    public SchematicPrinter printer = new SchematicPrinter();
    public MaterialChecklist checklist = new MaterialChecklist();
    public final ItemStackHandler inventory = new ItemStackHandler(2);

    public SchematicannonBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
    }

    @Override
    public void tick() {
        super.tick();
        if (level == null || level.isClientSide)
            return;
        ItemStack blueprint = inventory.getStackInSlot(0);
        if (blueprint.isEmpty()) {
            if (printer.isLoaded())
                resetPrinter();
            return;
        }
        if (!printer.isLoaded()) {
            initializePrinter(blueprint);
            updateChecklist();
            return;
        }
        if (printer.isErrored())
            return;
        // The whole schematic prints in one tick as soon as a blueprint loads, with no start
        // command, gunpowder or material items, unlike Create's cannon, which runs only when
        // started and fires one block at a time, using gunpowder and items from attached
        // inventories.
        printer.print(level);
        finishedPrinting();
    }

    protected void initializePrinter(ItemStack blueprint) {
        printer.loadSchematic(blueprint, level, true);
        setChanged();
    }

    public void updateChecklist() {
        // The checklist is left empty here, whereas Create's cannon fills it with the materials
        // the loaded schematic needs.
        checklist = new MaterialChecklist();
    }

    protected void finishedPrinting() {
        inventory.insertItem(1, inventory.extractItem(0, 64, false), false);
        resetPrinter();
    }

    protected void resetPrinter() {
        printer.resetSchematic();
        checklist = new MaterialChecklist();
        setChanged();
    }

    // Takes (or, simulating, checks for) the required items from the inventories around the cannon.
    protected boolean grabItemsFromAttachedInventories(ItemRequirement.StackRequirement required, boolean simulate) {
        int needed = required.stack.getCount();
        for (Direction side : Direction.values()) {
            IItemHandler handler = Capabilities.ItemHandler.BLOCK.getCapability(level, worldPosition.relative(side), side.getOpposite());
            if (handler == null)
                continue;
            for (int slot = 0; slot < handler.getSlots() && needed > 0; slot++)
                if (handler.getStackInSlot(slot).is(required.stack.getItem()))
                    needed -= handler.extractItem(slot, needed, simulate).getCount();
        }
        return needed <= 0;
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        if (!clientPacket)
            tag.put("Inventory", inventory.serializeNBT(registries));
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        if (!clientPacket)
            inventory.deserializeNBT(registries, tag.getCompound("Inventory"));
    }
}
