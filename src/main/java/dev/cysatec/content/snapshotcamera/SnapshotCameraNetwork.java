/*
 * Provides compact stream codecs that the camera's payloads share. A vector is sent as three
 * var-ints, a hand as one boolean, and a rotation as its enum ordinal in a var-int.
 */
package dev.cysatec.content.snapshotcamera;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.Vec3i;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.block.Rotation;

/** Stream codecs shared by the snapshot camera's payloads. */
final class SnapshotCameraNetwork {
	private SnapshotCameraNetwork() {
	}

	static final StreamCodec<ByteBuf, Vec3i> VEC3I_STREAM_CODEC = StreamCodec.composite(
		ByteBufCodecs.VAR_INT, Vec3i::getX,
		ByteBufCodecs.VAR_INT, Vec3i::getY,
		ByteBufCodecs.VAR_INT, Vec3i::getZ,
		Vec3i::new
	);

	/**
	 * True decodes as the main hand and false as the off hand, so any hand value round-trips.
	 */
	static final StreamCodec<ByteBuf, InteractionHand> HAND_STREAM_CODEC =
		ByteBufCodecs.BOOL.map(
			main -> main ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND,
			hand -> hand == InteractionHand.MAIN_HAND
		);

	/**
	 * The array is cached once, so decoding does not build a fresh copy of the enum values for
	 * each packet.
	 */
	private static final Rotation[] ROTATIONS = Rotation.values();

	// Out-of-range indices decode as no rotation.
	static final StreamCodec<ByteBuf, Rotation> ROTATION_STREAM_CODEC =
		ByteBufCodecs.VAR_INT.map(
			index -> index >= 0 && index < ROTATIONS.length ? ROTATIONS[index] : Rotation.NONE,
			Enum::ordinal
		);
}
