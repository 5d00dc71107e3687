package dev.cysatec;

import host.Game;
import host.GameHost;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/** Boots the stand-in host once per test JVM, and acts as its player. */
public final class TestGame {
    private TestGame() {}

    public static Game game() {
        return GameHost.start(Path.of("target", "test-game"));
    }

    /** How many entries of the registry are the mod's. */
    public static <T> long count(Registry<T> registry) {
        long n = 0;
        for (T entry : registry) if (registry.getKey(entry).getNamespace().equals(CysaTec.ID)) n++;
        return n;
    }

    /** The last action-bar message the player was shown, as its text; empty when there is none. */
    public static String lastMessage() {
        List<Component> messages = game().player.actionBarMessages;
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1).getString();
    }

    /** The server owner writes the config file and the game loads it; an empty file puts the defaults back. */
    public static void writeConfig(String toml) {
        Game game = game();
        Path file = game.gameDir.resolve("config").resolve("cysatec-common.toml");
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, toml);
            game.loadConfig();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs body with the config file holding toml, then puts the defaults back. */
    public static void withConfig(String toml, Runnable body) {
        writeConfig(toml);
        try {
            body.run();
        } finally {
            writeConfig("");
        }
    }

    /** The player uses the item on the top face of a concrete block set at support; returns the cell above. */
    public static BlockPos useOnTop(Item item, BlockPos support) {
        Game game = game();
        game.level.setBlockAndUpdate(support, Blocks.WHITE_CONCRETE.defaultBlockState());
        game.player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(item));
        game.rightClickBlock(support, Direction.UP);
        return support.above(1);
    }
}
