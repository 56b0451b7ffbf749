// Stand-in for AE2's AEKey: a kind of thing a network stores, written to a tag.
package appeng.api.stacks;

import net.minecraft.world.level.storage.ValueOutput;

public abstract class AEKey {
    public abstract void toTag(ValueOutput output);
}
