// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel, written for this project; not the library's code.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public class ServerLevel extends Level {
    public ServerLevel(ResourceKey<Level> dimension, RegistryAccess registryAccess) {
        super(dimension, registryAccess, false);
    }

    // Host: scheduled block ticks that are due, then block entities and entities.
    @Override
    public void tick() {
        List<ScheduledTick> due = new ArrayList<>();
        scheduledTicks.removeIf(t -> t.due() <= gameTime + 1 && due.add(t));
        for (ScheduledTick t : due) {
            BlockState state = getBlockState(t.pos());
            if (state.is(t.block())) state.tick(this, t.pos(), random);
        }
        super.tick();
    }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        // Built by scanning all entities here; Minecraft returns the level's own player list.
        for (Entity entity : entities) if (entity instanceof ServerPlayer player && !player.isRemoved()) players.add(player);
        return players;
    }

    @Nullable
    public Entity getEntity(UUID id) {
        for (Entity entity : entities) if (entity.getUUID().equals(id)) return entity;
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> List<T> getEntities(EntityType<T> type, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities)
            if (entity.getType() == type && !entity.isRemoved() && predicate.test((T) entity)) found.add((T) entity);
        return found;
    }

    public boolean sendParticles(ServerPlayer to, ParticleOptions options, boolean force, double x, double y, double z, int count,
                                 double dx, double dy, double dz, double speed) {
        // Records the particle and returns true whatever the distance, ignoring force; Minecraft
        // sends a packet only within range, farther when forced, and reports whether it did.
        particles.add(new Particle(options, to, x, y, z, count, dx, dy, dz, speed));
        return true;
    }
}
