package dev.cysatec.mixin.create;

import com.simibubi.create.content.schematics.SchematicAndQuillItem;

import dev.cysatec.content.hiddenlink.HiddenLinkSchematics;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Captures hidden links when a schematic is saved with the quill.
 *
 * <p>Hooks {@code clampGlueBoxes} and writes the links of the saved region into the same
 * {@code nbt}.
 */
@Mixin(SchematicAndQuillItem.class)
public class SchematicSaveHiddenLinkMixin {

    /**
     * Runs when clampGlueBoxes returns, so the links are added to nbt after that method is done
     * with it.
     */
    @Inject(method = "clampGlueBoxes", at = @At("RETURN"))
    private static void cysatec$saveHiddenLinks(
            Level level, AABB region, CompoundTag nbt, CallbackInfo ci) {
        HiddenLinkSchematics.write(level, region, nbt);
    }
}
