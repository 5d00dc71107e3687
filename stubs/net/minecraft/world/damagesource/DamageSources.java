// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSources, written for this project; not the library's code.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.player.Player;

/** A level's damage sources; the stand-in keys them by their message id only. */
public class DamageSources {
    private final DamageSource inFire = new DamageSource("inFire");

    public DamageSource inFire() { return inFire; }

    public DamageSource fall() { return new DamageSource("fall"); }

    public DamageSource playerAttack(Player attacker) { return new DamageSource("player"); }
}
