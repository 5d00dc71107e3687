// Stand-in for Create's com.simibubi.create.content.contraptions.AbstractContraptionEntity, written for this project; not the library's code.
package com.simibubi.create.content.contraptions;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

// No contraptions are assembled by the stand-in; one set on the entity is only held.
public abstract class AbstractContraptionEntity extends Entity {

    protected Contraption contraption;

    public AbstractContraptionEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public Contraption getContraption() {
        return contraption;
    }

    public void disassemble() {
        discard();
    }
}
