// Stand-in for Create's com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.INamedIconOptions, written for this project; not the library's code.
package com.simibubi.create.foundation.blockEntity.behaviour.scrollValue;

import com.simibubi.create.foundation.gui.AllIcons;

public interface INamedIconOptions {

    AllIcons getIcon();

    String getTranslationKey();
}
