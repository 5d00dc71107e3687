// Stand-in for Create's com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBehaviour, written for this project; not the library's code.
package com.simibubi.create.foundation.blockEntity.behaviour;

public interface ValueSettingsBehaviour {

    record ValueSettings(int row, int value) {
    }
}
