package dev.cysatec.content.snapshotcamera;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.core.Vec3i;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/** The metadata the print preview shows: id, name, size and mass of a sub-level. */
public record SubLevelDetails(UUID id, String name, Vec3i size, double mass) {
    /**
     * Wire order is id, name, size, mass; both sides must agree on it.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SubLevelDetails> STREAM_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, SubLevelDetails::id,
            ByteBufCodecs.STRING_UTF8, SubLevelDetails::name,
            SnapshotCameraNetwork.VEC3I_STREAM_CODEC, SubLevelDetails::size,
            ByteBufCodecs.DOUBLE, SubLevelDetails::mass,
            SubLevelDetails::new);

    /** All-zero id; a nameless sub-level with this id is labelled "unnamed". */
    public static final UUID NO_ID = new UUID(0L, 0L);

    /** The printed label: the sub-level's own name, else "unnamed" for {@link #NO_ID}, else a short id. */
    public Component label() {
        // Names that are empty or only whitespace count as missing.
        if (!name.isBlank()) {
            return Component.literal(name);
        }
        if (NO_ID.equals(id)) {
            return Component.translatable("cysatec.snapshot_camera.unnamed");
        }
        // UUID.toString always gives 36 characters, so this keeps the first 8 hex digits, e.g.
        // 123e4567-e89b-12d3-a456-426614174000 becomes "#123e4567".
        final String text = id.toString();
        // A readable fallback: the first group of the UUID reads fine and stays stable for a given sub-level.
        return Component.literal("#" + text.substring(0, Math.min(8, text.length())));
    }
}
