package com.midevio.platform.neoforge;

import com.midevio.storage.DepotStorage;

import net.neoforged.neoforge.common.util.ValueIOSerializable;

/**
 * The depot as a NeoForge player attachment; it is saved and loaded through DepotStorage's own
 * serialize and deserialize.
 */
public final class NeoForgeDepotStorage extends DepotStorage implements ValueIOSerializable {
}
