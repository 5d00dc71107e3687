// Stand-in for Create's com.simibubi.create.content.redstone.link.RedstoneLinkNetworkHandler, written for this project; not the library's code.
package com.simibubi.create.content.redstone.link;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.createmod.catnip.data.Couple;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;

// One network per level and frequency pair: every listening member receives the strongest
// strength transmitted by the network's other members.
public class RedstoneLinkNetworkHandler {

    private final Map<LevelAccessor, Map<Couple<Frequency>, Set<IRedstoneLinkable>>> connections = new WeakHashMap<>();

    private Set<IRedstoneLinkable> networkOf(LevelAccessor world, IRedstoneLinkable actor) {
        return connections.computeIfAbsent(world, w -> new HashMap<>())
                .computeIfAbsent(actor.getNetworkKey(), k -> new LinkedHashSet<>());
    }

    public void addToNetwork(LevelAccessor world, IRedstoneLinkable actor) {
        networkOf(world, actor).add(actor);
        updateNetworkOf(world, actor);
    }

    public void removeFromNetwork(LevelAccessor world, IRedstoneLinkable actor) {
        Map<Couple<Frequency>, Set<IRedstoneLinkable>> networks = connections.get(world);
        if (networks == null)
            return;
        Set<IRedstoneLinkable> network = networks.get(actor.getNetworkKey());
        if (network == null)
            return;
        network.remove(actor);
        if (network.isEmpty()) {
            networks.remove(actor.getNetworkKey());
            return;
        }
        updateNetworkOf(world, actor);
    }

    public void updateNetworkOf(LevelAccessor world, IRedstoneLinkable actor) {
        Set<IRedstoneLinkable> network = networkOf(world, actor);
        int power = 0;
        List<IRedstoneLinkable> listeners = new ArrayList<>();
        for (Iterator<IRedstoneLinkable> it = network.iterator(); it.hasNext(); ) {
            IRedstoneLinkable other = it.next();
            if (!other.isAlive()) {
                it.remove();
                continue;
            }
            // Members count here at any distance, unlike Create, which only links a transmitter
            // and a receiver that are within its configured link range.
            if (other.isListening())
                listeners.add(other);
            else
                power = Math.max(power, other.getTransmittedStrength());
        }
        for (IRedstoneLinkable listener : listeners)
            listener.setReceivedStrength(power);
    }

    // Two frequencies are equal when their items and components are.
    public static class Frequency {
        public static final Frequency EMPTY = new Frequency(ItemStack.EMPTY);

        private final ItemStack stack;

        private Frequency(ItemStack stack) {
            this.stack = stack;
        }

        public static Frequency of(ItemStack stack) {
            return stack.isEmpty() ? EMPTY : new Frequency(stack.copyWithCount(1));
        }

        public ItemStack getStack() {
            return stack;
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof Frequency other && ItemStack.isSameItemSameComponents(stack, other.stack);
        }

        @Override
        public int hashCode() {
            return stack.getItem().hashCode();
        }
    }
}
