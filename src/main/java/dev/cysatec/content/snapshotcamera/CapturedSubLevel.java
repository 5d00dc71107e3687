package dev.cysatec.content.snapshotcamera;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.cysatec.CysaTec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.UUID;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import org.jetbrains.annotations.Nullable;

/**
 * A sub-level held by a snapshot camera: its identity and details for the
 * tooltip, and its blocks as a compressed structure template.
 *
 * @param id       The sub-level's identifier.
 * @param name     The sub-level's name.
 * @param size     The dimensions, in whole blocks.
 * @param mass     The sub-level's mass; zero when not stored.
 * @param template A saved {@code StructureTemplate}, compressed. Empty when nothing is held.
 */
public record CapturedSubLevel(
	UUID id,
	String name,
	Vec3i size,
	double mass,
	byte[] template
) {
	/** Persisted as part of the camera's data component. */
	public static final Codec<CapturedSubLevel> CODEC = RecordCodecBuilder.create(instance -> instance
		.group(
			UUIDUtil.CODEC.optionalFieldOf("id", SubLevelDetails.NO_ID).forGetter(CapturedSubLevel::id),
			Codec.STRING.fieldOf("name").forGetter(CapturedSubLevel::name),
			Vec3i.CODEC.fieldOf("size").forGetter(CapturedSubLevel::size),
			Codec.DOUBLE.optionalFieldOf("mass", 0.0).forGetter(CapturedSubLevel::mass),
			Codec.BYTE_BUFFER.fieldOf("template").forGetter(captured -> ByteBuffer.wrap(captured.template()))
		)
		.apply(instance, (id, name, size, mass, template) -> new CapturedSubLevel(id, name, size, mass, toArray(template)))
	);

	/** The network form. */
	public static final StreamCodec<RegistryFriendlyByteBuf, CapturedSubLevel> STREAM_CODEC = StreamCodec.composite(
		UUIDUtil.STREAM_CODEC, CapturedSubLevel::id,
		ByteBufCodecs.STRING_UTF8, CapturedSubLevel::name,
		SnapshotCameraNetwork.VEC3I_STREAM_CODEC, CapturedSubLevel::size,
		ByteBufCodecs.DOUBLE, CapturedSubLevel::mass,
		ByteBufCodecs.BYTE_ARRAY, CapturedSubLevel::template,
		CapturedSubLevel::new
	);

	/** Upper bound on the NBT read when inflating a stored template. */
	private static final long NBT_SIZE_LIMIT = 32L * 1024L * 1024L;

	/**
	 * Packs a sub-level. {@code template} is an already-saved structure
	 * template tag; it is stored compressed.
	 */
	public static CapturedSubLevel of(
		final UUID id,
		final String name,
		final Vec3i size,
		final double mass,
		final CompoundTag template
	) {
		// Written with writeCompressed; load reads it with readCompressed, so the two must stay
		// paired.
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			NbtIo.writeCompressed(template, bytes);
		} catch (final IOException e) {
			throw new UncheckedIOException(e);
		}
		return new CapturedSubLevel(id, name, size, mass, bytes.toByteArray());
	}

	/** Inflates the template. Null if the bytes cannot be read. */
	@Nullable
	public StructureTemplate load(final HolderGetter<Block> blocks) {
		try {
			// The accounter caps the read at 32 × 1024 × 1024 bytes (32 MiB). A larger tag fails
			// and is reported as unreadable.
			final CompoundTag saved =
				NbtIo.readCompressed(new ByteArrayInputStream(this.template), NbtAccounter.create(NBT_SIZE_LIMIT));
			final StructureTemplate template = new StructureTemplate();
			template.load(blocks, saved);
			return template;
		} catch (final IOException | RuntimeException e) {
			CysaTec.LOGGER.error("Unreadable snapshot in a camera", e);
			return null;
		}
	}

	/**
	 * The template bytes are left out; details carry only what the tooltip shows.
	 */
	public SubLevelDetails details() {
		return new SubLevelDetails(this.id, this.name, this.size, this.mass);
	}

	/** Whether no template bytes are held. */
	public boolean isEmpty() {
		// An empty array stands for "nothing held". SnapshotCameraItem.capture treats such a
		// record as no snapshot.
		return this.template.length == 0;
	}

	// Written out so the template bytes are compared by content rather than by identity.
	@Override
	public boolean equals(final Object other) {
		// Double.compare makes NaN equal NaN and tells 0.0 from -0.0. It agrees with
		// Double.hashCode in hashCode.
		return this == other || other instanceof CapturedSubLevel captured
			&& this.id.equals(captured.id)
			&& this.name.equals(captured.name)
			&& this.size.equals(captured.size)
			&& Double.compare(this.mass, captured.mass) == 0
			&& Arrays.equals(this.template, captured.template);
	}

	@Override
	public int hashCode() {
		// Uses the same fields as equals, so equal records hash equally; the array is hashed by
		// content.
		return 31 * (31 * (31 * (31 * this.id.hashCode() + this.name.hashCode()) + this.size.hashCode()) + Double.hashCode(this.mass))
			+ Arrays.hashCode(this.template);
	}

	@Override
	public String toString() {
		// Mass is left out and the template appears only as its length, so logs stay short.
		return "CapturedSubLevel[" + this.id + ", " + this.name + ", " + this.size.toShortString()
			+ ", " + this.template.length + " bytes]";
	}

	/**
	 * duplicate() copies only the remaining bytes and leaves the source buffer's position
	 * untouched.
	 */
	private static byte[] toArray(final ByteBuffer buffer) {
		final byte[] array = new byte[buffer.remaining()];
		buffer.duplicate().get(array);
		return array;
	}
}
