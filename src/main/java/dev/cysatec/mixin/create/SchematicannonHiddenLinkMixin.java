/*
 * Keeps one list of link records for the blueprint being printed. The list is filled right after
 * the printer loads a schematic, checked on each checklist update, consumed when printing finishes
 * and emptied on reset. Payment uses the shadowed inventory grab twice, first as a simulation and
 * then for real.
 */
package dev.cysatec.mixin.create;

import com.simibubi.create.content.schematics.cannon.SchematicannonBlockEntity;
import com.simibubi.create.content.schematics.requirement.ItemRequirement;

import dev.cysatec.content.hiddenlink.HiddenLinkRecord;
import dev.cysatec.content.hiddenlink.HiddenLinkSchematics;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Teaches the schematicannon about hidden links.
 *
 * <ul>
 *   <li>remember the links of the schematic being printed;
 *   <li>add the link requirement to the checklist once per still-missing link;
 *   <li>place the links once the printer finishes, paying for each from attached inventories;
 *   <li>forget the links when the printer is reset.
 * </ul>
 */
@Mixin(SchematicannonBlockEntity.class)
public abstract class SchematicannonHiddenLinkMixin {

    /**
     * Never null: it starts as an empty immutable list and is reset to one, so the isEmpty checks
     * need no null guard.
     */
    @Unique
    private List<HiddenLinkRecord> cysatec$hiddenLinks = List.of();

    /**
     * This is Create's own method; the boolean selects a simulated grab, which the pay loop uses
     * before the real one.
     */
    @Shadow
    protected abstract boolean grabItemsFromAttachedInventories(ItemRequirement.StackRequirement required, boolean simulate);

    /**
     * Runs just after loadSchematic, so the printer's error state already reflects the blueprint
     * that was just loaded.
     */
    @Inject(
            method = "initializePrinter",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/simibubi/create/content/schematics/SchematicPrinter;loadSchematic(Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/level/Level;Z)V",
                    shift = At.Shift.AFTER))
    private void cysatec$readHiddenLinks(ItemStack blueprint, CallbackInfo ci) {
        var self = (SchematicannonBlockEntity) (Object) this;
        Level level = self.getLevel();
        // With no level or an errored printer, the blueprint gets no links, so nothing is later
        // required or placed.
        cysatec$hiddenLinks = level == null || self.printer.isErrored()
                ? List.of()
                : HiddenLinkSchematics.carried(level, blueprint);
    }

    /**
     * Runs after the stock checklist is built. For example, three records of which two are missing
     * add the requirement twice.
     */
    @Inject(method = "updateChecklist", at = @At("RETURN"))
    private void cysatec$requireHiddenLinks(CallbackInfo ci) {
        var self = (SchematicannonBlockEntity) (Object) this;
        Level level = self.getLevel();
        if (level == null || cysatec$hiddenLinks.isEmpty()) {
            return;
        }

        ItemRequirement requirement = HiddenLinkSchematics.requirement();
        for (HiddenLinkRecord record : cysatec$hiddenLinks) {
            if (HiddenLinkSchematics.isMissing(level, record)) {
                self.checklist.require(requirement);
            }
        }
    }

    @Inject(method = "finishedPrinting", at = @At("HEAD"))
    private void cysatec$printHiddenLinks(CallbackInfo ci) {
        List<HiddenLinkRecord> links = cysatec$hiddenLinks;
        // The field is cleared before placing, so a second finish call finds an empty list and
        // places nothing again.
        cysatec$hiddenLinks = List.of();

        var self = (SchematicannonBlockEntity) (Object) this;
        Level level = self.getLevel();
        // Placement happens only on the server and only when links remain.
        if (links.isEmpty() || level == null || level.isClientSide) {
            return;
        }

        // Each link is placed only if it could be paid for.
        HiddenLinkSchematics.place(level, links, record -> cysatec$payForHiddenLink());
    }

    @Inject(method = "resetPrinter", at = @At("RETURN"))
    private void cysatec$forgetHiddenLinks(CallbackInfo ci) {
        // Cleared after the stock reset, so no links carry over into the next blueprint.
        cysatec$hiddenLinks = List.of();
    }

    @Unique
    private boolean cysatec$payForHiddenLink() {
        ItemRequirement requirement = HiddenLinkSchematics.requirement();
        // An empty requirement costs nothing, so each link is then placed for free.
        if (requirement.isEmpty()) {
            return true;
        }
        // An invalid requirement cannot be paid.
        if (requirement.isInvalid()) {
            return false;
        }

        // Check that every item can be taken before taking any of them.
        List<ItemRequirement.StackRequirement> required = requirement.getRequiredItems();
        for (ItemRequirement.StackRequirement stack : required) {
            if (!grabItemsFromAttachedInventories(stack, true)) {
                return false;
            }
        }
        // The result of this second pass is not checked, because the simulated pass has already
        // accepted every stack.
        for (ItemRequirement.StackRequirement stack : required) {
            grabItemsFromAttachedInventories(stack, false);
        }
        return true;
    }
}
