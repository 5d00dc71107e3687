/*
 * Starts a game host in the run directory, advances it twenty ticks, then prints how many blocks,
 * items, block-entity types and entity types sit in the cysatec namespace. It also prints the
 * total payload count, unfiltered, and how many cysatec renderers the host holds, then exits;
 * every namespace test goes through mine.
 */
package example;

import host.Game;
import host.GameHost;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.neoforge.network.PacketDistributor;

import java.nio.file.Path;

/** Starts the stand-in host with the mod, runs 20 ticks and prints what the mod registered. */
public class Start {
    public static void main(String[] args) {
        Game host = GameHost.start(Path.of("run"));
        host.tick(20);
        System.out.println("blocks: " + count(BuiltInRegistries.BLOCK));
        System.out.println("items: " + count(BuiltInRegistries.ITEM));
        System.out.println("block-entity types: " + count(BuiltInRegistries.BLOCK_ENTITY_TYPE));
        System.out.println("entity types: " + count(BuiltInRegistries.ENTITY_TYPE));
        System.out.println("payloads: " + PacketDistributor.PAYLOADS.size());
        // Block-entity and entity renderers sit in separate maps keyed by type; each map's keys
        // are filtered to cysatec types and the two counts are added.
        System.out.println("renderers: " + (host.renderers.blockEntityRenderers.keySet().stream().filter(type -> mine(BuiltInRegistries.BLOCK_ENTITY_TYPE, type)).count()
                + host.renderers.entityRenderers.keySet().stream().filter(type -> mine(BuiltInRegistries.ENTITY_TYPE, type)).count()));
        System.exit(0);
    }

    private static <T> long count(Registry<T> registry) {
        long n = 0;
        for (T entry : registry) if (mine(registry, entry)) n++;
        return n;
    }

    private static <T> boolean mine(Registry<T> registry, T entry) {
        return registry.getKey(entry).getNamespace().equals("cysatec");
    }
}
