// Stand-in for Minecraft's Entity as the loaders patch it: NeoForge data attachments, Forge capabilities, and save/load.
package net.minecraft.world.entity;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityDispatcher;
import net.minecraftforge.common.util.LazyOptional;
import net.neoforged.neoforge.attachment.AttachmentHolder;

public abstract class Entity extends AttachmentHolder {
    /** Forge capabilities, filled by the host's AttachCapabilitiesEvent when the entity is made. */
    public final CapabilityDispatcher capabilities = new CapabilityDispatcher();

    /**
     * Always empty here; Minecraft's Entity returns its level's registry access.
     */
    public RegistryAccess registryAccess() {
        return RegistryAccess.EMPTY;
    }

    public <T> LazyOptional<T> getCapability(Capability<T> capability) {
        return capabilities.getCapability(capability, null);
    }

    /**
     * Unlike Minecraft, no position, motion, UUID or other entity fields are saved; only subclass
     * data, attachments and capabilities.
     */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        addAdditionalSaveData(tag);
        CompoundTag attachments = serializeAttachments(registryAccess());
        if (!attachments.isEmpty()) {
            tag.put("neoforge:attachments", attachments);
        }
        CompoundTag caps = capabilities.serializeNBT(registryAccess());
        if (!caps.isEmpty()) {
            tag.put("ForgeCaps", caps);
        }
        return tag;
    }

    public void load(CompoundTag tag) {
        readAdditionalSaveData(tag);
        deserializeAttachments(registryAccess(), tag.getCompoundOrEmpty("neoforge:attachments"));
        capabilities.deserializeNBT(registryAccess(), tag.getCompoundOrEmpty("ForgeCaps"));
    }

    protected abstract void addAdditionalSaveData(CompoundTag tag);

    protected abstract void readAdditionalSaveData(CompoundTag tag);
}
