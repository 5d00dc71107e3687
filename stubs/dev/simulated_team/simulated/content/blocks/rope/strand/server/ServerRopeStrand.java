// Stand-in for Simulated's dev.simulated_team.simulated.content.blocks.rope.strand.server.ServerRopeStrand, written for this project; not the library's code.
package dev.simulated_team.simulated.content.blocks.rope.strand.server;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;
import org.joml.Vector3dc;

/**
 * A rope as a list of world points from the START end to the END end. The first segment (after
 * START) has a variable length, the extension; every further segment counts as one block.
 */
public class ServerRopeStrand {
    private final List<Vector3d> points = new ArrayList<>();
    private final Map<RopeAttachmentPoint, RopeAttachment> attachments = new EnumMap<>(RopeAttachmentPoint.class);
    private double extension;

    /** Lays the rope straight from start to end, in one-block segments after a first shorter one. */
    public ServerRopeStrand(Vector3dc start, Vector3dc end, RopeAttachment startAttachment, RopeAttachment endAttachment) {
        attachments.put(RopeAttachmentPoint.START, startAttachment);
        attachments.put(RopeAttachmentPoint.END, endAttachment);
        double length = start.distance(end);
        int whole = Math.max(0, (int) Math.ceil(length) - 1);
        extension = whole == 0 ? Math.max(1.0, length) : length - whole;
        points.add(new Vector3d(start));
        Vector3d direction = length > 0 ? new Vector3d(end).sub(start).div(length) : new Vector3d();
        for (int i = 0; i < whole; i++) points.add(new Vector3d(start).fma(length - whole + i, direction));
        points.add(new Vector3d(end));
    }

    public List<Vector3d> getPoints() {
        return points;
    }

    public double getExtension() {
        return extension;
    }

    /** How far apart the two ends are now. */
    public double getCurrentExtension() {
        return points.get(0).distance(points.get(points.size() - 1));
    }

    /** Drops the first free point after the START end. */
    public void removeFirstPoint() {
        if (points.size() > 2) points.remove(1);
    }

    /** Adds a free point right after the START end. */
    public void addPoint(Vector3d point) {
        points.add(1, new Vector3d(point));
    }

    public void updateFirstSegmentExtension(double extension) {
        this.extension = extension;
    }

    /** Moves the two ends to where their blocks now hold them. */
    public void setEnds(Vector3dc start, Vector3dc end) {
        points.get(0).set(start);
        points.get(points.size() - 1).set(end);
    }

    @Nullable
    public RopeAttachment getAttachment(RopeAttachmentPoint point) {
        return attachments.get(point);
    }
}
