// Stand-in for Simulated's dev.simulated_team.simulated.content.blocks.rope.RopeStrandHolderBehavior, written for this project; not the library's code.
package dev.simulated_team.simulated.content.blocks.rope;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.companion.math.JOMLConversion;
import dev.simulated_team.simulated.content.blocks.rope.strand.client.ClientRopeStrand;
import dev.simulated_team.simulated.content.blocks.rope.strand.server.RopeAttachment;
import dev.simulated_team.simulated.content.blocks.rope.strand.server.ServerRopeStrand;

import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;

/**
 * One end of a rope. The holder that made the rope owns its strand; the other end is attached to it
 * too. The owner keeps the strand's ends on both blocks each tick; clients get the ends.
 */
public class RopeStrandHolderBehavior extends BlockEntityBehaviour {
    public static final BehaviourType<RopeStrandHolderBehavior> TYPE = new BehaviourType<>("rope_strand_holder");
    @Nullable
    private ServerRopeStrand owned;
    @Nullable
    private ServerRopeStrand attached;
    @Nullable
    private RopeStrandHolderBehavior other;
    @Nullable
    private ClientRopeStrand clientStrand;

    public RopeStrandHolderBehavior(SmartBlockEntity be) {
        super(be);
    }

    @Override
    public BehaviourType<?> getType() {
        return TYPE;
    }

    public Vec3 getAttachmentPoint() {
        return ((RopeStrandHolderBlockEntity) blockEntity).getAttachmentPoint(getPos(), blockEntity.getBlockState());
    }

    private Vector3d worldAttachment() {
        return JOMLConversion.toJOML(Sable.HELPER.projectOutOfSubLevel(getWorld(), getAttachmentPoint()));
    }

    public boolean isAttached() {
        return attached != null;
    }

    public boolean ownsRope() {
        return owned != null;
    }

    @Nullable
    public ServerRopeStrand getOwnedStrand() {
        return owned;
    }

    @Nullable
    public ServerRopeStrand getAttachedStrand() {
        return attached;
    }

    @Nullable
    public ClientRopeStrand getClientStrand() {
        return clientStrand;
    }

    /** Ties a new rope from this holder to the far one; false when either end is taken. */
    public boolean createRope(RopeStrandHolderBehavior far, boolean fromPlayer) {
        if (far == this || isAttached() || far.isAttached() || getWorld() == null || getWorld().isClientSide) return false;
        ServerRopeStrand strand = new ServerRopeStrand(worldAttachment(), far.worldAttachment(),
                new RopeAttachment(getPos()), new RopeAttachment(far.getPos()));
        owned = strand;
        attached = strand;
        other = far;
        far.attached = strand;
        far.other = this;
        blockEntity.notifyUpdate();
        far.blockEntity.notifyUpdate();
        return true;
    }

    /** Unties the rope from both ends (nothing is dropped here). */
    public void destroyRope(@Nullable Player player, Vec3 at, boolean drop) {
        RopeStrandHolderBehavior far = other;
        if (attached == null) return;
        release();
        if (far != null) far.release();
    }

    private void release() {
        owned = null;
        attached = null;
        other = null;
        if (getWorld() != null) blockEntity.notifyUpdate();
    }

    @Override
    public void tick() {
        if (owned != null && other != null && !getWorld().isClientSide) owned.setEnds(worldAttachment(), other.worldAttachment());
    }

    @Override
    public void destroy() {
        destroyRope(null, getAttachmentPoint(), true);
    }

    @Override
    public void write(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {
        if (!clientPacket || attached == null) return;
        List<Vector3d> points = attached.getPoints();
        nbt.put("RopeStart", vec(points.get(0)));
        nbt.put("RopeEnd", vec(points.get(points.size() - 1)));
    }

    @Override
    public void read(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {
        if (!clientPacket) return;
        clientStrand = nbt.contains("RopeStart") ? new ClientRopeStrand(vec(nbt.getCompound("RopeStart")), vec(nbt.getCompound("RopeEnd"))) : null;
    }

    private static CompoundTag vec(Vector3d v) {
        CompoundTag tag = new CompoundTag();
        tag.putDouble("X", v.x);
        tag.putDouble("Y", v.y);
        tag.putDouble("Z", v.z);
        return tag;
    }

    private static Vec3 vec(CompoundTag tag) {
        return new Vec3(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z"));
    }
}
