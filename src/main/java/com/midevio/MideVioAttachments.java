/*
 * Registers one serializable data attachment that holds a player's depot storage. It uses a
 * deferred register, which must be hooked to the mod event bus before registries are built so the
 * DEPOT holder can resolve.
 */
package com.midevio;

import com.midevio.platform.neoforge.NeoForgeDepotStorage;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class MideVioAttachments {
    private static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, MideVio.MODID);

    /**
     * Each holder starts with a new empty storage, and copyOnDeath carries the depot over to the
     * respawned player instead of dropping it.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<NeoForgeDepotStorage>> DEPOT =
            ATTACHMENTS.register("depot", () -> AttachmentType
                    .serializable(NeoForgeDepotStorage::new)
                    .copyOnDeath()
                    .build());

    private MideVioAttachments() {
    }

    public static void register(IEventBus modBus) {
        ATTACHMENTS.register(modBus);
    }
}
