// Stand-in for Create's com.simibubi.create.foundation.model.ModelSwapper, written for this project; not the library's code.
package com.simibubi.create.foundation.model;

public class ModelSwapper {

    private final CustomBlockModels customBlockModels = new CustomBlockModels();

    public CustomBlockModels getCustomBlockModels() {
        return customBlockModels;
    }
}
