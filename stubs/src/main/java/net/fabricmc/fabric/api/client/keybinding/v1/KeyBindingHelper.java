// Stand-in for Fabric API's KeyBindingHelper: adds a key mapping and its category to the controls.
package net.fabricmc.fabric.api.client.keybinding.v1;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;

public final class KeyBindingHelper {
    private KeyBindingHelper() {
    }

    public static KeyMapping registerKeyBinding(KeyMapping keyBinding) {
        Options options = Minecraft.getInstance().options;
        options.keyCategories.add(keyBinding.getCategory());
        options.keyMappings.add(keyBinding);
        return keyBinding;
    }
}
