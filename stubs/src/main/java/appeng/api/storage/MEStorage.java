// Stand-in for AE2's MEStorage: a network's storage, the amount held per key; it takes any amount.
package appeng.api.storage;

import java.util.LinkedHashMap;
import java.util.Map;

import appeng.api.config.Actionable;
import appeng.api.stacks.AEKey;

public class MEStorage {
    public final Map<AEKey, Long> stacks = new LinkedHashMap<>();

    public long insert(AEKey what, long amount, Actionable mode) {
        if (mode == Actionable.MODULATE) {
            stacks.merge(what, amount, Long::sum);
        }
        return amount;
    }

    /** Takes up to the amount held; a key taken to zero is gone. */
    public long extract(AEKey what, long amount, Actionable mode) {
        long stored = stacks.getOrDefault(what, 0L);
        long taken = Math.min(amount, stored);
        if (mode == Actionable.MODULATE && taken > 0) {
            if (taken == stored) {
                stacks.remove(what);
            } else {
                stacks.put(what, stored - taken);
            }
        }
        return taken;
    }
}
