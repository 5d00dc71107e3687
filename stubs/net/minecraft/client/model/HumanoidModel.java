// Stand-in for Minecraft's net.minecraft.client.model.HumanoidModel, written for this project; not the library's code.
package net.minecraft.client.model;

public class HumanoidModel {
    public enum ArmPose {
        CROSSBOW_HOLD
    }
}
