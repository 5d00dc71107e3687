/*
 * Directional kinetic block that fires a grapple hook and holds its rope. The constructor bakes,
 * for every block state, an outline shape and a sub-level collider by rotating pixel-space model
 * boxes into that state's orientation. The collider is the outline shape minus a bore along the
 * barrel. A rising redstone edge, tracked in POWERED, calls the block entity's trigger, and shears
 * used on a grappler with an attached rope call release. Removal, block-entity lookup and the
 * rope-holder role come from the implemented interfaces.
 */
package dev.cysatec.content.mountedgrappler;

import com.simibubi.create.content.kinetics.base.DirectionalAxisKineticBlock;
import com.simibubi.create.foundation.block.IBE;

import dev.ryanhcode.sable.api.block.BlockSubLevelCollisionShape;
import dev.simulated_team.simulated.content.blocks.rope.RopeHolderBlock;
import dev.cysatec.registry.CysaTecBlockEntities;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.common.Tags;

/**
 * The mounted grappler: a kinetic block that fires a grapple hook when powered by redstone
 * and holds the rope it anchors.
 */
public class MountedGrapplerBlock extends DirectionalAxisKineticBlock implements IBE<MountedGrapplerBlockEntity>,
        RopeHolderBlock<MountedGrapplerBlockEntity>, BlockSubLevelCollisionShape {
    //region Block Model Baking
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

    // Model element boxes in pixels, [x1,y1,z1,x2,y2,z2].
    private static final double[][] MODEL_BOXES = new double[][]{
        new double[]{0, 0, 0, 4, 16, 4},   new double[]{0, 12, 4, 4, 16, 12},
        new double[]{0, 0, 12, 4, 16, 16}, new double[]{0, 0, 4, 4, 4, 12},
        new double[]{4, 5, 0, 12, 11, 2},
        new double[]{12, 0, 4, 16, 4, 12},   new double[]{12, 0, 0, 16, 16, 4},
        new double[]{12, 12, 4, 16, 16, 12}, new double[]{12, 0, 12, 16, 16, 16},
        new double[]{13.75, 4, 4, 14.25, 12, 12},
        new double[]{1.75, 4, 4, 2.25, 12, 12},
        new double[]{4, 2, 2, 12, 14, 14},
        new double[]{4, 4, 14, 12, 12, 28},
    };

    /**
     * Both maps are filled for every state in the constructor and only read afterwards, keyed by
     * the full state including POWERED.
     */
    private static final Map<BlockState, VoxelShape> MODEL_SHAPES = new HashMap<>();
    private static final Map<BlockState, VoxelShape> PHYSICS_COLLIDERS = new HashMap<>();

    /** Rotates a model-space point (in pixels) into the orientation of the given state. */
    private static double[] rotate(double x, double y, double z, final BlockState state) {
        // Vertical facings first tilt the point about the X axis, then every facing gets a number
        // of quarter turns about Y.
        final Direction face = state.getValue(FACING);
        final boolean rollOnX = state.getValue(AXIS_ALONG_FIRST_COORDINATE);

        // Recenter the local offsets around the block's center.
        x -= 8; y -= 8; z -= 8;

        // Tilt for vertical facings.
        if (face == Direction.UP) { final double t = y; y = z; z = -t; }
        else if (face == Direction.DOWN) { final double t = y; y = -z; z = t; }

        // Quarter turns about the Y axis.
        final int quarterTurns = switch (face) {
            case SOUTH -> 0;
            case WEST -> 1;
            case NORTH -> 2;
            case EAST -> 3;
            default -> rollOnX ? 0 : 1;
        };
        // Each quarter turn maps centred (x, z) to (-z, x). For WEST, the barrel tip at (8, 28)
        // becomes centred (0, 20), then (-20, 0), which is pixel (-12, 8): it sticks out of the
        // west face. For UP and DOWN, AXIS_ALONG_FIRST_COORDINATE picks 0 or 1 turn.
        for (int i = 0; i < quarterTurns; i++) {
            final double nx = -z;
            z = x;
            x = nx;
        }
        // Results can fall outside 0 to 16 because the barrel box reaches pixel 28 in model space.
        return new double[] { x + 8, y + 8, z + 8 };
    }

    private static VoxelShape rotatedBox(final double[] box, final BlockState state) {
        // Only two opposite corners are rotated, and min/max reorders them because a rotation can
        // swap which corner is smaller on an axis.
        final double[] a = rotate(box[0], box[1], box[2], state);
        final double[] b = rotate(box[3], box[4], box[5], state);
        return Block.box(Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.min(a[2], b[2]),
                Math.max(a[0], b[0]), Math.max(a[1], b[1]), Math.max(a[2], b[2]));
    }

    @Override
    public Direction.Axis getRotationAxis(final BlockState state) {
        // Horizontal facings rotate about the axis perpendicular to the facing.
        final Direction face = state.getValue(FACING);
        // A horizontal facing rotates about its clockwise neighbour's axis, so NORTH and SOUTH
        // rotate about X, and EAST and WEST about Z. Vertical facings keep the parent's rule.
        if (face.getAxis().isHorizontal()) return face.getClockWise().getAxis();
        return super.getRotationAxis(state);
    }

    @Override
    protected VoxelShape getShape(final BlockState state, final BlockGetter level, final BlockPos pos, final CollisionContext context) {
        // Outline shapes are precomputed, so this is a map lookup; every state has an entry after
        // construction.
        return MODEL_SHAPES.get(state);
    }

    @Override
    protected void createBlockStateDefinition(final StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(POWERED);
    }

    public MountedGrapplerBlock(final Properties properties) {
        super(properties);
        // The default state is unpowered; placement then overrides it from the actual signal.
        registerDefaultState(defaultBlockState().setValue(POWERED, false));

        // POWERED variants give identical shapes but still need their own entries, because the
        // maps are keyed by full state.
        for (final BlockState state : getStateDefinition().getPossibleStates()) {
            VoxelShape model = Shapes.empty();
            for (final double[] box : MODEL_BOXES) model = Shapes.or(model, rotatedBox(box, state));

            // The axle through the body.
            model = Shapes.or(model, rotatedBox(new double[]{0, 6, 6, 16, 10, 10}, state)).optimize();
            MODEL_SHAPES.put(state, model);

            // Physics shape is the model shape with the bore cut out.
            final VoxelShape bore = rotatedBox(new double[]{5, 5, 8, 11, 11, 28}, state);
            // ONLY_FIRST keeps model volume outside the bore, so the collider is hollow along the
            // barrel from its middle to the tip.
            PHYSICS_COLLIDERS.put(state, Shapes.join(model, bore, BooleanOp.ONLY_FIRST).optimize());
        }
    }
    //endregion

    //region Behaviours

    @Override
    public BlockState getStateForPlacement(final BlockPlaceContext context) {
        final BlockState blockState = super.getStateForPlacement(context);
        // Starting POWERED at the current signal means placing beside a live source does not count
        // as a rising edge on the next neighbour update.
        return blockState == null ? null : blockState.setValue(POWERED, context.getLevel().hasNeighborSignal(context.getClickedPos()));
    }

    @Override
    protected ItemInteractionResult useItemOn(final ItemStack stack, final BlockState state, final Level level,
                                              final BlockPos pos, final Player player, final InteractionHand hand, final BlockHitResult hit) {
        // Shears release an attached rope.
        if (!level.isClientSide() && stack.is(Tags.Items.TOOLS_SHEAR)
                && level.getBlockEntity(pos) instanceof MountedGrapplerBlockEntity cannon
                && cannon.getRopeHolder() != null && cannon.getRopeHolder().isAttached()) {
            cannon.release();
            return ItemInteractionResult.SUCCESS;
        }
        return super.useItemOn(stack, state, level, pos, player, hand, hit);
    }


    @Override
    protected void neighborChanged(final BlockState state, final Level level, final BlockPos pos,
                                   final Block neighborBlock, final BlockPos neighborPos, final boolean movedByPiston) {
        super.neighborChanged(state, level, pos, neighborBlock, neighborPos, movedByPiston);
        if (level.isClientSide) return;

        // Fires on the rising edge of a redstone signal.
        final boolean powered = level.hasNeighborSignal(pos);
        // An unchanged signal does nothing, so only transitions update the state.
        if (powered == state.getValue(POWERED)) return;

        // UPDATE_CLIENTS syncs the new state without sending further neighbour updates.
        level.setBlock(pos, state.setValue(POWERED, powered), Block.UPDATE_CLIENTS);
        // Only the false-to-true transition fires; a falling edge just records POWERED as false.
        if (powered) withBlockEntityDo(level, pos, MountedGrapplerBlockEntity::trigger);
    }

    @Override
    public void onRemove(final BlockState state, final Level level, final BlockPos pos,
                         final BlockState newState, final boolean isMoving) {
        // Removal is handled entirely by IBE.onRemove, which takes care of the block entity when
        // the block is replaced.
        IBE.onRemove(state, level, pos, newState);
    }

    /** Collision shape on sub-levels: the model shape with the bore cut out. */
    @Override
    public VoxelShape getSubLevelCollisionShape(final BlockGetter level, final BlockState state) {
        // Sub-levels collide with the bored-out shape rather than the outline from getShape.
        return PHYSICS_COLLIDERS.get(state);
    }

    //endregion
    @Override
    public Class<MountedGrapplerBlockEntity> getBlockEntityClass() {
        return MountedGrapplerBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends MountedGrapplerBlockEntity> getBlockEntityType() {
        return CysaTecBlockEntities.MOUNTED_GRAPPLER.get();
    }
}
