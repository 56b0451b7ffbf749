// Stand-in for Forge's RegisterKeyMappingsEvent: posted on the mod bus; adds key mappings, under their categories, to the controls.
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.neoforged.bus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    private final Options options;

    public RegisterKeyMappingsEvent(Options options) {
        this.options = options;
    }

    public void register(KeyMapping mapping) {
        options.keyMappings.add(mapping);
        options.keyCategories.add(mapping.getCategory());
    }
}
