// Stand-in for Fabric Loader's ModInitializer: a "main" entrypoint, run first on every side.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
