package dev.cysatec.client;

import com.simibubi.create.foundation.block.connected.CTModel;

import net.minecraft.client.resources.model.BakedModel;

/**
 * The bullet tank's baked model with connected textures, laid out by {@link BulletTankCTBehaviour}.
 */
public class BulletTankModel extends CTModel {

    public BulletTankModel(BakedModel originalModel) {
        super(originalModel, new BulletTankCTBehaviour());
    }
}
