// Stand-in for Simulated's dev.simulated_team.simulated.content.blocks.rope.strand.server.RopeAttachment, written for this project; not the library's code.
package dev.simulated_team.simulated.content.blocks.rope.strand.server;

import net.minecraft.core.BlockPos;

/** The block a rope end is tied to. */
public record RopeAttachment(BlockPos blockAttachment) {
}
