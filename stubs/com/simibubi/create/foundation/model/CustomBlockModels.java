// Stand-in for Create's com.simibubi.create.foundation.model.CustomBlockModels, written for this project; not the library's code.
package com.simibubi.create.foundation.model;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;

// Swaps are recorded by block id and applied to the block's baked model.
public class CustomBlockModels {

    private final Map<ResourceLocation, Function<BakedModel, ? extends BakedModel>> swaps = new HashMap<>();

    public void register(ResourceLocation block, Function<BakedModel, ? extends BakedModel> swapper) {
        swaps.put(block, swapper);
    }

    // The model a block's baked model becomes once models bake: its swap's, else itself.
    public BakedModel swap(ResourceLocation block, BakedModel model) {
        Function<BakedModel, ? extends BakedModel> swapper = swaps.get(block);
        return swapper == null ? model : swapper.apply(model);
    }
}
