package dev.cysatec.content.dashboard;

import com.simibubi.create.AllSoundEvents;
import com.simibubi.create.Create;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import dev.simulated_team.simulated.index.SimSoundEvents;
import dev.cysatec.CysaTecConfig;
import dev.cysatec.registry.CysaTecBlockEntities;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.createmod.catnip.animation.LerpedFloat;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * Holds the modules snapped into the dashboard's grid and registers a redstone link transmitter
 * for each module channel; {@link #applyInput} translates the driver's keys and mouse into
 * module values.
 */
public class DashboardBlockEntity extends SmartBlockEntity implements MenuProvider {

    /** Grid size in cells; modules occupy a rectangle of these. */
    public static final int BOARD_COLUMNS = 5;
    public static final int BOARD_ROWS = 3;
    /** One grid cell, in pixels. */
    public static final int CELL = 18;
    /**
     * 5 × 18 = 90 pixels wide and 3 × 18 = 54 pixels high.
     */
    public static final int BOARD_WIDTH = BOARD_COLUMNS * CELL;
    public static final int BOARD_HEIGHT = BOARD_ROWS * CELL;
    /**
     * 15 is 5 × 3 cells, so one-cell modules can fill the board. It also sizes winding, and the
     * pressed mask needs module * MAX_KEYS + key below 64 for every module.
     */
    public static final int MAX_MODULES = 15;

    /** Winding axes kept per module. */
    private static final int AXES = 2;

    /** A driver who hasn't provided input for this many ticks has walked away without releasing. */
    private static final int DRIVER_TIMEOUT = 20;

    /** How far a driver can stray from the panel before control slips. */
    public static final double CONTROL_RANGE = 6;

    /** How hard a displayed value lunges to catch up with the synced one, per tick: a floor of
     * {@link #drawnRate} plus this fraction of the remaining distance, so big jumps settle fast. */
    private static final double CHASE_CATCH_UP = 0.25;

    /**
     * A shared empty sentinel: its length differs from any non-empty module count, so the first
     * client tick allocates real arrays.
     */
    private static final LerpedFloat[][] NOT_SMOOTHED_YET = new LerpedFloat[0][];

    private final List<DashboardModule> modules = new ArrayList<>();
    private final List<DashboardTransmitter> transmitters = new ArrayList<>();

    @Nullable
    private UUID driver;
    private int driverTimeout;
    /**
     * The previous accepted input mask, kept for edge detection. Resetting it to 0 makes a key
     * already held when control is taken count as a fresh press.
     */
    private long lastPressed;

    /** Fractional value still owed to each module axis. */
    private final double[] winding = new double[MAX_MODULES * AXES];

    private boolean transmittersRegistered;

    // Client-only display interpolation: binds stay instant, but needles glide between values.
    // smoothed[moduleIndex][channel]
    private LerpedFloat[][] smoothed = NOT_SMOOTHED_YET;
    private LerpedFloat[] bellAnimations = new LerpedFloat[0];
    private boolean[] bellWasPressed = new boolean[0];

    public DashboardBlockEntity(BlockPos pos, BlockState state) {
        super(CysaTecBlockEntities.DASHBOARD.get(), pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {}

    public List<DashboardModule> modules() {
        return modules;
    }

    /** Whether a module of this type fits at the given grid position without overlapping another. */
    public boolean fits(DashboardModuleType type, int column, int row) {
        // Bounds are checked first. For example, a 2-column module at column 4 reaches 6 > 5 and
        // is rejected.
        if (column < 0 || row < 0 || column + type.columns() > BOARD_COLUMNS || row + type.rows() > BOARD_ROWS)
            return false;
        for (DashboardModule existing : modules)
            if (existing.overlaps(column, row, type.columns(), type.rows()))
                return false;
        return true;
    }

    @Nullable
    public DashboardModule moduleAt(int column, int row) {
        for (DashboardModule module : modules)
            if (module.contains(column, row))
                return module;
        return null;
    }

    /** Replaces the whole arrangement at once. */
    public void setModules(List<DashboardModule> replacement) {
        // Old transmitters must be removed before the list changes, because each one is bound to a
        // module object.
        unregisterTransmitters();
        modules.clear();
        for (DashboardModule module : replacement) {
            // Entries past MAX_MODULES are dropped silently.
            if (modules.size() >= MAX_MODULES) break;
            modules.add(module);
        }
        registerTransmitters();
        notifyUpdate();
    }

    @Nullable
    public UUID driver() {
        return driver;
    }

    public boolean isDriver(Player player) {
        return driver != null && driver.equals(player.getUUID());
    }

    /** @return whether control was granted — someone else may already hold it. */
    public boolean takeControl(ServerPlayer player) {
        // The same player retaking control gets true, and the timeout is refreshed.
        if (driver != null && !driver.equals(player.getUUID())) return false;
        driver = player.getUUID();
        driverTimeout = DRIVER_TIMEOUT;
        lastPressed = 0;
        playControlSound(true);
        notifyUpdate();
        return true;
    }

    public void releaseControl() {
        if (driver == null) return;
        // The lookup has to happen before driver is cleared below.
        var driverPlayer = level == null ? null : level.getPlayerByUUID(driver);
        if (driverPlayer != null)
            driverPlayer.displayClientMessage(Component.translatable("cysatec.dashboard.released"), true);
        playControlSound(false);
        driver = null;
        driverTimeout = 0;
        lastPressed = 0;
        // Buttons and the desk bell are momentary, so they pop out when control is released.
        boolean changed = false;
        for (DashboardModule module : modules) {
            if (module.type() == DashboardModuleType.BUTTON || module.type() == DashboardModuleType.DESK_BELL) {
                changed |= module.setValue(0, 0);
            }
        }
        if (changed) {
            if (level != null && !level.isClientSide) {
                playButtonSound(false);
            }
            updateNetworks();
        }
        notifyUpdate();
    }

    /**
     * Translates one tick of driver input into module values.
     *
     * @param pressed bit {@code module * MAX_KEYS + key} for each module's keys.
     * @param mouseX mouse movement this tick, horizontal.
     * @param mouseY mouse movement this tick, vertical.
     */
    public void applyInput(ServerPlayer player, long pressed, float mouseX, float mouseY) {
        // Input from anyone but the driver is ignored and does not refresh the timeout.
        if (!isDriver(player)) return;

        // Every accepted input tick restarts the 20-tick countdown in tick().
        driverTimeout = DRIVER_TIMEOUT;
        double ramp = CysaTecConfig.dashboardRampPerTick();
        double leverRamp = CysaTecConfig.dashboardAnalogLeverRamp();
        double wheelRamp = CysaTecConfig.dashboardWheelRamp();
        double mouseRamp = ramp * CysaTecConfig.dashboardMouseSensitivity();

        boolean changed = false;
        for (int i = 0; i < modules.size(); i++) {
            DashboardModule module = modules.get(i);
            boolean first = isPressed(pressed, i, 0);
            boolean second = isPressed(pressed, i, 1);
            boolean third = isPressed(pressed, i, 2);
            boolean wasFirst = isPressed(lastPressed, i, 0);

            switch (module.type()) {
                case BUTTON -> {
                    // Momentary: full while held, back to zero on release.
                    changed |= module.setValue(0, first ? DashboardModule.MAX_VALUE : 0);
                    // Sounds on both edges, the tap on press and the untap on release.
                    if (first != wasFirst) playButtonSound(first);
                }
                case DESK_BELL -> {
                    // Momentary signal, plus the bell sound on press.
                    changed |= module.setValue(0, first ? DashboardModule.MAX_VALUE : 0);
                    if (first && !wasFirst) playDeskBellSound();
                }
                case LEVER -> {
                    if (first && !wasFirst) {
                        // Flips only on the rising edge, so holding the key does not toggle every
                        // tick.
                        module.setToggled(!module.toggled());
                        playLeverSound(module.toggled());
                    }
                    changed |= module.setValue(0, module.toggled() ? DashboardModule.MAX_VALUE : 0);
                }
                case ANALOG_LEVER -> {
                    // Like a throttle: rams up while key one is held, back down while key two is.
                    boolean wasSecond = isPressed(lastPressed, i, 1);
                    // A fresh press steps one notch at once; holding the key winds on from there.
                    boolean wound = tap(i, module, 0,
                            (first && !wasFirst ? 1 : 0) - (second && !wasSecond ? 1 : 0))
                            || wind(i, module, 0, (first ? leverRamp : 0) - (second ? leverRamp : 0));
                    // Clicks only when the value actually moved.
                    if (wound) playAnalogLeverSound(module.value(0));
                    changed |= wound;
                }
                case WHEEL -> {
                    // Key three snaps the wheel back to centre from wherever it's wound to.
                    if (third) {
                        changed |= centre(i, module);
                    } else {
                        // The wheel's axis 0 reads channel 0 minus channel 1.
                        changed |= opposed(i, 0, module, 0, 1, (first ? wheelRamp : 0) - (second ? wheelRamp : 0));
                    }
                }
                case JOYSTICK -> {
                    // Key one recentres it; otherwise mouse motion drives its two axes.
                    if (first) {
                        changed |= centre(i, module);
                    } else {
                        // A plain | rather than || ensures both axes update even when the first
                        // one changes. Vertical motion drives channels 0 and 1, horizontal drives
                        // 2 and 3.
                        changed |= opposed(i, 0, module, 0, 1, mouseY * mouseRamp)
                                | opposed(i, 1, module, 2, 3, mouseX * mouseRamp);
                    }
                }
            }
        }
        // Updated after the loop so every edge test above compares against the previous tick.
        lastPressed = pressed;

        // Push changed signals to the link networks and sync the block.
        if (changed) {
            updateNetworks();
            notifyUpdate();
        }
    }

    private static boolean isPressed(long mask, int module, int key) {
        // Java masks a long shift to 6 bits, so a bit index of 64 or more would wrap onto a low
        // bit.
        return (mask & (1L << (module * DashboardModuleType.MAX_KEYS + key))) != 0;
    }

    // Fractional remainders, one per module and axis: input is turned into whole steps (below),
    // and the part that didn't make up a step waits in winding for the next tick to add to it.

    /** Everything back to neutral: every channel and any wound remainder. */
    private boolean centre(int index, DashboardModule module) {
        for (int axis = 0; axis < AXES; axis++) winding[index * AXES + axis] = 0;
        boolean changed = false;
        for (int channel = 0; channel < module.type().channels(); channel++) {
            changed |= module.setValue(channel, 0);
        }
        return changed;
    }

    /** Banks this tick's motion on one axis and hands back whole notches, keeping the rest so
     * slow turning still adds up. */
    private int notches(int index, int axis, double delta) {
        int slot = index * AXES + axis;
        double wound = winding[slot] + delta;
        // The cast truncates toward zero, so the remainder keeps the sign. For example, 0.7 + 0.6
        // = 1.3 gives 1 and keeps 0.3, while -1.3 gives -1 and keeps -0.3.
        int whole = (int) wound;
        winding[slot] = wound - whole;
        return whole;
    }

    private boolean tap(int index, DashboardModule module, int channel, int step) {
        if (step == 0) return false;
        // Clears the axis-0 leftover so a half-wound partial step cannot add an extra notch right
        // after the tap.
        winding[index * AXES] = 0;
        return module.setValue(channel, module.value(channel) + step);
    }

    private boolean wind(int index, DashboardModule module, int channel, double delta) {
        int step = notches(index, 0, delta);
        // Short-circuits so a zero step never calls setValue.
        return step != 0 && module.setValue(channel, module.value(channel) + step);
    }

    /**
     * Pushes an axis positive or negative, undoing the opposite channel first — the way a wheel
     * works: turning back the other way unwinds itself before it crosses zero, so the axis reads
     * positive-minus-negative.
     */
    private boolean opposed(int index, int axis, DashboardModule module, int positive, int negative, double delta) {
        int step = notches(index, axis, delta);
        if (step == 0) return false;
        int rising = step > 0 ? positive : negative;
        int falling = step > 0 ? negative : positive;
        int magnitude = Math.abs(step);
        // Example: negative at 2 and step +5 takes negative to 0, leaving 3 to add to positive.
        int opposite = module.value(falling);
        boolean changed = false;
        if (opposite > 0) {
            int taken = Math.min(opposite, magnitude);
            changed |= module.setValue(falling, opposite - taken);
            magnitude -= taken;
        }
        if (magnitude > 0) {
            changed |= module.setValue(rising, module.value(rising) + magnitude);
        }
        return changed;
    }

    private void playControlSound(boolean entering) {
        if (level == null || level.isClientSide) return;
        // Pitch varies between 0.95 and 1.05.
        level.playSound(null, worldPosition,
            entering ? AllSoundEvents.CONTROLLER_PUT.getMainEvent() : SimSoundEvents.LINKED_TYPEWRITER_DING.event(),
            SoundSource.BLOCKS, 1, 0.95f + 0.1f * level.getRandom().nextFloat());
    }

    private void playButtonSound(boolean pressed) {
        // level must be non-null here, since this method does not check it.
        level.playSound(null, worldPosition,
            pressed ? SimSoundEvents.LINKED_TYPEWRITER_TAP.event() : SimSoundEvents.LINKED_TYPEWRITER_UNTAP.event(),
            SoundSource.BLOCKS, 1, 1);
    }

    private void playDeskBellSound() {
        AllSoundEvents.DESK_BELL_USE.play(level, null, worldPosition, 1, 1);
    }

    private void playLeverSound(boolean on) {
        level.playSound(null, worldPosition, SoundEvents.LEVER_CLICK, SoundSource.BLOCKS, 0.3f, on ? 0.6f : 0.5f);
    }

    private void playAnalogLeverSound(int value) {
        level.playSound(null, worldPosition, SoundEvents.LEVER_CLICK, SoundSource.BLOCKS, 0.2f,
            0.25f + (value + 5) / 15f * 0.5f);
    }

    @Override
    public void tick() {
        super.tick();
        if (level == null) return;
        if (level.isClientSide) {
            tickSmoothing();
            return;
        }
        if (driver == null) return;
        // A driver who stops sending input, dies, or leaves range loses control.
        if (--driverTimeout <= 0 || !driverStillThere()) {
            releaseControl();
        }
    }

    /** Eases each drawn value toward the synced one and advances the bell's strike timer. */
    private void tickSmoothing() {
        // Any change in module count reallocates all three arrays, restarting every module's
        // animation state.
        if (smoothed.length != modules.size()) {
            smoothed = new LerpedFloat[modules.size()][];
            bellAnimations = new LerpedFloat[modules.size()];
            bellWasPressed = new boolean[modules.size()];
        }
        for (int i = 0; i < modules.size(); i++) {
            DashboardModule module = modules.get(i);
            // Desk bell strikes on the rising edge of its value.
            boolean bellPressed = module.type() == DashboardModuleType.DESK_BELL
                && module.value(0) > 0;
            if (bellAnimations[i] == null) bellAnimations[i] = LerpedFloat.linear().startWithValue(0);
            if (bellPressed && !bellWasPressed[i]) {
                // Falls from 1 to 0 at 0.05 per tick, so it takes 20 ticks.
                bellAnimations[i].startWithValue(1).chase(0, 0.05, LerpedFloat.Chaser.LINEAR);
            }
            bellWasPressed[i] = bellPressed;
            bellAnimations[i].tickChaser();
            // Non-analog modules get no smoothing channels; smoothedFraction falls back to the raw
            // value for them.
            int channels = module.type().analog() ? module.type().channels() : 0;
            // New lerps start at the current value so a newly seen module does not sweep up from
            // zero.
            if (smoothed[i] == null || smoothed[i].length != channels) {
                smoothed[i] = new LerpedFloat[channels];
                for (int channel = 0; channel < channels; channel++)
                    smoothed[i][channel] = LerpedFloat.linear().startWithValue(module.value(channel));
            }
            double rate = drawnRate(module.type());
            for (int channel = 0; channel < channels; channel++) {
                LerpedFloat drawn = smoothed[i][channel];
                int synced = module.value(channel);
                // Snappy for big jumps, timed for single steps: the floor rate is the same one
                // the controls move key-held values at.
                double behind = Math.abs(synced - drawn.getValue());
                // Example: with a rate of 0.5 and a needle 12 behind, it moves max(0.5, 3) = 3
                // this tick.
                drawn.chase(synced, Math.max(rate, behind * CHASE_CATCH_UP), LerpedFloat.Chaser.LINEAR);
                drawn.tickChaser();
            }
        }
    }

    private static double drawnRate(DashboardModuleType type) {
        return switch (type) {
            case ANALOG_LEVER -> CysaTecConfig.dashboardAnalogLeverRamp();
            case WHEEL -> CysaTecConfig.dashboardWheelRamp();
            default -> CysaTecConfig.dashboardRampPerTick();
        };
    }

    /** One channel's drawn 0..1 position, gliding toward its synced value. */
    public float smoothedFraction(int module, int channel, float partialTicks) {
        // This covers calls before the first client tick and for non-analog modules.
        if (module >= smoothed.length || smoothed[module] == null || channel >= smoothed[module].length)
            return fraction(modules.get(module).value(channel));
        // Channel values run from 0 to 15, scaled here to 0..1.
        return Mth.clamp(smoothed[module][channel].getValue(partialTicks) / DashboardModule.MAX_VALUE, 0, 1);
    }

    /** Desk bell strike animation, 1..0. */
    public float bellAnimation(int module, float partialTicks) {
        if (module >= bellAnimations.length || bellAnimations[module] == null) return 0;
        return Mth.clamp(bellAnimations[module].getValue(partialTicks), 0, 1);
    }

    private boolean driverStillThere() {
        Player driver = level.getPlayerByUUID(this.driver);
        return driver != null && driver.isAlive()
            && driver.distanceToSqr(getBlockPos().getCenter()) <= CONTROL_RANGE * CONTROL_RANGE;
    }

    @Override
    public void initialize() {
        super.initialize();
        registerTransmitters();
    }

    /** Registers this block's transmitters; guarded by a flag so it never double-registers. */
    private void registerTransmitters() {
        // Server only. The flag is what keeps a second initialize or read from adding duplicates
        // to the network.
        if (level == null || level.isClientSide || transmittersRegistered) return;
        for (DashboardModule module : modules) {
            for (int channel = 0; channel < module.type().channels(); channel++) {
                DashboardTransmitter transmitter = new DashboardTransmitter(this, module, channel);
                transmitters.add(transmitter);
                Create.REDSTONE_LINK_NETWORK_HANDLER.addToNetwork(level, transmitter);
            }
        }
        transmittersRegistered = true;
    }

    /** Unregisters this block's transmitters and clears them. */
    private void unregisterTransmitters() {
        if (level != null && !level.isClientSide) {
            for (DashboardTransmitter transmitter : transmitters) {
                Create.REDSTONE_LINK_NETWORK_HANDLER.removeFromNetwork(level, transmitter);
            }
        }
        transmitters.clear();
        transmittersRegistered = false;
    }

    /** Pushes the current signals of all transmitters to their networks. */
    private void updateNetworks() {
        if (level == null || level.isClientSide) return;
        for (DashboardTransmitter transmitter : transmitters) {
            Create.REDSTONE_LINK_NETWORK_HANDLER.updateNetworkOf(level, transmitter);
        }
    }

    @Override
    public void remove() {
        // Unloading unregisters but keeps the modules; only destroy drops them as items.
        unregisterTransmitters();
        super.remove();
    }

    @Override
    public void destroy() {
        // Breaking the block gives the modules back.
        unregisterTransmitters();
        dropModules();
        super.destroy();
    }

    private void dropModules() {
        if (level == null || level.isClientSide) return;
        for (DashboardModule module : modules)
            Containers.dropItemStack(level, worldPosition.getX() + 0.5, worldPosition.getY() + 0.5,
                worldPosition.getZ() + 0.5, new ItemStack(module.item()));
    }

    @Override
    public Component getDisplayName() {
        return getBlockState().getBlock().getName();
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return DashboardMenu.create(id, inventory, this);
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        ListTag list = new ListTag();
        for (DashboardModule module : modules)
            list.add(module.save(registries));
        tag.put("Modules", list);
        // The driver is saved and synced; the timeout is not.
        if (driver != null) tag.putUUID("Driver", driver);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        // The transmitters are rebuilt around the freshly loaded module objects. Each fits check
        // runs against modules already accepted, so overlapping or out-of-bounds entries are
        // skipped.
        unregisterTransmitters();
        modules.clear();
        ListTag list = tag.getList("Modules", CompoundTag.TAG_COMPOUND);
        for (int i = 0; i < list.size() && modules.size() < MAX_MODULES; i++) {
            DashboardModule module = DashboardModule.load(list.getCompound(i), registries);
            if (module != null && fits(module.type(), module.column(), module.row()))
                modules.add(module);
        }
        driver = tag.hasUUID("Driver") ? tag.getUUID("Driver") : null;
        registerTransmitters();
    }

    @Override
    protected AABB createRenderBoundingBox() {
        // Inflated half a block because the panel's top step reaches 18.25 pixels, above the
        // block.
        return new AABB(worldPosition).inflate(0.5);
    }

    public static float fraction(int value) {
        // 15 is the full signal value.
        return Mth.clamp(value / (float) DashboardModule.MAX_VALUE, 0, 1);
    }
}
