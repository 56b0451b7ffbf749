// Stand-in for AE2's StorageHelper: powered moves into and out of a network's storage (power is not counted here).
package appeng.api.storage;

import appeng.api.config.Actionable;
import appeng.api.networking.energy.IEnergySource;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEKey;

public final class StorageHelper {
    private StorageHelper() {
    }

    public static long poweredExtraction(IEnergySource energy, MEStorage storage, AEKey what, long amount, IActionSource source, Actionable mode) {
        return storage.extract(what, amount, mode);
    }

    public static long poweredInsert(IEnergySource energy, MEStorage storage, AEKey what, long amount, IActionSource source, Actionable mode) {
        return storage.insert(what, amount, mode);
    }
}
