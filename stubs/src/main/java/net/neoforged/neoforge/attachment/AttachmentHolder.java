// Stand-in for NeoForge's AttachmentHolder: data attached to an entity by type, made on first use,
// saved under the type's registry name and copied to a respawned player.
package net.neoforged.neoforge.attachment;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.neoforged.neoforge.common.util.ValueIOSerializable;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public abstract class AttachmentHolder {
    private final Map<AttachmentType<?>, Object> attachments = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        return (T) attachments.computeIfAbsent(type, ignored -> type.defaultValue.get());
    }

    public <T> T getData(Supplier<AttachmentType<T>> type) {
        return getData(type.get());
    }

    public boolean hasData(AttachmentType<?> type) {
        return attachments.containsKey(type);
    }

    protected CompoundTag serializeAttachments(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        attachments.forEach((type, value) -> {
            if (type.serializable) {
                tag.put(NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type).toString(), save(registries, value));
            }
        });
        return tag;
    }

    protected void deserializeAttachments(HolderLookup.Provider registries, CompoundTag tag) {
        for (String key : tag.keySet()) {
            AttachmentType<?> type = NeoForgeRegistries.ATTACHMENT_TYPES.getValue(ResourceLocation.parse(key));
            if (type != null && type.serializable) {
                attachments.put(type, load(registries, type, tag.getCompoundOrEmpty(key)));
            }
        }
    }

    /** On death only the copyOnDeath types move to the new holder; otherwise every saved type does. */
    protected void copyAttachmentsFrom(AttachmentHolder other, boolean isDeath) {
        other.attachments.forEach((type, value) -> {
            if (type.serializable && (!isDeath || type.copyOnDeath)) {
                attachments.put(type, load(other.registriesForCopy(), type, save(other.registriesForCopy(), value)));
            }
        });
    }

    private HolderLookup.Provider registriesForCopy() {
        // Copies here use an empty registry set; NeoForge copies with the entity's own registry
        // access.
        return net.minecraft.core.RegistryAccess.EMPTY;
    }

    private static CompoundTag save(HolderLookup.Provider registries, Object value) {
        TagValueOutput output = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, registries);
        ((ValueIOSerializable) value).serialize(output);
        return output.buildResult();
    }

    private static Object load(HolderLookup.Provider registries, AttachmentType<?> type, CompoundTag tag) {
        Object value = type.defaultValue.get();
        ((ValueIOSerializable) value).deserialize(TagValueInput.create(ProblemReporter.DISCARDING, registries, tag));
        return value;
    }
}
