// Stand-in for Sable's dev.ryanhcode.sable.sublevel.plot.ServerLevelPlot, written for this project; not the library's code.
package dev.ryanhcode.sable.sublevel.plot;

import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

public class ServerLevelPlot extends LevelPlot {
    private final ServerSubLevel subLevel;

    public ServerLevelPlot(ServerSubLevel subLevel, ServerLevel level, int index) {
        super(level, index);
        this.subLevel = subLevel;
    }

    public ServerSubLevel getSubLevel() {
        return subLevel;
    }

    /** Drops a chunk from the plot. */
    public void onRemoveChunkHolder(LevelChunk chunk) {
        chunks.remove(ChunkPos.asLong(chunk.getPos().x, chunk.getPos().z));
    }

    /** The plot's blocks, one entry per loaded chunk keyed by its packed plot-local position. */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        CompoundTag chunkTags = new CompoundTag();
        for (PlotChunkHolder holder : getLoadedChunks()) {
            BoundingBox3ic b = holder.getBoundingBox();
            ListTag blocks = new ListTag();
            ChunkPos cp = holder.getPos();
            for (int x = b.minX(); x <= b.maxX(); x++)
                for (int y = b.minY(); y <= b.maxY(); y++)
                    for (int z = b.minZ(); z <= b.maxZ(); z++) {
                        BlockPos pos = new BlockPos(cp.getMinBlockX() + x, y, cp.getMinBlockZ() + z);
                        BlockState state = level.getBlockState(pos);
                        if (state.isAir()) continue;
                        CompoundTag block = new CompoundTag();
                        block.putLong("pos", pos.asLong());
                        block.put("state", NbtUtils.writeBlockState(state));
                        blocks.add(block);
                    }
            CompoundTag chunk = new CompoundTag();
            chunk.put("blocks", blocks);
            ChunkPos local = toLocal(cp);
            chunkTags.put(String.valueOf(ChunkPos.asLong(local.x, local.z)), chunk);
        }
        tag.put("chunks", chunkTags);
        tag.putUUID("sub_level", subLevel.getUniqueId());
        return tag;
    }
}
