// Stand-in for NeoForge's IConfigSpec: a config spec that can be read from its TOML file.
package net.neoforged.fml.config;

import java.nio.file.Path;

public interface IConfigSpec {
    void load(Path file);
}
