// Stand-in for Minecraft's net.minecraft.world.level.Level, written for this project; not the library's code.
package net.minecraft.world.level;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.TickRateManager;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import dev.ryanhcode.sable.api.sublevel.ClientSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.SubLevel;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps blocks in a map keyed by packed position, creates chunks on first access and holds all
 * entities in one flat list. Sounds and particles are appended to public lists rather than
 * reaching any client. There is no chunk generation, lighting or fluid handling here.
 */
public abstract class Level implements LevelAccessor {
    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    private final DamageSources damageSources = new DamageSources();
    private final TickRateManager tickRateManager = new TickRateManager();
    private final Long2ObjectMap<BlockState> blocks = new Long2ObjectOpenHashMap<>();
    private final Long2ObjectMap<LevelChunk> chunks = new Long2ObjectOpenHashMap<>();
    private final LongSet unloadedChunks = new LongOpenHashSet();
    private final Long2ObjectMap<List<SavedEntity>> savedEntities = new Long2ObjectOpenHashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    protected final List<ScheduledTick> scheduledTicks = new ArrayList<>();
    protected long gameTime;
    // What a test can read back.
    public final List<PlayedSound> sounds = new ArrayList<>();
    public final List<Particle> particles = new ArrayList<>();

    private record SavedEntity(EntityType<?> type, CompoundTag tag) {}
    public record ScheduledTick(BlockPos pos, Block block, long due) {}
    public record PlayedSound(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public record Particle(ParticleOptions options, @Nullable ServerPlayer to, double x, double y, double z, int count,
                           double dx, double dy, double dz, double speed) {}

    protected Level(ResourceKey<Level> dimension, RegistryAccess registryAccess, boolean isClientSide) {
        this.dimension = dimension;
        this.registryAccess = registryAccess;
        this.isClientSide = isClientSide;
    }

    public boolean isClientSide() { return isClientSide; }
    public ResourceKey<Level> dimension() { return dimension; }
    public RegistryAccess registryAccess() { return registryAccess; }
    public DamageSources damageSources() { return damageSources; }
    public TickRateManager tickRateManager() { return tickRateManager; }
    public RandomSource getRandom() { return random; }
    public long getGameTime() { return gameTime; }

    // Host: one game tick of block entities and entities (the server level adds scheduled ticks).
    public void tick() {
        gameTime++;
        for (LevelChunk chunk : new ArrayList<>(chunks.values()))
            for (BlockEntity be : new ArrayList<>(chunk.getBlockEntities().values())) tickBlockEntity(be);
        for (Entity entity : new ArrayList<>(entities)) if (!entity.isRemoved()) entity.tick();
        entities.removeIf(Entity::isRemoved);
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(T be) {
        BlockState state = be.getBlockState();
        if (be.isRemoved() || !isLoaded(be.getBlockPos()) || !(state.getBlock() instanceof EntityBlock block)) return;
        BlockEntityTicker<T> ticker = block.getTicker(this, state, (BlockEntityType<T>) be.getType());
        if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
    }

    //region Blocks
    public boolean isOutsideBuildHeight(BlockPos pos) { return isOutsideBuildHeight(pos.getY()); }
    /**
     * The build height is fixed at -64 up to 319 here, whereas Minecraft reads it from the
     * dimension type.
     */
    public boolean isOutsideBuildHeight(int y) { return y < -64 || y >= 320; }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        // Positions outside the build height read as plain air here, where Minecraft returns void
        // air.
        return isOutsideBuildHeight(pos) ? Blocks.AIR.defaultBlockState() : blocks.getOrDefault(pos.asLong(), Blocks.AIR.defaultBlockState());
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) return false;
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        if (state.isAir()) blocks.remove(pos.asLong());
        else blocks.put(pos.asLong(), state);
        boolean moving = (flags & Block.UPDATE_MOVE_BY_PISTON) != 0;
        if (!isClientSide) old.onRemove(this, pos, state, moving);
        else if (!old.is(state.getBlock()) && old.hasBlockEntity()) removeBlockEntity(pos);
        if (!isClientSide) state.onPlace(this, pos, old, moving);
        if (getBlockState(pos) == state && state.hasBlockEntity()) {
            BlockEntity be = getBlockEntity(pos);
            if (be == null) {
                be = ((EntityBlock) state.getBlock()).newBlockEntity(pos, state);
                if (be != null) setBlockEntity(be);
            } else {
                be.setBlockState(state);
            }
        }
        // No lighting work and no neighbor shape updates happen in this setBlock. Minecraft's
        // setBlock updates light, and it updates neighbor shapes unless a flag suppresses it.
        getChunkAt(pos).setUnsaved(true);
        if ((flags & Block.UPDATE_CLIENTS) != 0) sendBlockUpdated(pos, old, state, flags);
        if ((flags & Block.UPDATE_NEIGHBORS) != 0) updateNeighborsAt(pos, state.getBlock());
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    public boolean removeBlock(BlockPos pos, boolean movedByPiston) {
        // movedByPiston is ignored and the result is always air set with UPDATE_ALL. Minecraft
        // places the fluid's legacy block instead and adds UPDATE_MOVE_BY_PISTON when the block
        // was moved.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    // Tells clients about a changed block; the host's levels pass it on to the client copy.
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    public void updateNeighborsAt(BlockPos pos, Block block) {
        // Neighbors are told in Direction.values() order, whereas Minecraft notifies west, east,
        // down, up, north, south.
        for (Direction direction : Direction.values()) {
            BlockPos neighbor = pos.relative(direction);
            getBlockState(neighbor).handleNeighborChanged(this, neighbor, block, pos, false);
        }
    }

    public void scheduleTick(BlockPos pos, Block block, int delay) {
        scheduledTicks.add(new ScheduledTick(pos.immutable(), block, gameTime + delay));
    }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return getChunkAt(pos).getBlockEntities().get(pos);
    }

    public void setBlockEntity(BlockEntity be) {
        be.setLevel(this);
        be.clearRemoved();
        // The block entity is stored whatever block stands at its position. Minecraft's chunk
        // refuses one whose block state has no block entity.
        BlockEntity old = getChunkAt(be.getBlockPos()).getBlockEntities().put(be.getBlockPos(), be);
        if (old != null && old != be) old.setRemoved();
    }

    // Host: every block entity of the loaded chunks, for the client's frame.
    public List<BlockEntity> blockEntities() {
        List<BlockEntity> all = new ArrayList<>();
        for (LevelChunk chunk : chunks.values()) all.addAll(chunk.getBlockEntities().values());
        return all;
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = getChunkAt(pos).getBlockEntities().remove(pos);
        if (be != null) be.setRemoved();
    }
    //endregion

    // Sable's part: a ray cast in the world meets the blocks of sub-levels too, cast in each one's plot
    // frame, except the one whose block it starts in; the nearest hit wins, and a hit on a sub-level is
    // given in plot coordinates.
    @Override
    public BlockHitResult clip(ClipContext context) {
        BlockHitResult hit = LevelAccessor.super.clip(context);
        Vec3 from = context.getFrom();
        double best = hit.getType() == HitResult.Type.MISS ? Double.MAX_VALUE : hit.getLocation().distanceToSqr(from);
        SubLevelContainer container = SubLevelContainer.getContainer(this);
        List<? extends SubLevel> subLevels = container == null || container.inBounds(BlockPos.containing(from.x, from.y, from.z)) ? List.of()
                : container instanceof ServerSubLevelContainer server ? server.getAllSubLevels()
                : container instanceof ClientSubLevelContainer client ? client.getAllSubLevels() : List.of();
        for (SubLevel subLevel : subLevels) {
            Pose3dc pose = subLevel.logicalPose();
            if (!getBlockState(BlockPos.containing(pose.transformPositionInverse(from))).isAir()) continue;
            BlockHitResult local = LevelAccessor.super.clip(context.between(pose.transformPositionInverse(from),
                    pose.transformPositionInverse(context.getTo())));
            double distance = pose.transformPosition(local.getLocation()).distanceToSqr(from);
            if (local.getType() != HitResult.Type.MISS && distance < best) {
                best = distance;
                hit = local;
            }
        }
        return hit;
    }

    //region Redstone
    public int getSignal(BlockPos pos, Direction direction) {
        BlockState state = getBlockState(pos);
        int signal = state.getSignal(this, pos, direction);
        // A conductor here reports the larger of its own signal and the strongest direct signal
        // into it. Minecraft returns only the direct signal for a conductor.
        return state.isRedstoneConductor(this, pos) ? Math.max(signal, getDirectSignalTo(pos)) : signal;
    }

    public int getDirectSignalTo(BlockPos pos) {
        int best = 0;
        for (Direction direction : Direction.values())
            best = Math.max(best, getBlockState(pos.relative(direction)).getDirectSignal(this, pos.relative(direction), direction));
        return best;
    }

    public boolean hasNeighborSignal(BlockPos pos) {
        for (Direction direction : Direction.values())
            if (getSignal(pos.relative(direction), direction) > 0) return true;
        return false;
    }

    public int getBestNeighborSignal(BlockPos pos) {
        int best = 0;
        for (Direction direction : Direction.values())
            best = Math.max(best, getSignal(pos.relative(direction), direction));
        return best;
    }
    //endregion

    //region Chunks
    public boolean hasChunk(int x, int z) {
        // Any chunk not marked unloaded counts as present, even one never created. In Minecraft
        // this answer comes from the chunk source.
        return !unloadedChunks.contains(ChunkPos.asLong(x, z));
    }

    public boolean isLoaded(BlockPos pos) {
        return !isOutsideBuildHeight(pos) && hasChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    public LevelChunk getChunk(int x, int z) {
        return chunks.computeIfAbsent(ChunkPos.asLong(x, z), k -> new LevelChunk(this, new ChunkPos(x, z)));
    }

    public LevelChunk getChunkAt(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    @Nullable
    public ChunkAccess getChunk(int x, int z, ChunkStatus status, boolean load) {
        // The status argument is ignored; chunks are created empty on demand and never generated.
        return load || hasChunk(x, z) ? getChunk(x, z) : null;
    }

    // Host: marks a chunk unloaded (its blocks and data stay), saves and removes the entities in it (not
    // players, nor those of no registered type) and returns it for the unload event.
    public LevelChunk unloadChunk(int x, int z) {
        unloadedChunks.add(ChunkPos.asLong(x, z));
        List<SavedEntity> saved = savedEntities.computeIfAbsent(ChunkPos.asLong(x, z), k -> new ArrayList<>());
        for (Entity entity : List.copyOf(entities))
            if (!(entity instanceof Player) && entity.getType() != null && (int) Math.floor(entity.getX()) >> 4 == x && (int) Math.floor(entity.getZ()) >> 4 == z) {
                saved.add(new SavedEntity(entity.getType(), entity.saveWithoutId(new CompoundTag())));
                entity.remove(Entity.RemovalReason.UNLOADED_TO_CHUNK);
                entities.remove(entity);
            }
        return getChunk(x, z);
    }

    // Host: loads a chunk again and returns it for the load event. It comes back as a new chunk whose
    // attachments went through their codecs; block states and block entities stay where they are; its
    // entities are made again from what they saved.
    public LevelChunk loadChunk(int x, int z) {
        long key = ChunkPos.asLong(x, z);
        if (unloadedChunks.remove(key) && chunks.containsKey(key)) {
            LevelChunk old = chunks.remove(key);
            LevelChunk fresh = getChunk(x, z);
            fresh.getBlockEntities().putAll(old.getBlockEntities());
            CompoundTag saved = old.serializeAttachments(registryAccess);
            if (saved != null) fresh.deserializeAttachments(registryAccess, saved);
        }
        List<SavedEntity> saved = savedEntities.remove(key);
        for (SavedEntity entity : saved == null ? List.<SavedEntity>of() : saved) {
            Entity made = entity.type().create(this);
            made.load(entity.tag());
            addFreshEntity(made);
        }
        return getChunk(x, z);
    }
    //endregion

    //region Entities
    public boolean addFreshEntity(Entity entity) {
        if (entities.contains(entity)) return false;
        entities.add(entity);
        return true;
    }

    @Nullable
    public Entity getEntity(int id) {
        for (Entity entity : entities) if (entity.getId() == id) return entity;
        return null;
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entities)
            if (entity != except && !entity.isRemoved() && entity.getBoundingBox().intersects(box) && predicate.test(entity))
                found.add(entity);
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        List<T> found = new ArrayList<>();
        for (Entity entity : getEntities(null, box, type::isInstance)) found.add(type.cast(entity));
        return found;
    }

    public List<? extends Player> players() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : entities) if (entity instanceof Player player && !player.isRemoved()) players.add(player);
        return players;
    }

    @Nullable
    public Player getPlayerByUUID(UUID id) {
        for (Player player : players()) if (player.getUUID().equals(id)) return player;
        return null;
    }

    @Nullable
    public Player getNearestPlayer(double x, double y, double z, double maxDistance, boolean survivalOnly) {
        Player nearest = null;
        double best = maxDistance < 0 ? Double.MAX_VALUE : maxDistance * maxDistance;
        for (Player player : players()) {
            if (player.isSpectator() || survivalOnly && player.isCreative()) continue;
            double d = player.distanceToSqr(new Vec3(x, y, z));
            if (d < best) {
                best = d;
                nearest = player;
            }
        }
        return nearest;
    }
    //endregion

    //region Sounds and particles
    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(player, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playSound(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new PlayedSound(player, x, y, z, sound, source, volume, pitch));
    }

    public void addParticle(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
        particles.add(new Particle(options, null, x, y, z, 1, dx, dy, dz, 0));
    }

    public void addParticle(ParticleOptions options, boolean force, double x, double y, double z, double dx, double dy, double dz) {
        // The force flag is ignored here, and the particle is recorded like any other.
        addParticle(options, x, y, z, dx, dy, dz);
    }
    //endregion
}
