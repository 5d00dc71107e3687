// Stand-in for Simulated's dev.simulated_team.simulated.content.blocks.rope.strand.server.RopeAttachmentPoint, written for this project; not the library's code.
package dev.simulated_team.simulated.content.blocks.rope.strand.server;

public enum RopeAttachmentPoint {
    START, END
}
