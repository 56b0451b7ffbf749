/*
 * Reads what the pointer is over in storage-terminal screens from two optional integrations, AE2
 * and Refined Storage, using only reflection so neither needs to be present. Each supported read
 * produces a TerminalSelection with a serial, a serialized key tag, a one-count preview stack and
 * the stored amount, which toPayloadTag turns into a compound tag. For Refined Storage it can also
 * list the visible grid cells as TerminalCell records. Refined Storage handles are resolved once
 * into the shared REFINED_STORAGE constant, while AE2 is detected per slot by class name and its
 * methods are looked up on each call. Any reflective or runtime failure gives an empty result
 * instead of throwing.
 */
package com.midevio.client;

import com.midevio.mixin.AbstractContainerScreenAccessor;
import com.midevio.storage.ItemStackSerialization;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.OptionalLong;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueOutput;

public final class ClientTerminalHooks {
    public static final String AE2_ID = "ae2";
    public static final String REFINED_STORAGE_ID = "refinedstorage";

    private static final String AE2_REPO_SLOT = "appeng.client.gui.me.common.RepoSlot";
    private static final String AE2_ITEM_KEY = "appeng.api.stacks.AEItemKey";
    /**
     * Resolved once when this class initializes; null means a class or member lookup failed, and
     * every Refined Storage path then returns empty.
     */
    private static final RefinedStorageReflection REFINED_STORAGE = RefinedStorageReflection.load();

    private ClientTerminalHooks() {
    }

    public static boolean refinedStorageAvailable() {
        return REFINED_STORAGE != null;
    }

    /**
     * The hovered slot may be null, which isAe2RepoSlot rejects. When it is not an AE2 repo slot,
     * the Refined Storage path asks the screen for its current resource instead of using the slot.
     */
    public static Optional<TerminalSelection> readHovered(final AbstractContainerScreen<?> screen) {
        final Slot hovered = ((AbstractContainerScreenAccessor) screen).midevio$getHoveredSlot();
        if (isAe2RepoSlot(hovered)) {
            return readHoveredAe2(hovered);
        }
        return readHoveredRefinedStorage(screen);
    }

    private static Optional<TerminalSelection> readHoveredAe2(final Slot slot) {
        try {
            final Object entry = slot.getClass().getMethod("getEntry").invoke(slot);
            if (entry == null) {
                return Optional.empty();
            }

            // A negative serial is treated as no usable entry, and the next check also rejects a
            // zero or negative stored amount.
            final long serial = (Long) entry.getClass().getMethod("getSerial").invoke(entry);
            if (serial < 0) {
                return Optional.empty();
            }
            final long amount = (Long) entry.getClass().getMethod("getStoredAmount").invoke(entry);
            if (amount <= 0) {
                return Optional.empty();
            }

            final Object key = entry.getClass().getMethod("getWhat").invoke(entry);
            // isNamed also matches subclasses of the item key class by name; any other key kind is
            // rejected.
            if (key == null || !isNamed(key.getClass(), AE2_ITEM_KEY)) {
                return Optional.empty();
            }

            // Registry access is needed to write the key tag, so nothing is returned while no
            // level is loaded.
            final HolderLookup.Provider registries = Minecraft.getInstance().level == null ? null : Minecraft.getInstance().level.registryAccess();
            if (registries == null) {
                return Optional.empty();
            }

            // The key writes itself into a tag-backed ValueOutput. ProblemReporter.DISCARDING
            // drops any problems reported while writing.
            final Method toTag = key.getClass().getMethod("toTag", ValueOutput.class);
            final TagValueOutput output = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, registries);
            toTag.invoke(key, output);
            final CompoundTag keyTag = output.buildResult();

            final Method readOnlyStack = key.getClass().getMethod("getReadOnlyStack");
            // The preview is cut to count 1, and the stored amount travels separately in the
            // selection.
            final ItemStack preview = ((ItemStack) readOnlyStack.invoke(key)).copyWithCount(1);
            if (preview.isEmpty()) {
                return Optional.empty();
            }

            return Optional.of(new TerminalSelection(AE2_ID, serial, keyTag, preview, amount));
        } catch (final ReflectiveOperationException | RuntimeException exception) {
            return Optional.empty();
        }
    }

    private static Optional<TerminalSelection> readHoveredRefinedStorage(final AbstractContainerScreen<?> screen) {
        if (REFINED_STORAGE == null || !REFINED_STORAGE.screenClass.isInstance(screen)) {
            return Optional.empty();
        }

        try {
            final Object gridResource = REFINED_STORAGE.getCurrentGridResource.invoke(screen);
            if (gridResource == null || !REFINED_STORAGE.itemGridResourceClass.isInstance(gridResource)) {
                return Optional.empty();
            }

            final ItemStack preview = ((ItemStack) REFINED_STORAGE.getItemStack.invoke(gridResource)).copyWithCount(1);
            final Object repository = REFINED_STORAGE.getRepository.invoke(screen.getMenu());
            // The amount needs the repository from the screen's menu. Casting to Number accepts
            // any numeric return type.
            final long amount = ((Number) REFINED_STORAGE.getAmount.invoke(gridResource, repository)).longValue();
            if (preview.isEmpty() || amount <= 0L) {
                return Optional.empty();
            }

            final HolderLookup.Provider registries = Minecraft.getInstance().level == null ? null : Minecraft.getInstance().level.registryAccess();
            if (registries == null) {
                return Optional.empty();
            }

            // If encoding gives nothing, the selection still carries an empty compound with no
            // "stack" entry.
            final CompoundTag keyTag = new CompoundTag();
            ItemStackSerialization.encode(registries, preview).ifPresent(encoded -> keyTag.put("stack", encoded));
            // This serial comes from refinedStorageSerial, so it matches the serials that
            // visibleTerminalCells gives the same item.
            return Optional.of(new TerminalSelection(REFINED_STORAGE_ID, refinedStorageSerial(preview), keyTag, preview, amount));
        } catch (final ReflectiveOperationException | RuntimeException exception) {
            return Optional.empty();
        }
    }

    /**
     * True only for AE2 repo slots; nothing from Refined Storage is checked here.
     */
    public static boolean isTerminalSlot(final Slot slot) {
        return isAe2RepoSlot(slot);
    }

    /**
     * Truncating the coordinates to int drops the fraction, so 40.7 is passed as 40.
     */
    public static Optional<String> terminalIntegrationAt(final AbstractContainerScreen<?> screen, final double mouseX, final double mouseY) {
        if (isAe2RepoSlot(((AbstractContainerScreenAccessor) screen).midevio$getHoveredSlot())) {
            return Optional.of(AE2_ID);
        }
        if (REFINED_STORAGE != null && REFINED_STORAGE.screenClass.isInstance(screen)) {
            try {
                final boolean overStorage = (Boolean) REFINED_STORAGE.isOverStorageArea.invoke(screen, (int) mouseX, (int) mouseY);
                return overStorage ? Optional.of(REFINED_STORAGE_ID) : Optional.empty();
            } catch (final ReflectiveOperationException | RuntimeException ignored) {
                return Optional.empty();
            }
        }
        return Optional.empty();
    }

    /**
     * Positions come only from fixed constants, the visible row count and the scroll offset,
     * without adding the screen's own left or top position.
     */
    public static List<TerminalCell> visibleTerminalCells(final AbstractContainerScreen<?> screen) {
        if (REFINED_STORAGE == null || !REFINED_STORAGE.screenClass.isInstance(screen)) {
            return List.of();
        }

        try {
            final Object repository = REFINED_STORAGE.getRepository.invoke(screen.getMenu());
            final List<?> view = (List<?>) REFINED_STORAGE.getViewList.invoke(repository);
            final int visibleRows = REFINED_STORAGE.visibleRows.getInt(screen);
            final int scrollbarOffset = ((Number) REFINED_STORAGE.getScrollbarOffset.invoke(screen)).intValue();
            // With 5 visible rows, the lower edge is 18 + 1 + 90 = 109.
            final int lowerEdge = 18 + 1 + 18 * visibleRows;

            // Nine 18px cells per row, laid out below the grid header and shifted by the scroll offset.
            final List<TerminalCell> cells = new ArrayList<>();
            for (int index = 0; index < view.size(); index++) {
                final Object gridResource = view.get(index);
                // A skipped non-item entry still uses up its index, so later cells keep their
                // places in the full view order.
                if (!REFINED_STORAGE.itemGridResourceClass.isInstance(gridResource)) {
                    continue;
                }
                // For index 10 with no scroll, the cell is in column 1 and row 1, giving x = 26
                // and y = 38.
                final int x = 8 + (index % 9) * 18;
                final int y = 18 + 2 + (index / 9) * 18 - scrollbarOffset;
                // A cell is kept only if all 16 px of it fit between y 20 and the lower edge. With
                // 5 rows and no scroll, row 4 at y 92 is kept (92 + 16 = 108 ≤ 109), but row 5 at
                // y 110 is dropped.
                if (y < 20 || y + 16 > lowerEdge) {
                    continue;
                }
                final ItemStack preview = ((ItemStack) REFINED_STORAGE.getItemStack.invoke(gridResource)).copyWithCount(1);
                if (!preview.isEmpty()) {
                    cells.add(new TerminalCell(refinedStorageSerial(preview), x, y));
                }
            }
            return List.copyOf(cells);
        } catch (final ReflectiveOperationException | RuntimeException ignored) {
            return List.of();
        }
    }

    /**
     * Uses the same rules as readHoveredAe2: only AE2 repo slots, with a non-null entry and a
     * serial of at least zero.
     */
    public static OptionalLong terminalSerial(final Slot slot) {
        if (!isAe2RepoSlot(slot)) {
            return OptionalLong.empty();
        }

        try {
            final Object entry = slot.getClass().getMethod("getEntry").invoke(slot);
            if (entry == null) {
                return OptionalLong.empty();
            }

            final long serial = (Long) entry.getClass().getMethod("getSerial").invoke(entry);
            return serial >= 0 ? OptionalLong.of(serial) : OptionalLong.empty();
        } catch (final ReflectiveOperationException | RuntimeException ignored) {
            return OptionalLong.empty();
        }
    }

    private static boolean isAe2RepoSlot(final Slot slot) {
        return slot != null && isNamed(slot.getClass(), AE2_REPO_SLOT);
    }

    /**
     * Walks the superclass chain comparing names, so the integration classes never have to be
     * loaded here. Interfaces are not checked.
     */
    private static boolean isNamed(final Class<?> type, final String name) {
        for (Class<?> cursor = type; cursor != null; cursor = cursor.getSuperclass()) {
            if (cursor.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    // Combines the item and component-patch hashes into a single key for a Refined Storage entry.
    private static long refinedStorageSerial(final ItemStack stack) {
        final int itemHash = stack.getItem().hashCode();
        final int componentsHash = stack.getComponentsPatch().hashCode();
        // The item hash fills the upper 32 bits. The components hash is widened as unsigned so a
        // negative value cannot sign-extend and flip those bits. For itemHash 1 and componentsHash
        // -1 the result is 0x1FFFFFFFF.
        return ((long) itemHash << 32) ^ Integer.toUnsignedLong(componentsHash);
    }

    public record TerminalSelection(String integrationId, long serial, CompoundTag keyTag, ItemStack preview, long amount) {
        /**
         * Writes only the serial, the amount (under "clientAmount") and a copy of the key tag. The
         * integration id and the preview are left out, and the copy keeps later edits to the
         * payload out of the record's tag.
         */
        public CompoundTag toPayloadTag() {
            final CompoundTag tag = new CompoundTag();
            tag.putLong("serial", serial);
            tag.putLong("clientAmount", amount);
            tag.put("key", keyTag.copy());
            return tag;
        }
    }

    /**
     * x and y are the cell's top-left corner in the offsets computed by visibleTerminalCells.
     */
    public record TerminalCell(long serial, int x, int y) {
    }

    private record RefinedStorageReflection(
            Class<?> screenClass,
            Class<?> itemGridResourceClass,
            Method getCurrentGridResource,
            Method isOverStorageArea,
            Method getRepository,
            Method getViewList,
            Method getAmount,
            Method getItemStack,
            Method getScrollbarOffset,
            Field visibleRows
    ) {
        /**
         * Classes are loaded with initialize set to false, so their static initializers do not run
         * here. getDeclaredMethod and getDeclaredField only see members declared on that exact
         * class, which is why the scroll offset and row count are looked up on the stretching
         * screen class. Those non-public members are made accessible, and getAmount is resolved on
         * the resource interface with the repository type as its parameter. Any missing class or
         * member makes this return null.
         */
        static RefinedStorageReflection load() {
            try {
                final ClassLoader loader = ClientTerminalHooks.class.getClassLoader();
                final Class<?> screen = Class.forName("com.refinedmods.refinedstorage.common.grid.screen.AbstractGridScreen", false, loader);
                final Class<?> stretching = Class.forName("com.refinedmods.refinedstorage.common.support.stretching.AbstractStretchingScreen", false, loader);
                final Class<?> menu = Class.forName("com.refinedmods.refinedstorage.common.grid.AbstractGridContainerMenu", false, loader);
                final Class<?> repository = Class.forName("com.refinedmods.refinedstorage.api.resource.repository.ResourceRepository", false, loader);
                final Class<?> gridResource = Class.forName("com.refinedmods.refinedstorage.common.api.grid.view.GridResource", false, loader);
                final Class<?> itemGridResource = Class.forName("com.refinedmods.refinedstorage.common.grid.view.ItemGridResource", false, loader);
                final Method isOverStorageArea = screen.getDeclaredMethod("isOverStorageArea", int.class, int.class);
                isOverStorageArea.setAccessible(true);
                final Method scrollbarOffset = stretching.getDeclaredMethod("getScrollbarOffset");
                scrollbarOffset.setAccessible(true);
                final Field visibleRows = stretching.getDeclaredField("visibleRows");
                visibleRows.setAccessible(true);
                return new RefinedStorageReflection(
                        screen,
                        itemGridResource,
                        screen.getMethod("getCurrentGridResource"),
                        isOverStorageArea,
                        menu.getMethod("getRepository"),
                        repository.getMethod("getViewList"),
                        gridResource.getMethod("getAmount", repository),
                        itemGridResource.getMethod("getItemStack"),
                        scrollbarOffset,
                        visibleRows
                );
            } catch (final ReflectiveOperationException | RuntimeException ignored) {
                return null;
            }
        }
    }
}
