// Stand-in for AE2's GridInventoryEntry: one key of a terminal's view, with its serial and stored amount.
package appeng.menu.me.common;

import appeng.api.stacks.AEKey;

public final class GridInventoryEntry {
    private final long serial;
    private final AEKey what;
    private final long storedAmount;

    public GridInventoryEntry(long serial, AEKey what, long storedAmount) {
        this.serial = serial;
        this.what = what;
        this.storedAmount = storedAmount;
    }

    public long getSerial() {
        return serial;
    }

    public AEKey getWhat() {
        return what;
    }

    public long getStoredAmount() {
        return storedAmount;
    }
}
