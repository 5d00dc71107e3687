// Stand-in for Minecraft's net.minecraft.client.CameraType, written for this project; not the library's code.
package net.minecraft.client;

public enum CameraType {
    FIRST_PERSON,
    THIRD_PERSON_BACK;

    public boolean isFirstPerson() {
        return this == FIRST_PERSON;
    }
}
