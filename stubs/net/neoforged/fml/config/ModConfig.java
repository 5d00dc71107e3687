// Stand-in for NeoForge's net.neoforged.fml.config.ModConfig, written for this project; not the library's code.
package net.neoforged.fml.config;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;

import com.electronwill.nightconfig.toml.TomlParser;

import net.neoforged.neoforge.common.ModConfigSpec;

public record ModConfig(Type type, ModConfigSpec spec, String fileName) {
    public enum Type { COMMON }

    /** Loads configDir/fileName into the spec when the file exists; returns whether it did. */
    public boolean load(Path configDir) throws IOException {
        Path file = configDir.resolve(fileName);
        if (!Files.isRegularFile(file)) return false;
        try (Reader reader = Files.newBufferedReader(file)) {
            spec.acceptConfig(new TomlParser().parse(reader));
        }
        return true;
    }
}
