// Stand-in for Minecraft's Identifier: the newer name of ResourceLocation, with its factories.
package net.minecraft.resources;

public class Identifier extends ResourceLocation {
    private Identifier(String namespace, String path) {
        super(namespace, path);
    }

    /** Gives null instead of throwing when either part is invalid. */
    public static Identifier tryBuild(String namespace, String path) {
        return isValidNamespace(namespace) && isValidPath(path) ? new Identifier(namespace, path) : null;
    }

    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    public static Identifier parse(String location) {
        String[] parts = split(location);
        return new Identifier(parts[0], parts[1]);
    }
}
