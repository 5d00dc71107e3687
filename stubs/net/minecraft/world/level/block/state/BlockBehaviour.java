// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockBehaviour, written for this project; not the library's code.
package net.minecraft.world.level.block.state;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties properties;

    public BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public static <B extends Block> MapCodec<B> simpleCodec(Function<Properties, B> factory) {
        // Properties are not saved, so the codec writes nothing and decodes a block with default properties.
        return new MapCodec<>() {
            @Override
            public DataResult<B> decode(Map<String, Object> map) { return DataResult.success(factory.apply(Properties.of())); }

            @Override
            public void encode(B value, Map<String, Object> out) {}
        };
    }

    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return properties.air ? Shapes.empty() : Shapes.block();
    }

    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Keyed to the air flag here; Minecraft's version returns an empty shape when the
        // properties turned collision off, and there is no noCollission in this stub.
        return properties.air ? Shapes.empty() : getShape(state, level, pos, context);
    }

    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                              InteractionHand hand, BlockHitResult hit) {
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos,
                                   boolean movedByPiston) {
    }

    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
    }

    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (state.hasBlockEntity() && !state.is(newState.getBlock())) level.removeBlockEntity(pos);
    }

    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return true;
    }

    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    protected boolean isSignalSource(BlockState state) {
        return false;
    }

    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return 0;
    }

    protected int getDirectSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return 0;
    }

    // Turns every direction and axis value of the state, keeping values the property cannot hold.
    protected BlockState rotate(BlockState state, Rotation rotation) {
        // Minecraft's default rotate returns the state unchanged and leaves turning to each
        // block's override; this stub turns the direction and axis values of every block.
        for (Property<?> p : state.getProperties()) {
            Object v = state.getValue(p);
            if (v instanceof Direction d) state = withIfPossible(state, p, rotation.rotate(d));
            else if (v instanceof Direction.Axis a && a != Direction.Axis.Y
                    && (rotation == Rotation.CLOCKWISE_90 || rotation == Rotation.COUNTERCLOCKWISE_90))
                state = withIfPossible(state, p, a == Direction.Axis.X ? Direction.Axis.Z : Direction.Axis.X);
        }
        return state;
    }

    /**
     * Minecraft's default mirror returns the state unchanged, unlike this loop over every
     * direction value.
     */
    protected BlockState mirror(BlockState state, Mirror mirror) {
        for (Property<?> p : state.getProperties())
            if (state.getValue(p) instanceof Direction d) state = withIfPossible(state, p, mirror.mirror(d));
        return state;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static BlockState withIfPossible(BlockState state, Property p, Comparable value) {
        return p.getPossibleValues().contains(value) ? state.setValue(p, value) : state;
    }

    public static class Properties {
        MapColor mapColor;
        SoundType soundType;
        NoteBlockInstrument instrument;
        float destroyTime, explosionResistance;
        boolean canOcclude = true, requiresCorrectToolForDrops, noLootTable, air, replaceable;

        public static Properties of() { return new Properties(); }
        public Properties mapColor(MapColor color) { mapColor = color; return this; }
        public Properties sound(SoundType sound) { soundType = sound; return this; }
        public Properties instrument(NoteBlockInstrument value) { instrument = value; return this; }
        public Properties strength(float time, float resistance) { destroyTime = time; explosionResistance = resistance; return this; }
        public Properties strength(float strength) { return strength(strength, strength); }
        public Properties noOcclusion() { canOcclude = false; return this; }
        public Properties requiresCorrectToolForDrops() { requiresCorrectToolForDrops = true; return this; }
        public Properties noLootTable() { noLootTable = true; return this; }
        /**
         * Also makes the block replaceable, unlike Minecraft, where air() only sets the air flag
         * and replaceable() is called separately.
         */
        public Properties air() { air = true; return replaceable(); }
        public Properties replaceable() { replaceable = true; return this; }
    }

    public abstract static class BlockStateBase {
        private final Block owner;
        private final Map<Property<?>, Comparable<?>> values;

        protected BlockStateBase(Block owner, Map<Property<?>, Comparable<?>> values) {
            this.owner = owner;
            this.values = values;
        }

        protected abstract BlockState asState();

        public Block getBlock() { return owner; }
        public boolean is(Block block) { return owner == block; }
        public boolean is(TagKey<Block> tag) { return owner.builtInRegistryHolder().is(tag); }
        public Collection<Property<?>> getProperties() { return values.keySet(); }
        public boolean hasProperty(Property<?> property) { return values.containsKey(property); }

        @SuppressWarnings("unchecked")
        public <T extends Comparable<T>> T getValue(Property<T> property) {
            Comparable<?> value = values.get(property);
            if (value == null) throw new IllegalArgumentException(owner + " has no property " + property);
            return (T) value;
        }

        public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
            if (!values.containsKey(property))
                throw new IllegalArgumentException(owner + " has no property " + property);
            if (!property.getPossibleValues().contains(value))
                throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner);
            Map<Property<?>, Comparable<?>> changed = new HashMap<>(values);
            changed.put(property, value);
            return owner.getStateDefinition().get(changed);
        }

        public <T extends Comparable<T>> BlockState cycle(Property<T> property) {
            java.util.List<T> all = java.util.List.copyOf(property.getPossibleValues());
            return setValue(property, all.get((all.indexOf(getValue(property)) + 1) % all.size()));
        }

        public boolean isAir() { return owner.properties.air; }
        public boolean canBeReplaced() { return owner.properties.replaceable; }
        /**
         * Ignores the context; Minecraft's version also refuses when the held item is this block's
         * own item.
         */
        public boolean canBeReplaced(BlockPlaceContext context) { return canBeReplaced(); }
        public float getDestroySpeed(BlockGetter level, BlockPos pos) { return owner.properties.destroyTime; }
        public boolean hasBlockEntity() { return owner instanceof EntityBlock; }
        public boolean isSignalSource() { return owner.isSignalSource(asState()); }
        public BlockState rotate(Rotation rotation) { return owner.rotate(asState(), rotation); }
        public BlockState mirror(Mirror mirror) { return owner.mirror(asState(), mirror); }
        public boolean canSurvive(LevelReader level, BlockPos pos) { return owner.canSurvive(asState(), level, pos); }

        public VoxelShape getShape(BlockGetter level, BlockPos pos) { return getShape(level, pos, CollisionContext.empty()); }
        public VoxelShape getShape(BlockGetter level, BlockPos pos, CollisionContext context) { return owner.getShape(asState(), level, pos, context); }
        public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) { return getCollisionShape(level, pos, CollisionContext.empty()); }
        public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos, CollisionContext context) {
            return owner.getCollisionShape(asState(), level, pos, context);
        }

        public int getSignal(BlockGetter level, BlockPos pos, Direction direction) {
            return owner.getSignal(asState(), level, pos, direction);
        }

        public int getDirectSignal(BlockGetter level, BlockPos pos, Direction direction) {
            return owner.getDirectSignal(asState(), level, pos, direction);
        }

        // Solid, occluding full blocks carry the strong signal of their neighbours.
        public boolean isRedstoneConductor(BlockGetter level, BlockPos pos) {
            // Minecraft's default tests whether the collision shape is a full block, with some
            // blocks overriding that, rather than using occlusion, air and signal source as here.
            return owner.properties.canOcclude && !isAir() && !isSignalSource();
        }

        public void onPlace(Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
            owner.onPlace(asState(), level, pos, oldState, movedByPiston);
        }

        public void onRemove(Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
            owner.onRemove(asState(), level, pos, newState, movedByPiston);
        }

        public void handleNeighborChanged(Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) {
            owner.neighborChanged(asState(), level, pos, neighborBlock, neighborPos, movedByPiston);
        }

        public void tick(ServerLevel level, BlockPos pos, RandomSource random) {
            owner.tick(asState(), level, pos, random);
        }

        public ItemInteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hit) {
            return owner.useItemOn(stack, asState(), level, hit.getBlockPos(), player, hand, hit);
        }

        public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
            return owner.useWithoutItem(asState(), level, hit.getBlockPos(), player, hit);
        }

        @Override
        public String toString() { return owner + (values.isEmpty() ? "" : values.toString()); }
    }
}
