// Stand-in for Sable's dev.ryanhcode.sable.api.sublevel.ClientSubLevelContainer, written for this project; not the library's code.
package dev.ryanhcode.sable.api.sublevel;

import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.world.level.Level;

public class ClientSubLevelContainer extends SubLevelContainer {
    public ClientSubLevelContainer(Level level) {
        super(level);
    }

    public List<ClientSubLevel> getAllSubLevels() {
        return all();
    }

    /**
     * Stands in for Sable's network sync: mirrors the server's sub-levels (ids, plots, poses) into
     * this client level. The host calls it once per tick.
     */
    public void sync(ServerSubLevelContainer server) {
        Set<UUID> live = new HashSet<>();
        for (ServerSubLevel source : server.getAllSubLevels()) {
            live.add(source.getUniqueId());
            ClientSubLevel copy = (ClientSubLevel) subLevels.get(source.getUniqueId());
            if (copy == null) {
                copy = new ClientSubLevel(level, source.getUniqueId(), source.getPlot().getIndex());
                subLevels.put(copy.getUniqueId(), copy);
                copy.logicalPose().set(source.logicalPose());
            }
            copy.lastPose().set(copy.logicalPose());
            copy.logicalPose().set(source.logicalPose());
            copy.getPlot().copyFrom(source.getPlot());
        }
        subLevels.values().removeIf(subLevel -> {
            if (live.contains(subLevel.getUniqueId())) return false;
            ((ClientSubLevel) subLevel).markRemoved();
            return true;
        });
    }
}
