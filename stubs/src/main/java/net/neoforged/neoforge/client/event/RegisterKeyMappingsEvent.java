// Stand-in for NeoForge's RegisterKeyMappingsEvent: adds key mappings and their categories to the controls.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
    private final Options options;

    public RegisterKeyMappingsEvent(Options options) {
        this.options = options;
    }

    public void registerCategory(String category) {
        options.keyCategories.add(category);
    }

    public void register(KeyMapping mapping) {
        options.keyMappings.add(mapping);
    }
}
