// Stand-in for Minecraft's net.minecraft.client.particle.Particle, written for this project; not the library's code.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.AABB;

public abstract class Particle {
    private static final double HALF_WIDTH = 0.1, HEIGHT = 0.2;
    protected final ClientLevel level;
    protected final RandomSource random = RandomSource.create();
    protected double xo, yo, zo, x, y, z, xd, yd, zd;
    protected boolean onGround;
    protected boolean hasPhysics = true;
    protected int age, lifetime;
    protected float gravity;
    protected float rCol = 1.0F, gCol = 1.0F, bCol = 1.0F, alpha = 1.0F;
    private boolean removed;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        this.x = xo = x;
        this.y = yo = y;
        this.z = zo = z;
        this.lifetime = (int) (4.0F / (random.nextFloat() * 0.9F + 0.1F));
    }

    protected Particle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        this(level, x, y, z);
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
    }

    public void tick() {
        xo = x;
        yo = y;
        zo = z;
        if (age++ >= lifetime) {
            remove();
            return;
        }
        yd -= 0.04 * gravity;
        move(xd, yd, zd);
        // Damping is fixed at 0.98 and no extra ground drag applies; the game's particle uses its
        // friction field and slows further by 0.7 on the ground.
        xd *= 0.98;
        yd *= 0.98;
        zd *= 0.98;
    }

    public abstract void render(VertexConsumer buffer, Camera camera, float partialTick);

    public abstract ParticleRenderType getRenderType();

    public void remove() {
        removed = true;
    }

    public boolean isAlive() {
        return !removed;
    }

    /**
     * Always full brightness here; the game reads the level's light at the particle's position.
     */
    protected int getLightColor(float partialTick) {
        return 0xF000F0;
    }

    /** Moves by the offset, stopped by the collision boxes of the blocks in the way (Y, then X, then Z). */
    public void move(double dx, double dy, double dz) {
        double wantX = dx, wantY = dy, wantZ = dz;
        if (hasPhysics) {
            AABB box = new AABB(x - HALF_WIDTH, y, z - HALF_WIDTH, x + HALF_WIDTH, y + HEIGHT, z + HALF_WIDTH);
            List<AABB> walls = new ArrayList<>();
            for (BlockPos pos : BlockPos.betweenClosed(Mth.floor(box.minX + Math.min(dx, 0)) - 1, Mth.floor(box.minY + Math.min(dy, 0)) - 1,
                    Mth.floor(box.minZ + Math.min(dz, 0)) - 1, Mth.floor(box.maxX + Math.max(dx, 0)), Mth.floor(box.maxY + Math.max(dy, 0)),
                    Mth.floor(box.maxZ + Math.max(dz, 0))))
                for (AABB part : level.getBlockState(pos).getCollisionShape(level, pos).toAabbs())
                    walls.add(part.move(pos.getX(), pos.getY(), pos.getZ()));
            dy = clip(walls, box, 1, dy);
            box = box.move(0, dy, 0);
            dx = clip(walls, box, 0, dx);
            box = box.move(dx, 0, 0);
            dz = clip(walls, box, 2, dz);
        }
        x += dx;
        y += dy;
        z += dz;
        onGround = wantY != dy && wantY < 0;
        if (wantX != dx) xd = 0;
        if (wantZ != dz) zd = 0;
    }

    private static double clip(List<AABB> walls, AABB box, int axis, double d) {
        for (AABB wall : walls) {
            if (!overlaps(wall, box, (axis + 1) % 3) || !overlaps(wall, box, (axis + 2) % 3)) continue;
            if (d > 0 && min(wall, axis) >= max(box, axis) - 1e-7) d = Math.min(d, min(wall, axis) - max(box, axis));
            else if (d < 0 && max(wall, axis) <= min(box, axis) + 1e-7) d = Math.max(d, max(wall, axis) - min(box, axis));
        }
        return d;
    }

    private static boolean overlaps(AABB a, AABB b, int axis) {
        return min(a, axis) < max(b, axis) - 1e-7 && max(a, axis) > min(b, axis) + 1e-7;
    }

    private static double min(AABB box, int axis) {
        return axis == 0 ? box.minX : axis == 1 ? box.minY : box.minZ;
    }

    private static double max(AABB box, int axis) {
        return axis == 0 ? box.maxX : axis == 1 ? box.maxY : box.maxZ;
    }
}
