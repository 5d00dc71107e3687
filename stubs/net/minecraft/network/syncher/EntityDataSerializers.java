// Stand-in for Minecraft's net.minecraft.network.syncher.EntityDataSerializers, written for this project; not the library's code.
package net.minecraft.network.syncher;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.codec.ByteBufCodecs;

/**
 * Four serializers, none registered by id, unlike Minecraft's many numbered ones.
 */
public final class EntityDataSerializers {
    public static final EntityDataSerializer<Boolean> BOOLEAN = () -> ByteBufCodecs.BOOL;
    public static final EntityDataSerializer<Integer> INT = () -> ByteBufCodecs.VAR_INT;
    public static final EntityDataSerializer<BlockPos> BLOCK_POS = () -> BlockPos.STREAM_CODEC;
    public static final EntityDataSerializer<Direction> DIRECTION =
        () -> ByteBufCodecs.VAR_INT.map(Direction::from3DDataValue, Direction::get3DDataValue);

    private EntityDataSerializers() {
    }
}
