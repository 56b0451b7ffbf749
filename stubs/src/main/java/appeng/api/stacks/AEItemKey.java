// Stand-in for AE2's AEItemKey: an item with its components (no count), equal by item and components.
package appeng.api.stacks;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class AEItemKey extends AEKey {
    private final ItemStack stack;

    private AEItemKey(ItemStack stack) {
        this.stack = stack;
    }

    /** Null for an empty stack. */
    public static AEItemKey of(ItemStack stack) {
        return stack.isEmpty() ? null : new AEItemKey(stack.copyWithCount(1));
    }

    /** Null when the tag holds no readable stack. */
    public static AEItemKey fromTag(ValueInput input) {
        return input.read("stack", ItemStack.CODEC).map(AEItemKey::of).orElse(null);
    }

    @Override
    public void toTag(ValueOutput output) {
        output.store("stack", ItemStack.CODEC, stack);
    }

    public ItemStack getReadOnlyStack() {
        return stack;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AEItemKey key && ItemStack.isSameItemSameComponents(stack, key.stack);
    }

    @Override
    public int hashCode() {
        return stack.getItem().hashCode();
    }
}
