// Stand-in for Simulated's dev.simulated_team.simulated.content.blocks.rope.RopeHolderBlock, written for this project; not the library's code.
package dev.simulated_team.simulated.content.blocks.rope;

/** A block whose block entity holds ropes. */
public interface RopeHolderBlock<T extends RopeStrandHolderBlockEntity> {
}
