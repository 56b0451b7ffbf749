// Stand-in for Minecraft's Options: the key mappings and categories shown in the controls screen.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Options {
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    public final Set<String> keyCategories = new LinkedHashSet<>();
}
