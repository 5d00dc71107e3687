// Stand-in for Create's com.simibubi.create.content.equipment.zapper.ShootableGadgetItemMethods, written for this project; not the library's code.
package com.simibubi.create.content.equipment.zapper;

import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class ShootableGadgetItemMethods {

    // The barrel point of a gadget held in the given hand: offset (x to the holding side, y up,
    // z forward) from the eyes in the player's look frame.
    public static Vec3 getGunBarrelVec(Player player, boolean mainHand, Vec3 rightHandForward) {
        Vec3 forward = Vec3.directionFromRotation(player.getXRot(), player.getYRot());
        Vec3 right = Vec3.directionFromRotation(0, player.getYRot()).cross(new Vec3(0, 1, 0)).normalize();
        Vec3 up = right.cross(forward);
        boolean rightHand = mainHand == (player.getMainArm() == HumanoidArm.RIGHT);
        double side = rightHand ? rightHandForward.x : -rightHandForward.x;
        return player.getEyePosition()
                .add(right.scale(side))
                .add(up.scale(rightHandForward.y))
                .add(forward.scale(rightHandForward.z));
    }
}
