// Stand-in for Create's com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType, written for this project; not the library's code.
package com.simibubi.create.foundation.blockEntity.behaviour;

public class BehaviourType<T extends BlockEntityBehaviour> {

    private final String name;

    public BehaviourType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
