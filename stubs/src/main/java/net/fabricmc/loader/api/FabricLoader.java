// Stand-in for Fabric Loader's FabricLoader: the config folder is the host's runDir/config.
package net.fabricmc.loader.api;

import java.nio.file.Path;

import standin.Game;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return () -> Game.get().configDir();
    }

    Path getConfigDir();
}
