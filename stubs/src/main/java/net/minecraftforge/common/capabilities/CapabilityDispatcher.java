// Stand-in for Forge's CapabilityDispatcher: the providers attached to one entity, asked in order, and the
// saved ones written under their names.
package net.minecraftforge.common.capabilities;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.util.LazyOptional;

public class CapabilityDispatcher implements ICapabilityProvider {
    private final Map<ResourceLocation, ICapabilityProvider> providers = new LinkedHashMap<>();

    /**
     * Providers are added one at a time, and a repeated id replaces the earlier provider in place,
     * while Forge builds the dispatcher once and its attach event refuses duplicate keys.
     */
    public void add(ResourceLocation id, ICapabilityProvider provider) {
        providers.put(id, provider);
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
        for (ICapabilityProvider provider : providers.values()) {
            LazyOptional<T> found = provider.getCapability(capability, side);
            if (found.isPresent()) {
                return found;
            }
        }
        return LazyOptional.empty();
    }

    public CompoundTag serializeNBT(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        providers.forEach((id, provider) -> {
            if (provider instanceof ICapabilitySerializable<?> serializable) {
                tag.put(id.toString(), serializable.serializeNBT(registries));
            }
        });
        return tag;
    }

    @SuppressWarnings("unchecked")
    public void deserializeNBT(HolderLookup.Provider registries, CompoundTag tag) {
        providers.forEach((id, provider) -> {
            if (provider instanceof ICapabilitySerializable<?> serializable && tag.contains(id.toString())) {
                ((ICapabilitySerializable<Tag>) serializable).deserializeNBT(registries, tag.get(id.toString()));
            }
        });
    }
}
