package dev.cysatec.client;

import com.simibubi.create.foundation.block.connected.AllCTTypes;
import com.simibubi.create.foundation.block.connected.CTSpriteShiftEntry;
import com.simibubi.create.foundation.block.connected.CTSpriteShifter;
import com.simibubi.create.foundation.block.connected.ConnectedTextureBehaviour;

import dev.cysatec.CysaTec;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Connected-texture behaviour for the silo: every face joins with the silo blocks beside it, in
 * any direction, so a wall of silos reads as one surface.
 */
public class SiloCTBehaviour extends ConnectedTextureBehaviour.Base {

    /** The silo's own texture and its connected sheet. */
    private static final CTSpriteShiftEntry SILO = CTSpriteShifter.getCT(AllCTTypes.OMNIDIRECTIONAL,
            CysaTec.loc("block/silo"), CysaTec.loc("block/silo_connected"));

    /** Every face takes the same shift; connections are to the same block only. */
    @Override
    public CTSpriteShiftEntry getShift(BlockState state, Direction direction, @Nullable TextureAtlasSprite sprite) {
        return SILO;
    }
}
