// Stand-in for Forge's RegisterCapabilitiesEvent: posted on the mod bus for mods to declare their capability types.
package net.minecraftforge.common.capabilities;

import net.neoforged.bus.api.Event;

public class RegisterCapabilitiesEvent extends Event {
    /** CapabilityManager already knows a capability by its token's type name. */
    public <T> void register(Class<T> type) {
    }
}
