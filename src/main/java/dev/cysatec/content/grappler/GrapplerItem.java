/*
 * Fires a grappler plunger entity and bills each shot. On the client, use triggers recoil unless
 * sneaking. On the server, use retracts the player's active plunger and, unless sneaking, spawns a
 * new one. The new plunger starts at a barrel point clipped against blocks and flies toward
 * whatever the player aims at within AIM_RANGE. chargeForShot takes backtank air first and falls
 * back to item durability. The durability bar is drawn by Create's BacktankUtil against MAX_USES.
 */
package dev.cysatec.content.grappler;

import com.simibubi.create.content.equipment.armor.BacktankUtil;
import com.simibubi.create.content.equipment.zapper.ShootableGadgetItemMethods;
import com.simibubi.create.foundation.utility.RaycastHelper;

import dev.ryanhcode.sable.Sable;
import dev.cysatec.client.GrapplerRecoil;
import dev.cysatec.registry.CysaTecSounds;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

public class GrapplerItem extends Item {
    /**
     * Also used as the item's durability, so without backtank air the grappler lasts this many
     * shots.
     */
    public static final int MAX_USES = 10;
    public static final int AIR_PER_SHOT = 40;

    /**
     * Applied only on the server, and only after a real shot, not after a sneak-retract.
     */
    private static final int COOLDOWN_TICKS = 15;

    private static final Vec3 BARREL_OFFSET = new Vec3(0.2f, -0.25, 2);
    private static final double AIM_RANGE = 48.0;
    private static final float LAUNCH_VELOCITY = 1.35f;

    public GrapplerItem(Properties properties) {
        super(properties.durability(MAX_USES));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack itemstack = player.getItemInHand(hand);

        // Matches the server side, where sneaking only retracts and never fires.
        if (level.isClientSide() && !player.isShiftKeyDown()) {
            GrapplerRecoil.trigger(hand, player.position());
        }

        if (!level.isClientSide) {
            GrapplerPlungerEntity active = GrapplerPlungerEntity.findActive(player);

            // Sneaking retracts any active plunger and returns early, with no new shot, sound or
            // cooldown.
            if (player.isShiftKeyDown()) {
                if (active != null) active.retract();
                return InteractionResultHolder.success(itemstack);
            }

            // Only one plunger per player. The previous one is retracted before the new one is
            // spawned.
            if (active != null) {
                active.retract();
            }

            Vec3 barrel = barrelPos(player, hand);

            GrapplerPlungerEntity plunger = new GrapplerPlungerEntity(level, player);
            plunger.setPos(barrel);
            // This sets the plunger's rotation from the player's view. Its velocity is then
            // replaced by launchMotion.
            plunger.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0F, LAUNCH_VELOCITY, 0.0F);
            // Aligns the previous position with the spawn point so the first rendered frame does
            // not interpolate from elsewhere.
            plunger.setOldPosAndRot();
            plunger.setDeltaMovement(launchMotion(player, barrel));
            level.addFreshEntity(plunger);

            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    CysaTecSounds.GRAPPLER_USE.get(), SoundSource.PLAYERS, 1.0f, 1.0f);

            player.getCooldowns().addCooldown(this, COOLDOWN_TICKS);
        }

        // The client reaches this on every use. The server reaches it only after a shot.
        player.awardStat(Stats.ITEM_USED.get(this));
        return InteractionResultHolder.sidedSuccess(itemstack, level.isClientSide());
    }

    private static Vec3 barrelPos(Player player, InteractionHand hand) {
        Level level = player.level();
        Vec3 pos = ShootableGadgetItemMethods.getGunBarrelVec(player, hand == InteractionHand.MAIN_HAND, BARREL_OFFSET);
        // Clips from the eye to the muzzle point so the plunger does not spawn inside a wall. On a
        // miss the location is the muzzle point itself.
        BlockHitResult hit = level.clip(new ClipContext(player.getEyePosition(), pos, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, CollisionContext.empty()));
        pos = hit.getLocation();

        return Sable.HELPER.projectOutOfSubLevel(level, pos);
    }

    private static Vec3 launchMotion(Player player, Vec3 barrel) {
        Level level = player.level();
        BlockHitResult hit = RaycastHelper.rayTraceRange(level, player, AIM_RANGE);
        // With nothing in range, the unit look vector is used, so the speed is 1 rather than
        // LAUNCH_VELOCITY.
        if (hit == null) {
            return player.getLookAngle();
        }
        Vec3 target = hit.getLocation();
        target = Sable.HELPER.projectOutOfSubLevel(level, target);
        // Example: barrel (0,64,0) and target (3,64,4) give direction (0.6,0,0.8), scaled to
        // (0.81,0,1.08).
        return target.subtract(barrel).normalize().scale(LAUNCH_VELOCITY);
    }

    /**
     * Creative players pay nothing. With no backtank air and no grappler found anywhere, the shot
     * is free.
     */
    public static void chargeForShot(Player player) {
        if (player.isCreative()) return;
        if (consumeBacktankAir(player, AIR_PER_SHOT)) return;

        // Checks the main hand before the off hand, charging one durability point.
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack held = player.getItemInHand(hand);
            if (held.getItem() instanceof GrapplerItem) {
                held.hurtAndBreak(1, player, LivingEntity.getSlotForHand(hand));
                return;
            }
        }
        Inventory inv = player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack stack = inv.getItem(i);
            if (stack.getItem() instanceof GrapplerItem) {
                // A grappler found in the inventory is damaged as if held in the main hand.
                stack.hurtAndBreak(1, player, EquipmentSlot.MAINHAND);
                return;
            }
        }
    }

    private static boolean consumeBacktankAir(Player player, int cost) {
        List<ItemStack> backtanks = BacktankUtil.getAllWithAir(player);
        if (backtanks.isEmpty()) return false;
        // Only the first tank with air is drained, by the full cost.
        BacktankUtil.consumeAir(player, backtanks.getFirst(), cost);
        return true;
    }

    /**
     * A malformed or unregistered sound id is silently skipped.
     */
    public static void playSimulatedSound(Level level, Entity at, String sound, float volume, float pitch) {
        ResourceLocation id = ResourceLocation.tryParse(sound);
        if (id == null) return;
        SoundEvent event = BuiltInRegistries.SOUND_EVENT.get(id);
        if (event == null) return;
        level.playSound(null, at.getX(), at.getY(), at.getZ(), event, SoundSource.PLAYERS, volume, pitch);
    }

    @Override
    public boolean isBarVisible(ItemStack stack) {
        return BacktankUtil.isBarVisible(stack, MAX_USES);
    }

    @Override
    public int getBarWidth(ItemStack stack) {
        return BacktankUtil.getBarWidth(stack, MAX_USES);
    }

    @Override
    public int getBarColor(ItemStack stack) {
        return BacktankUtil.getBarColor(stack, MAX_USES);
    }

    @Override
    public boolean onEntitySwing(ItemStack stack, LivingEntity entity, InteractionHand hand) {
        return true;
    }
}
