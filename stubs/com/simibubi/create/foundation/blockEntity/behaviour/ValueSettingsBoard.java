// Stand-in for Create's com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBoard, written for this project; not the library's code.
package com.simibubi.create.foundation.blockEntity.behaviour;

import java.util.List;

import net.minecraft.network.chat.Component;

public record ValueSettingsBoard(Component title, int maxValue, int milestoneInterval, List<Component> rows,
        ValueSettingsFormatter formatter) {
}
