// Stand-in for Forge's AttachCapabilitiesEvent: posted for each new entity; adds providers to its capabilities.
package net.minecraftforge.event;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.neoforged.bus.api.Event;

public class AttachCapabilitiesEvent<T> extends Event {
    private final T object;

    public AttachCapabilitiesEvent(T object) {
        this.object = object;
    }

    public T getObject() {
        return object;
    }

    public void addCapability(ResourceLocation key, ICapabilityProvider provider) {
        ((Entity) object).capabilities.add(key, provider);
    }
}
