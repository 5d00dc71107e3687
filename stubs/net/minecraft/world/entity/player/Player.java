// Stand-in for Minecraft's net.minecraft.world.entity.player.Player, written for this project; not the library's code.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stat;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.neoforged.neoforge.common.NeoForgeMod;

/**
 * Stores inventory, abilities, cooldowns, game mode and open menu for a player, and records chat
 * messages, action-bar messages and notify sounds in public lists.
 */
public abstract class Player extends LivingEntity {
    private static final EntityDimensions DIMENSIONS = new EntityDimensions(0.6F, 1.8F, 1.62F);
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    protected GameType gameMode = GameType.SURVIVAL;
    /** Messages shown to this player, in order; the boolean of displayClientMessage picks the list. */
    public final List<Component> actionBarMessages = new ArrayList<>(), chatMessages = new ArrayList<>();
    public final List<SoundEvent> notifySounds = new ArrayList<>();

    public Player(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
        super(null, level);
        this.gameProfile = gameProfile;
        setUUID(gameProfile.getId());
        moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, 0.0F);
        attributes.put(NeoForgeMod.CREATIVE_FLIGHT, new AttributeInstance(NeoForgeMod.CREATIVE_FLIGHT, instance -> {}));
        inventoryMenu = new InventoryMenu();
        containerMenu = inventoryMenu;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {}
    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {}

    @Override
    public void tick() {
        super.tick();
        cooldowns.tick();
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) { return DIMENSIONS; }

    public GameProfile getGameProfile() { return gameProfile; }
    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    public ItemCooldowns getCooldowns() { return cooldowns; }
    public boolean isCreative() { return gameMode == GameType.CREATIVE; }

    /** Sets the game mode and the abilities that come with it; false when it is the mode already. */
    public boolean setGameMode(GameType mode) {
        if (mode == gameMode) return false;
        gameMode = mode;
        abilities.mayfly = mode == GameType.CREATIVE || mode == GameType.SPECTATOR;
        abilities.instabuild = mode == GameType.CREATIVE;
        abilities.flying = mode == GameType.SPECTATOR || abilities.flying && abilities.mayfly;
        onUpdateAbilities();
        return true;
    }

    @Override
    public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            default -> inventory.armor.get(slot.getIndex());
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.setItem(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            default -> inventory.armor.set(slot.getIndex(), stack);
        }
    }

    public float getFlyingSpeed() {
        return abilities.flying && !isPassenger() ? abilities.getFlyingSpeed() : 0.02F;
    }

    /** NeoForge's rule: flight is allowed by the abilities or by a positive creative-flight attribute. */
    public boolean mayFly() {
        AttributeInstance flight = getAttribute(NeoForgeMod.CREATIVE_FLIGHT);
        return abilities.mayfly || flight != null && flight.getValue() > 0.0;
    }

    /** A player who may fly takes no fall damage; otherwise each block past three hurts one point. */
    public boolean causeFallDamage(float fallDistance, float multiplier, net.minecraft.world.damagesource.DamageSource source) {
        // In this stub the damage goes straight to hurt, without Minecraft's fall sound, stat or
        // jump-boost and safe-fall reductions.
        if (mayFly()) return false;
        int damage = (int) Math.ceil((fallDistance - 3.0F) * multiplier);
        return damage > 0 && hurt(source, damage);
    }

    /** A melee hit: the target may take it as an interaction instead (skipAttackInteraction), else it is hurt. */
    public void attack(Entity target) {
        // Always deals one point here, while Minecraft works damage out from the attack-damage
        // attribute, enchantments, critical hits and the attack cooldown.
        if (!target.skipAttackInteraction(this)) target.hurt(level().damageSources().playerAttack(this), 1.0F);
    }

    public void onUpdateAbilities() {}

    /**
     * Stats are dropped in this stub.
     */
    public void awardStat(Stat<?> stat) {}

    public void displayClientMessage(Component message, boolean actionBar) {
        (actionBar ? actionBarMessages : chatMessages).add(message);
    }

    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
        notifySounds.add(sound);
    }

    public OptionalInt openMenu(MenuProvider provider) {
        return openMenu(provider, buffer -> {});
    }

    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        return OptionalInt.empty();
    }

    /** Closes the open menu; what is left on its cursor goes back to the inventory. */
    public void closeContainer() {
        getInventory().placeItemBackInInventory(containerMenu.getCarried());
        containerMenu.setCarried(ItemStack.EMPTY);
        containerMenu = inventoryMenu;
    }

}
