// Stand-in for Sable's dev.ryanhcode.sable.sublevel.ClientSubLevel, written for this project; not the library's code.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;

import java.util.UUID;

import net.minecraft.world.level.Level;

/** The client copy of a server sub-level, kept in step by ClientSubLevelContainer.sync. */
public class ClientSubLevel extends SubLevel {
    private final LevelPlot plot;

    public ClientSubLevel(Level level, UUID id, int plotIndex) {
        super(level, id);
        this.plot = new LevelPlot(level, plotIndex);
    }

    @Override
    public LevelPlot getPlot() {
        return plot;
    }

    public void markRemoved() {
        removed = true;
    }

    /** The pose between last tick's and this tick's. */
    public Pose3dc renderPose(float partialTicks) {
        Pose3d lerped = new Pose3d().set(pose);
        lastPose.position().lerp(pose.position(), partialTicks, lerped.position());
        lastPose.orientation().slerp(pose.orientation(), partialTicks, lerped.orientation());
        lastPose.rotationPoint().lerp(pose.rotationPoint(), partialTicks, lerped.rotationPoint());
        return lerped;
    }
}
