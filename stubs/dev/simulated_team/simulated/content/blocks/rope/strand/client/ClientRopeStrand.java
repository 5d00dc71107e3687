// Stand-in for Simulated's dev.simulated_team.simulated.content.blocks.rope.strand.client.ClientRopeStrand, written for this project; not the library's code.
package dev.simulated_team.simulated.content.blocks.rope.strand.client;

import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** The client's view of a rope: where its two ends are. */
public class ClientRopeStrand {
    @Nullable
    public Vec3 startAttachment;
    @Nullable
    public Vec3 endAttachment;

    public ClientRopeStrand(@Nullable Vec3 startAttachment, @Nullable Vec3 endAttachment) {
        this.startAttachment = startAttachment;
        this.endAttachment = endAttachment;
    }
}
