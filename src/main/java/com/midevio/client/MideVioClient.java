/*
 * Draws a depot square next to container screens and turns left-clicks, drags and releases on
 * those screens into deposit and withdraw requests sent to the server. Each mouse hook first calls
 * updateContainer, which wipes all shared static state whenever the menu's containerId changes. A
 * click on the depot either sends the cursor stack or starts carrying the depot contents, and the
 * next left press while carrying picks the withdraw target. Holding the selection modifier and
 * dragging toggles menu slots or terminal entries into a selection, and a plain click on a
 * selected entry deposits the whole selection. Server replies arrive through
 * onCarriedDepositResult, onSelectionDepositResult and onDepotStateUpdated, which clear the
 * pending flags, the carry preview and the blanked source slots. The depot position is recomputed
 * on every frame by scanning candidate spots around the container image for one clear of slots and
 * widgets.
 */
package com.midevio.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.midevio.MideVio;
import com.midevio.mixin.AbstractContainerScreenAccessor;
import com.midevio.mixin.ScreenAccessor;
import com.midevio.mixin.SlotAccessor;
import com.midevio.network.DepositCarriedResultPayload;
import com.midevio.network.DepositCarriedStackPayload;
import com.midevio.network.DepositContainerSelectionPayload;
import com.midevio.network.DepositSelectionResultPayload;
import com.midevio.network.DepositTerminalSelectionPayload;
import com.midevio.network.SlotSnapshot;
import com.midevio.network.WithdrawToContainerPayload;
import com.midevio.network.WithdrawToTerminalPayload;
import com.midevio.platform.PlatformServices;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalLong;
import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import org.lwjgl.glfw.GLFW;

public final class MideVioClient {
    /**
     * Side length in GUI pixels of the depot square; hit testing, rendering and placement all use
     * this same size.
     */
    private static final int ICON_SIZE = 22;
    private static final int DEPOT_GAP = 4;
    /**
     * Candidate positions advance by one icon plus one gap, 22 + 4 = 26 pixels, so neighbouring
     * candidates never touch.
     */
    private static final int DEPOT_STEP = ICON_SIZE + DEPOT_GAP;
    private static final String KEY_CATEGORY = "key.categories.midevio";
    /**
     * Defaults to left Alt; hasSelectionModifierDown also polls the bound key directly from the
     * window.
     */
    private static final KeyMapping SELECTION_MODIFIER = new KeyMapping(
        "key.midevio.selection_modifier",
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_LEFT_ALT,
        KEY_CATEGORY
    );
    /**
     * Locale.ROOT keeps the grouping in tooltip numbers independent of the user's locale.
     */
    private static final NumberFormat FORMAT = NumberFormat.getIntegerInstance(Locale.ROOT);
    /**
     * Menu slot index mapped to a copy of that slot's stack taken when it was selected; insertion
     * order decides which entry becomes the carry preview, and applyAltSelection clears the
     * terminal map whenever it adds or removes here.
     */
    private static final Map<Integer, ItemStack> SELECTED = new LinkedHashMap<>();
    /**
     * Terminal selections keyed by serial, all from the integration named in
     * activeTerminalIntegration; selecting a terminal entry clears SELECTED.
     */
    private static final Map<Long, ClientTerminalHooks.TerminalSelection> TERMINAL_SELECTED = new LinkedHashMap<>();
    /**
     * Keys already toggled during the current modifier drag, so sweeping back over an entry does
     * not flip it again; terminal serials are stored shifted by Long.MIN_VALUE.
     */
    private static final Set<Long> ALT_DRAG_TOUCHED = new HashSet<>();
    /**
     * Menu slot indices drawn as blank squares so the selected items look removed while a
     * selection deposit is carried.
     */
    private static final Set<Integer> HIDDEN_SOURCE_SLOTS = new LinkedHashSet<>();
    private static final Set<Long> HIDDEN_TERMINAL_SERIALS = new LinkedHashSet<>();
    /**
     * Empty string whenever TERMINAL_SELECTED is empty.
     */
    private static String activeTerminalIntegration = "";

    /**
     * True while depot contents follow the cursor; the next left press goes to releaseCarried
     * instead of the screen.
     */
    private static boolean carryingDepot;
    private static ItemStack carriedPreview = ItemStack.EMPTY;
    /**
     * Kept at 1 or more while carrying; carriedCountLabel only shows it when above 1.
     */
    private static int carriedTypeCount;
    /**
     * altSelecting marks an active modifier drag; altSelectionAdds is its mode, fixed by the first
     * hovered entry, so one drag only adds or only removes.
     */
    private static boolean altSelecting;
    private static boolean altSelectionAdds;
    private static boolean pendingCarriedDeposit;
    /**
     * Blocks a second selection deposit until onSelectionDepositResult reports the first one.
     */
    private static boolean pendingSelectionDeposit;
    /**
     * One-item copy of the stack sent by the last carried deposit, with its full count kept
     * separately, so the server's result snapshot can be matched by item, components and count.
     */
    private static ItemStack pendingCarriedDepositStack = ItemStack.EMPTY;
    private static long pendingCarriedDepositAmount;
    /**
     * Set when a press was consumed by the depot so the matching release is consumed too.
     */
    private static boolean depotClickCaptured;
    /**
     * A menu slot index, or one of the payload's markers for no known source and a
     * creative-generated source; both are passed through to the server unchanged.
     */
    private static int pendingPickupSourceSlot = DepositCarriedStackPayload.NO_SOURCE_SLOT;
    /**
     * Copy of the stack in the slot last clicked with an empty cursor; a later carried deposit
     * reports pendingPickupSourceSlot only if its item still matches this stack.
     */
    private static ItemStack pendingPickupSourceStack = ItemStack.EMPTY;

    private MideVioClient() {
    }

    /**
     * The cast relies on the accessor mixin being applied to every container screen.
     */
    private static AbstractContainerScreenAccessor access(AbstractContainerScreen<?> screen) {
        return (AbstractContainerScreenAccessor) screen;
    }

    private static int leftPos(AbstractContainerScreen<?> screen) {
        return access(screen).midevio$getLeftPos();
    }

    private static int topPos(AbstractContainerScreen<?> screen) {
        return access(screen).midevio$getTopPos();
    }

    private static int imageWidth(AbstractContainerScreen<?> screen) {
        return access(screen).midevio$getImageWidth();
    }

    private static int imageHeight(AbstractContainerScreen<?> screen) {
        return access(screen).midevio$getImageHeight();
    }

    private static Slot hoveredSlot(AbstractContainerScreen<?> screen) {
        return access(screen).midevio$getHoveredSlot();
    }

    public static KeyMapping selectionModifier() {
        return SELECTION_MODIFIER;
    }

    /**
     * Starts at -1 so the first menu seen, unless its id is also -1, triggers a full reset in
     * updateContainer.
     */
    private static int activeContainerId = -1;

    /**
     * Returns true when the press is consumed. Only the left button is handled, and the checks run
     * in priority order: releasing a carry, then the depot square, then selection clicks.
     */
    public static boolean mousePressed(AbstractContainerScreen<?> screen, double mouseX, double mouseY, int button) {
        if (button != 0) {
            return false;
        }

        // Runs before any state is read so a selection left over from an earlier menu is dropped
        // rather than acted on.
        updateContainer(screen);

        // Any left press while carrying, wherever it lands, releases the carry.
        if (carryingDepot) {
            depotClickCaptured = true;
            releaseCarried(screen, mouseX, mouseY);
            return true;
        }

        // With items on the cursor the click deposits them; with an empty cursor it starts
        // carrying the depot preview.
        if (isOverDepot(screen, mouseX, mouseY)) {
            depotClickCaptured = true;
            ItemStack carried = currentCarried(screen);
            if (!carried.isEmpty()) {
                // When a deposit cannot be accepted the click is still consumed, but nothing is
                // sent.
                if (ClientDepotState.canAcceptDeposit()) {
                    rememberPendingCarriedDeposit(carried);
                    ItemStack snapshot = carried.copy();
                    // The source slot is reported only when the stack remembered at pickup has the
                    // same item and components as the carried one; otherwise the payload gets
                    // NO_SOURCE_SLOT.
                    int sourceSlot = matchingPendingPickupSource(snapshot);
                    MideVio.debugTransfer(
                        "client deposit carried screen={} container={} sourceSlot={} carried={}x{} depotHasItems={}",
                        screen.getClass().getName(),
                        screen.getMenu().containerId,
                        sourceSlot,
                        snapshot.getCount(),
                        itemDebugName(snapshot),
                        ClientDepotState.hasItems()
                    );
                    PlatformServices.get().sendToServer(new DepositCarriedStackPayload(screen.getMenu().containerId, sourceSlot, snapshot));
                    // Cleared after sending so a later deposit cannot be tied to this slot.
                    clearPendingPickupSource();
                }
                return true;
            }
            if (ClientDepotState.hasItems()) {
                // Only local state changes here; nothing is sent until the next press chooses a
                // target in releaseCarried.
                beginCarrying(ClientDepotState.previewStack(), ClientDepotState.distinctTypes());
            }
            return true;
        }

        Slot hovered = hoveredSlot(screen);
        // Recorded before the modifier check so that an ordinary click picking up an item still
        // notes where the stack came from.
        rememberPotentialPickupSource(screen, hovered);
        if (!hasSelectionModifierDown()) {
            // Without the modifier, only a click on an already selected entry is consumed, and it
            // deposits the whole selection; every other click passes through to the screen.
            if (!isSelectedSlot(screen, hovered) && !isSelectedTerminalHovered(screen)) {
                return false;
            }
            if (ClientDepotState.canAcceptDeposit()) {
                pickupSelection(screen);
            }
            return true;
        }
        // beginAltSelection leaves altSelecting false when the hovered spot cannot be selected,
        // and the press then falls through to the screen.
        beginAltSelection(screen, hovered);
        if (altSelecting) {
            applyAltSelection(screen, hovered);
            return true;
        }

        return false;
    }

    /**
     * Each left drag step during a modifier drag applies the mode to whatever is hovered now;
     * while carrying, drags are consumed with no effect.
     */
    public static boolean mouseDragged(AbstractContainerScreen<?> screen, int button) {
        if (button != 0) {
            return false;
        }
        if (altSelecting) {
            applyAltSelection(screen, hoveredSlot(screen));
            return true;
        }
        return carryingDepot;
    }

    /**
     * A release of any other button cancels the carry and the captured flag but keeps hidden
     * source slots, and lets the screen handle the release.
     */
    public static boolean mouseReleased(AbstractContainerScreen<?> screen, int button) {
        if (button != 0) {
            depotClickCaptured = false;
            clearCarry();
            return false;
        }

        updateContainer(screen);

        // Consumes the release that pairs with a press already handled by the depot.
        if (depotClickCaptured) {
            depotClickCaptured = false;
            return true;
        }

        // Ends the drag but keeps the selection it built; only the mode and the touched set are
        // reset.
        if (altSelecting) {
            clearAltSelection();
            return true;
        }

        return carryingDepot;
    }

    /**
     * Slot and depot coordinates are relative to the container image, so the mouse is shifted by
     * leftPos and topPos; blank squares are drawn after selection boxes and the depot last, so the
     * depot and its tooltip sit on top.
     */
    public static void renderForeground(AbstractContainerScreen<?> screen, GuiGraphics graphics, int screenMouseX, int screenMouseY) {
        updateContainer(screen);
        int mouseX = screenMouseX - leftPos(screen);
        int mouseY = screenMouseY - topPos(screen);
        renderSelectedSlots(screen, graphics);
        renderHiddenSourceSlots(screen, graphics);
        renderDepot(screen, graphics, mouseX, mouseY);
    }

    /**
     * Draws the depot pickup preview after the container's own post-render pass.
     */
    public static void renderDragPreviewPost(GuiGraphics graphics, int screenMouseX, int screenMouseY) {
        renderDragPreview(graphics, screenMouseX, screenMouseY);
    }

    /**
     * Ensure client overlay state is re-initialized whenever the menu instance changes,
     * even if the Screen instance gets reused.
     */
    private static void updateContainer(AbstractContainerScreen<?> screen) {
        int id = screen.getMenu().containerId;
        if (id != activeContainerId) {
            // Clearing pendingSelectionDeposit means a late selection result for the old menu is
            // ignored by onSelectionDepositResult.
            activeContainerId = id;
            SELECTED.clear();
            TERMINAL_SELECTED.clear();
            activeTerminalIntegration = "";
            clearCarry();
            clearHiddenSources();
            clearAltSelection();
            clearPendingCarriedDeposit();
            pendingSelectionDeposit = false;
            clearPendingPickupSource();
            depotClickCaptured = false;
        }
    }

    /**
     * Menu slots are matched through menuSlotIndex so keys mapped to another menu's indices still
     * light the right slot; terminal entries are matched both as slots that carry a serial and as
     * cells reported by ClientTerminalHooks.
     */
    private static void renderSelectedSlots(AbstractContainerScreen<?> screen, GuiGraphics graphics) {
        if (!hasSelection()) {
            return;
        }

        if (!SELECTED.isEmpty()) {
            for (Slot slot : screen.getMenu().slots) {
                int menuIndex = menuSlotIndex(screen, slot);
                if (SELECTED.containsKey(menuIndex)) {
                    renderSelectionBox(graphics, slot.x, slot.y);
                }
            }
        }
        if (!TERMINAL_SELECTED.isEmpty()) {
            for (Slot slot : screen.getMenu().slots) {
                OptionalLong serial = ClientTerminalHooks.terminalSerial(slot);
                if (serial.isPresent() && TERMINAL_SELECTED.containsKey(serial.getAsLong())) {
                    renderSelectionBox(graphics, slot.x, slot.y);
                }
            }
            for (ClientTerminalHooks.TerminalCell cell : ClientTerminalHooks.visibleTerminalCells(screen)) {
                if (TERMINAL_SELECTED.containsKey(cell.serial())) {
                    renderSelectionBox(graphics, cell.x(), cell.y());
                }
            }
        }
    }

    private static void renderSelectionBox(GuiGraphics graphics, int x, int y) {
        // Covers the 16x16 item area with a half-transparent fill so the item stays visible
        // underneath.
        graphics.fill(x, y, x + 16, y + 16, 0x80FFFFFF);
    }

    /**
     * An opaque fill over the item area makes slots whose contents are being carried look empty.
     */
    private static void renderHiddenSourceSlots(AbstractContainerScreen<?> screen, GuiGraphics graphics) {
        if (HIDDEN_SOURCE_SLOTS.isEmpty() && HIDDEN_TERMINAL_SERIALS.isEmpty()) {
            return;
        }

        for (Integer index : HIDDEN_SOURCE_SLOTS) {
            // Indices outside the current slot list are skipped instead of throwing.
            if (index >= 0 && index < screen.getMenu().slots.size()) {
                Slot slot = screen.getMenu().slots.get(index);
                renderBlankSlot(graphics, slot.x, slot.y);
            }
        }

        if (!HIDDEN_TERMINAL_SERIALS.isEmpty()) {
            for (Slot slot : screen.getMenu().slots) {
                OptionalLong serial = ClientTerminalHooks.terminalSerial(slot);
                if (serial.isPresent() && HIDDEN_TERMINAL_SERIALS.contains(serial.getAsLong())) {
                    renderBlankSlot(graphics, slot.x, slot.y);
                }
            }
            for (ClientTerminalHooks.TerminalCell cell : ClientTerminalHooks.visibleTerminalCells(screen)) {
                if (HIDDEN_TERMINAL_SERIALS.contains(cell.serial())) {
                    renderBlankSlot(graphics, cell.x(), cell.y());
                }
            }
        }
    }

    private static void renderBlankSlot(GuiGraphics graphics, int x, int y) {
        graphics.fill(x, y, x + 16, y + 16, 0xFF8B8B8B);
    }

    /**
     * Draws the frame, then either the depot preview with its count or the empty glyph, then the
     * tooltip when hovered.
     */
    private static void renderDepot(AbstractContainerScreen<?> screen, GuiGraphics graphics, int mouseX, int mouseY) {
        DepotRect rect = depotRect(screen);
        boolean hovered = isOverDepot(rect, mouseX, mouseY);
        renderDepotSlot(graphics, rect, hovered);

        Minecraft minecraft = Minecraft.getInstance();
        // While carrying, the contents are drawn at the cursor, so the square shows the empty
        // glyph.
        if (ClientDepotState.hasItems() && !carryingDepot) {
            ItemStack preview = ClientDepotState.previewStack();
            if (!preview.isEmpty()) {
                graphics.renderItem(preview, rect.x + 3, rect.y + 3);
            }
            String count = compactCount(ClientDepotState.totalAmount());
            // The count is right-aligned to the square's right edge: a label 12 pixels wide starts
            // at rect.x + 22 - 12 = rect.x + 10.
            drawCountAboveItem(graphics, minecraft, count, rect.x + ICON_SIZE - minecraft.font.width(count), rect.y + ICON_SIZE - 8);
        } else {
            renderEmptyDepotIcon(graphics, rect);
        }

        // Shows type and item totals, or the empty text, plus the number of selected entries when
        // a selection exists.
        if (hovered) {
            List<Component> tooltip = new ArrayList<>();
            if (ClientDepotState.hasItems()) {
                tooltip.add(Component.translatable(
                    "midevio.tooltip.summary",
                    FORMAT.format(ClientDepotState.distinctTypes()),
                    FORMAT.format(ClientDepotState.totalAmount())
                ));
            } else {
                tooltip.add(Component.translatable("midevio.tooltip.empty"));
            }
            if (hasSelection()) {
                tooltip.add(Component.translatable("midevio.tooltip.selection", selectionCount()));
            }
            graphics.renderComponentTooltip(minecraft.font, tooltip, mouseX, mouseY);
        }
    }

    /**
     * Later fills paint over earlier ones, building layered border strips around a face that
     * lightens on hover.
     */
    private static void renderDepotSlot(GuiGraphics graphics, DepotRect rect, boolean hovered) {
        int face = hovered ? 0xFFA6A6A6 : 0xFF8B8B8B;
        graphics.fill(rect.x, rect.y, rect.x + ICON_SIZE, rect.y + ICON_SIZE, 0xFF000000);
        graphics.fill(rect.x + 1, rect.y + 1, rect.x + ICON_SIZE - 1, rect.y + ICON_SIZE - 1, 0xFFEFEFEF);
        graphics.fill(rect.x + 2, rect.y + 2, rect.x + ICON_SIZE, rect.y + ICON_SIZE, 0xFF555555);
        graphics.fill(rect.x + 3, rect.y + 3, rect.x + ICON_SIZE - 2, rect.y + ICON_SIZE - 2, face);
        graphics.fill(rect.x + 3, rect.y + 3, rect.x + ICON_SIZE - 2, rect.y + 4, 0xFF373737);
        graphics.fill(rect.x + 3, rect.y + 3, rect.x + 4, rect.y + ICON_SIZE - 2, 0xFF373737);
        graphics.fill(rect.x + 4, rect.y + ICON_SIZE - 3, rect.x + ICON_SIZE - 2, rect.y + ICON_SIZE - 2, 0xFFDCDCDC);
        graphics.fill(rect.x + ICON_SIZE - 3, rect.y + 4, rect.x + ICON_SIZE - 2, rect.y + ICON_SIZE - 2, 0xFFDCDCDC);
    }

    /**
     * A small glyph built from filled rectangles, horizontally centred on rect.x + 11, the middle
     * of the 22-pixel square.
     */
    private static void renderEmptyDepotIcon(GuiGraphics graphics, DepotRect rect) {
        int color = 0xFF303030;
        int cx = rect.x + 11;
        int top = rect.y + 5;

        graphics.fill(cx - 1, top, cx + 1, top + 7, color);
        graphics.fill(cx - 4, top + 6, cx - 2, top + 8, color);
        graphics.fill(cx + 2, top + 6, cx + 4, top + 8, color);
        graphics.fill(cx - 3, top + 8, cx + 3, top + 10, color);

        graphics.fill(rect.x + 6, rect.y + 14, rect.x + 16, rect.y + 16, color);
        graphics.fill(rect.x + 5, rect.y + 11, rect.x + 7, rect.y + 16, color);
        graphics.fill(rect.x + 15, rect.y + 11, rect.x + 17, rect.y + 16, color);
    }

    /**
     * Uses the live depot preview when the depot reports items and falls back to the snapshot
     * taken at pickup; the item is centred on the cursor by offsetting 8 pixels and pushed forward
     * in depth above other GUI items.
     */
    private static void renderDragPreview(GuiGraphics graphics, int mouseX, int mouseY) {
        if (!carryingDepot) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        ItemStack preview = ClientDepotState.hasItems() ? ClientDepotState.previewStack() : carriedPreview;
        if (!preview.isEmpty()) {
            graphics.pose().pushPose();
            graphics.pose().translate(0.0F, 0.0F, 400.0F);
            graphics.renderItem(preview, mouseX - 8, mouseY - 8);
            String text = carriedCountLabel();
            if (!text.isEmpty()) {
                drawCountAboveItem(graphics, minecraft, text, mouseX + 8, mouseY + 6);
            }
            graphics.pose().popPose();
        }
    }

    /**
     * Raises the text in depth so it is drawn in front of the item rendered at the same spot.
     */
    private static void drawCountAboveItem(GuiGraphics graphics, Minecraft minecraft, String text, int x, int y) {
        graphics.pose().pushPose();
        graphics.pose().translate(0.0F, 0.0F, 250.0F);
        graphics.drawString(minecraft.font, text, x, y, 0xFFFFFFFF, true);
        graphics.pose().popPose();
    }

    /**
     * Converts screen mouse coordinates to the container-local space used by DepotRect.
     */
    private static boolean isOverDepot(AbstractContainerScreen<?> screen, double mouseX, double mouseY) {
        DepotRect rect = depotRect(screen);
        double localX = mouseX - leftPos(screen);
        double localY = mouseY - topPos(screen);
        return isOverDepot(rect, localX, localY);
    }

    /**
     * Half-open bounds: with rect.x = 180 a mouse x of 180 through 201.x hits, 202 does not.
     */
    private static boolean isOverDepot(DepotRect rect, double mouseX, double mouseY) {
        return mouseX >= rect.x
            && mouseX < rect.x + ICON_SIZE
            && mouseY >= rect.y
            && mouseY < rect.y + ICON_SIZE;
    }

    /**
     * The placement search works in screen coordinates; the result is shifted into container-local
     * space.
     */
    private static DepotRect depotRect(AbstractContainerScreen<?> screen) {
        Rect2i rect = findDepotScreenRect(screen);
        return new DepotRect(rect.getX() - leftPos(screen), rect.getY() - topPos(screen));
    }

    /**
     * Returns the first candidate that keeps a DEPOT_GAP margin from the window edges and overlaps
     * nothing occupied; with no such candidate it falls back to just right of the image,
     * bottom-aligned, clamped into the window even if that overlaps.
     */
    private static Rect2i findDepotScreenRect(AbstractContainerScreen<?> screen) {
        Minecraft minecraft = Minecraft.getInstance();
        int scaledWidth = minecraft.getWindow().getGuiScaledWidth();
        int scaledHeight = minecraft.getWindow().getGuiScaledHeight();
        List<Rect2i> occupied = occupiedScreenAreas(screen);

        for (Rect2i candidate : depotCandidates(screen, scaledWidth, scaledHeight)) {
            if (insideScreen(candidate, scaledWidth, scaledHeight) && !overlapsAny(candidate, occupied)) {
                return candidate;
            }
        }

        // Example: leftPos 100 and imageWidth 176 give x = 280; in a window 290 wide the maximum
        // is 290 - 22 - 4 = 264, so x becomes 264.
        int x = clamp(leftPos(screen) + imageWidth(screen) + DEPOT_GAP, DEPOT_GAP, scaledWidth - ICON_SIZE - DEPOT_GAP);
        int y = clamp(topPos(screen) + imageHeight(screen) - ICON_SIZE - DEPOT_GAP, DEPOT_GAP, scaledHeight - ICON_SIZE - DEPOT_GAP);
        return new Rect2i(x, y, ICON_SIZE, ICON_SIZE);
    }

    /**
     * Candidates come in search order: columns to the right and left of the image alternate
     * outward, up to six each, then rows below and above alternate, up to four each; within a
     * column y runs from bottom-aligned upward.
     */
    private static List<Rect2i> depotCandidates(AbstractContainerScreen<?> screen, int scaledWidth, int scaledHeight) {
        List<Rect2i> candidates = new ArrayList<>();
        int left = leftPos(screen);
        int top = topPos(screen);
        int right = left + imageWidth(screen);
        int bottom = top + imageHeight(screen);
        // Example: top 50 and bottom 216 give preferred 216 - 22 - 4 = 190 and secondary 54, so y
        // values are 190, 164, 138, 112, 86, 60, then 54.
        List<Integer> yScan = scanLine(bottom - ICON_SIZE - DEPOT_GAP, top + DEPOT_GAP, DEPOT_STEP, DEPOT_GAP, scaledHeight - ICON_SIZE - DEPOT_GAP);
        List<Integer> xScan = scanLine(right - ICON_SIZE - DEPOT_GAP, left + DEPOT_GAP, DEPOT_STEP, DEPOT_GAP, scaledWidth - ICON_SIZE - DEPOT_GAP);

        for (int column = 0; column < 6; column++) {
            addColumn(candidates, right + DEPOT_GAP + column * DEPOT_STEP, yScan);
            addColumn(candidates, left - ICON_SIZE - DEPOT_GAP - column * DEPOT_STEP, yScan);
        }

        for (int row = 0; row < 4; row++) {
            addRow(candidates, bottom + DEPOT_GAP + row * DEPOT_STEP, xScan);
            addRow(candidates, top - ICON_SIZE - DEPOT_GAP - row * DEPOT_STEP, xScan);
        }

        return candidates;
    }

    /**
     * Yields preferred first, then steps of size step toward secondary, then secondary itself;
     * each value is clamped to [min, max] and duplicates dropped, so clamping at a window edge
     * collapses repeated positions into one.
     */
    private static List<Integer> scanLine(int preferred, int secondary, int step, int min, int max) {
        List<Integer> values = new ArrayList<>();
        addUnique(values, clamp(preferred, min, max));
        if (preferred >= secondary) {
            for (int value = preferred - step; value >= secondary; value -= step) {
                addUnique(values, clamp(value, min, max));
            }
        } else {
            for (int value = preferred + step; value <= secondary; value += step) {
                addUnique(values, clamp(value, min, max));
            }
        }
        addUnique(values, clamp(secondary, min, max));
        return values;
    }

    private static void addColumn(List<Rect2i> candidates, int x, List<Integer> yValues) {
        for (int y : yValues) {
            candidates.add(new Rect2i(x, y, ICON_SIZE, ICON_SIZE));
        }
    }

    private static void addRow(List<Rect2i> candidates, int y, List<Integer> xValues) {
        for (int x : xValues) {
            candidates.add(new Rect2i(x, y, ICON_SIZE, ICON_SIZE));
        }
    }

    /**
     * Occupied areas are the container image padded by DEPOT_GAP, each active slot's 18x18 frame
     * padded by 1, and each widget padded by DEPOT_GAP.
     */
    private static List<Rect2i> occupiedScreenAreas(AbstractContainerScreen<?> screen) {
        List<Rect2i> occupied = new ArrayList<>();
        occupied.add(inflate(new Rect2i(leftPos(screen), topPos(screen), imageWidth(screen), imageHeight(screen)), DEPOT_GAP));

        for (Slot slot : screen.getMenu().slots) {
            if (!slot.isActive()) {
                continue;
            }
            // The 18x18 frame starts one pixel before the slot's 16x16 item area on each side.
            occupied.add(inflate(new Rect2i(leftPos(screen) + slot.x - 1, topPos(screen) + slot.y - 1, 18, 18), 1));
        }

        // An identity set so a widget listed both as a child and as a renderable is added only
        // once.
        Set<AbstractWidget> widgets = Collections.newSetFromMap(new IdentityHashMap<>());
        for (GuiEventListener child : screen.children()) {
            if (child instanceof AbstractWidget widget && widgets.add(widget)) {
                occupied.add(widgetArea(widget));
            }
        }
        for (Renderable renderable : ((ScreenAccessor) screen).midevio$getRenderables()) {
            if (renderable instanceof AbstractWidget widget && widgets.add(widget)) {
                occupied.add(widgetArea(widget));
            }
        }
        return occupied;
    }

    private static Rect2i widgetArea(AbstractWidget widget) {
        return inflate(new Rect2i(widget.getX(), widget.getY(), widget.getWidth(), widget.getHeight()), DEPOT_GAP);
    }

    /**
     * Grows the rectangle on all four sides: a 10x10 rectangle at (20, 20) padded by 4 becomes
     * 18x18 at (16, 16).
     */
    private static Rect2i inflate(Rect2i rect, int padding) {
        return new Rect2i(rect.getX() - padding, rect.getY() - padding, rect.getWidth() + padding * 2, rect.getHeight() + padding * 2);
    }

    /**
     * Requires a DEPOT_GAP margin from every window edge, not just being inside the window.
     */
    private static boolean insideScreen(Rect2i rect, int scaledWidth, int scaledHeight) {
        return rect.getX() >= DEPOT_GAP
            && rect.getY() >= DEPOT_GAP
            && rect.getX() + rect.getWidth() <= scaledWidth - DEPOT_GAP
            && rect.getY() + rect.getHeight() <= scaledHeight - DEPOT_GAP;
    }

    private static boolean overlapsAny(Rect2i rect, List<Rect2i> occupied) {
        for (Rect2i other : occupied) {
            if (overlaps(rect, other)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Strict comparisons, so rectangles that only share an edge do not overlap.
     */
    private static boolean overlaps(Rect2i first, Rect2i second) {
        return first.getX() < second.getX() + second.getWidth()
            && first.getX() + first.getWidth() > second.getX()
            && first.getY() < second.getY() + second.getHeight()
            && first.getY() + first.getHeight() > second.getY();
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private static void addUnique(List<Integer> values, int value) {
        if (!values.contains(value)) {
            values.add(value);
        }
    }

    /**
     * Returns the depot square in screen coordinates, using the same placement as rendering and
     * hit testing.
     */
    public static Rect2i depotScreenArea(AbstractContainerScreen<?> screen) {
        DepotRect rect = depotRect(screen);
        return new Rect2i(leftPos(screen) + rect.x, topPos(screen) + rect.y, ICON_SIZE, ICON_SIZE);
    }

    /**
     * Integer division truncates: 12_345 gives "12K", 1_500_000 gives "1M"; below 10_000 the exact
     * number is shown, so 9_999 stays "9999".
     */
    private static String compactCount(long amount) {
        if (amount >= 1_000_000_000L) {
            return (amount / 1_000_000_000L) + "B";
        }
        if (amount >= 1_000_000L) {
            return (amount / 1_000_000L) + "M";
        }
        if (amount >= 10_000L) {
            return (amount / 1_000L) + "K";
        }
        return Long.toString(amount);
    }

    /**
     * Preview and count are read before sending; the selected slots are blanked and carrying
     * starts before the server replies, and onSelectionDepositResult later keeps or undoes this.
     */
    private static void pickupSelection(AbstractContainerScreen<?> screen) {
        if (pendingSelectionDeposit) {
            return;
        }
        ItemStack preview = selectionPreview();
        int typeCount = selectionCount();

        rememberHiddenSources();
        // A terminal selection is sent as payload tags for its integration; otherwise the menu
        // selection is sent as index and stack snapshots.
        if (!TERMINAL_SELECTED.isEmpty()) {
            List<CompoundTag> selectedKeys = TERMINAL_SELECTED.values().stream()
                .map(ClientTerminalHooks.TerminalSelection::toPayloadTag)
                .toList();
            PlatformServices.get().sendToServer(new DepositTerminalSelectionPayload(
                screen.getMenu().containerId,
                activeTerminalIntegration,
                selectedKeys
            ));
        } else {
            List<SlotSnapshot> snapshots = SELECTED.entrySet().stream()
                .map(entry -> new SlotSnapshot(entry.getKey(), entry.getValue().copy()))
                .toList();
            PlatformServices.get().sendToServer(new DepositContainerSelectionPayload(screen.getMenu().containerId, snapshots));
        }
        pendingSelectionDeposit = true;
        beginCarrying(preview, typeCount);
    }

    /**
     * Checks targets in priority order: the depot cancels locally with no message, then a terminal
     * area, the creative destroy slot, and a menu slot. A send does not end the carry here;
     * onDepotStateUpdated ends it once the depot reports empty.
     */
    private static void releaseCarried(AbstractContainerScreen<?> screen, double mouseX, double mouseY) {
        if (isOverDepot(screen, mouseX, mouseY)) {
            clearCarry();
            clearHiddenSources();
            return;
        }
        Optional<String> terminalIntegration = ClientTerminalHooks.terminalIntegrationAt(screen, mouseX, mouseY);
        if (terminalIntegration.isPresent()) {
            PlatformServices.get().sendToServer(new WithdrawToTerminalPayload(screen.getMenu().containerId, terminalIntegration.get()));
            clearHiddenSources();
            return;
        }
        Slot slot = hoveredSlot(screen);
        // A press on empty space or on a creative generated slot leaves the carry in place.
        if (slot == null) {
            return;
        }
        if (isCreativeDestroySlot(screen, slot)) {
            PlatformServices.get().sendToServer(new WithdrawToContainerPayload(screen.getMenu().containerId, WithdrawToContainerPayload.CREATIVE_DESTROY_SLOT));
            clearHiddenSources();
            return;
        }
        if (isCreativeGeneratedSlot(screen, slot)) {
            MideVio.debugTransfer("client refused withdraw target because slot is creative virtual slot index={}", slot.index);
            return;
        }
        int menuIndex = menuSlotIndex(screen, slot);
        if (menuIndex >= 0) {
            PlatformServices.get().sendToServer(new WithdrawToContainerPayload(screen.getMenu().containerId, menuIndex));
            clearHiddenSources();
        }
    }

    /**
     * Takes the first inserted menu selection, or the first terminal selection when no menu slots
     * are selected.
     */
    private static ItemStack selectionPreview() {
        if (!SELECTED.isEmpty()) {
            return SELECTED.values().stream().findFirst().map(ItemStack::copy).orElse(ItemStack.EMPTY);
        }
        return TERMINAL_SELECTED.values().stream()
            .findFirst()
            .map(ClientTerminalHooks.TerminalSelection::preview)
            .map(ItemStack::copy)
            .orElse(ItemStack.EMPTY);
    }

    private static void beginCarrying(ItemStack preview, int typeCount) {
        carryingDepot = true;
        carriedPreview = preview.copy();
        carriedTypeCount = Math.max(1, typeCount);
    }

    /**
     * An empty depot ends the carry and unblanks slots; while carrying, the preview and count
     * follow the new state; when not carrying, blanked slots are no longer needed.
     */
    public static void onDepotStateUpdated() {
        if (!ClientDepotState.hasItems()) {
            clearCarry();
            clearHiddenSources();
            return;
        }
        if (carryingDepot) {
            carriedPreview = ClientDepotState.previewStack().copy();
            carriedTypeCount = Math.max(1, ClientDepotState.distinctTypes());
        } else {
            clearHiddenSources();
        }
    }

    /**
     * The cursor stack is cleared only when the server accepted and its snapshot matches what was
     * sent or what is on the cursor; the pending record is cleared either way.
     */
    public static void onCarriedDepositResult(DepositCarriedResultPayload payload) {
        MideVio.debugTransfer(
            "client carried deposit result accepted={} snapshot={}x{} matches={}",
            payload.accepted(),
            payload.snapshot().getCount(),
            itemDebugName(payload.snapshot()),
            carriedDepositResultMatches(payload.snapshot())
        );
        if (payload.accepted() && carriedDepositResultMatches(payload.snapshot())) {
            clearClientCarriedStack();
        }
        clearPendingCarriedDeposit();
    }

    /**
     * Results with no deposit pending are ignored. On acceptance the selection is discarded and
     * the carry continues; on rejection the carry and blanked slots are undone but the selection
     * stays for another try.
     */
    public static void onSelectionDepositResult(DepositSelectionResultPayload payload) {
        if (!pendingSelectionDeposit) {
            return;
        }
        pendingSelectionDeposit = false;
        if (payload.accepted()) {
            SELECTED.clear();
            TERMINAL_SELECTED.clear();
            activeTerminalIntegration = "";
        } else {
            clearCarry();
            clearHiddenSources();
        }
    }

    private static void clearCarry() {
        carryingDepot = false;
        carriedPreview = ItemStack.EMPTY;
        carriedTypeCount = 0;
    }

    /**
     * Shows the depot's compact total when above 1, otherwise the carried type count when above 1,
     * otherwise nothing.
     */
    private static String carriedCountLabel() {
        if (ClientDepotState.hasItems()) {
            long amount = ClientDepotState.totalAmount();
            return amount > 1L ? compactCount(amount) : "";
        }
        return carriedTypeCount > 1 ? Integer.toString(carriedTypeCount) : "";
    }

    /**
     * Falls back to the player's open menu when the screen's own menu carries nothing and is a
     * different menu object.
     */
    private static ItemStack currentCarried(AbstractContainerScreen<?> screen) {
        ItemStack carried = screen.getMenu().getCarried();
        if (!carried.isEmpty()) {
            return carried;
        }
        LocalPlayer player = Minecraft.getInstance().player;
        if (player != null && player.containerMenu != screen.getMenu()) {
            return player.containerMenu.getCarried();
        }
        return ItemStack.EMPTY;
    }

    private static void rememberPendingCarriedDeposit(ItemStack stack) {
        pendingCarriedDeposit = true;
        pendingCarriedDepositStack = stack.copyWithCount(1);
        pendingCarriedDepositAmount = stack.getCount();
    }

    private static void clearPendingCarriedDeposit() {
        pendingCarriedDeposit = false;
        pendingCarriedDepositStack = ItemStack.EMPTY;
        pendingCarriedDepositAmount = 0L;
    }

    /**
     * Matches first against the recorded deposit, then against the current cursor stack. Example:
     * 32 stone sent and a snapshot of 32 stone with equal components matches; a snapshot of 31
     * does not.
     */
    private static boolean carriedDepositResultMatches(ItemStack snapshot) {
        if (snapshot.isEmpty()) {
            return false;
        }
        if (!pendingCarriedDepositStack.isEmpty()
            && pendingCarriedDepositAmount == snapshot.getCount()
            && ItemStack.isSameItemSameComponents(pendingCarriedDepositStack, snapshot)) {
            return true;
        }
        Minecraft minecraft = Minecraft.getInstance();
        if (!(minecraft.screen instanceof AbstractContainerScreen<?> screen)) {
            return false;
        }
        ItemStack carried = currentCarried(screen);
        return carried.getCount() == snapshot.getCount() && ItemStack.isSameItemSameComponents(carried, snapshot);
    }

    /**
     * Empties the cursor on the open menu, the inventory menu and the screen's menu, since
     * currentCarried can read from more than one of them.
     */
    private static void clearClientCarriedStack() {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        if (player != null) {
            player.containerMenu.setCarried(ItemStack.EMPTY);
            player.inventoryMenu.setCarried(ItemStack.EMPTY);
        }
        if (minecraft.screen instanceof AbstractContainerScreen<?> screen) {
            screen.getMenu().setCarried(ItemStack.EMPTY);
        }
    }

    /**
     * Only a click on a slot holding items with an empty cursor can be a pickup, so only that case
     * is recorded.
     */
    private static void rememberPotentialPickupSource(AbstractContainerScreen<?> screen, Slot hoveredSlot) {
        if (hoveredSlot == null || !hoveredSlot.hasItem() || !currentCarried(screen).isEmpty()) {
            return;
        }
        int sourceSlot;
        if (isCreativeGeneratedSlot(screen, hoveredSlot)) {
            sourceSlot = DepositCarriedStackPayload.CREATIVE_GENERATED_SOURCE;
        } else {
            sourceSlot = menuSlotIndex(screen, hoveredSlot);
            // In a creative screen with instabuild, a slot with no menu index is recorded with the
            // creative generated marker.
            if (sourceSlot < 0 && isCreativeGeneratedSource(screen)) {
                sourceSlot = DepositCarriedStackPayload.CREATIVE_GENERATED_SOURCE;
            }
        }
        pendingPickupSourceSlot = sourceSlot;
        pendingPickupSourceStack = hoveredSlot.getItem().copy();
        MideVio.debugTransfer(
            "client remembered pickup source screen={} sourceSlot={} stack={}x{}",
            screen.getClass().getName(),
            sourceSlot,
            pendingPickupSourceStack.getCount(),
            itemDebugName(pendingPickupSourceStack)
        );
    }

    /**
     * Compares item and components only; the count may differ from the remembered stack.
     */
    private static int matchingPendingPickupSource(ItemStack carried) {
        if (pendingPickupSourceStack.isEmpty() || carried.isEmpty()) {
            return DepositCarriedStackPayload.NO_SOURCE_SLOT;
        }
        if (!ItemStack.isSameItemSameComponents(pendingPickupSourceStack, carried)) {
            return DepositCarriedStackPayload.NO_SOURCE_SLOT;
        }
        return pendingPickupSourceSlot;
    }

    private static boolean isCreativeGeneratedSource(AbstractContainerScreen<?> screen) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        return screen instanceof CreativeModeInventoryScreen && player != null && player.getAbilities().instabuild;
    }

    /**
     * Recognised by class name suffix, checked as a string.
     */
    private static boolean isCreativeGeneratedSlot(AbstractContainerScreen<?> screen, Slot slot) {
        return screen instanceof CreativeModeInventoryScreen
            && slot != null
            && slot.getClass().getName().endsWith("CreativeModeInventoryScreen$CustomCreativeSlot");
    }

    /**
     * Matches only a slot of exactly the Slot class with backing index 0 placed at (173, 112) in a
     * creative screen.
     */
    private static boolean isCreativeDestroySlot(AbstractContainerScreen<?> screen, Slot slot) {
        return screen instanceof CreativeModeInventoryScreen
            && slot != null
            && slot.getClass() == Slot.class
            && ((SlotAccessor) slot).midevio$getBackingSlot() == 0
            && slot.x == 173
            && slot.y == 112;
    }

    private static void clearPendingPickupSource() {
        pendingPickupSourceSlot = DepositCarriedStackPayload.NO_SOURCE_SLOT;
        pendingPickupSourceStack = ItemStack.EMPTY;
    }

    private static String itemDebugName(ItemStack stack) {
        return stack.isEmpty() ? "empty" : stack.getItem().toString();
    }

    private static void rememberHiddenSources() {
        HIDDEN_SOURCE_SLOTS.clear();
        HIDDEN_SOURCE_SLOTS.addAll(SELECTED.keySet());
        HIDDEN_TERMINAL_SERIALS.clear();
        HIDDEN_TERMINAL_SERIALS.addAll(TERMINAL_SELECTED.keySet());
    }

    private static void clearHiddenSources() {
        HIDDEN_SOURCE_SLOTS.clear();
        HIDDEN_TERMINAL_SERIALS.clear();
    }

    /**
     * Also polls the bound key's state from the window for cases where the mapping's own down flag
     * is not set; only keyboard keys are polled, so a mouse-button binding relies on isDown alone.
     */
    private static boolean hasSelectionModifierDown() {
        if (SELECTION_MODIFIER.isDown()) {
            return true;
        }
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.getWindow() == null) {
            return false;
        }
        InputConstants.Key key = InputConstants.getKey(SELECTION_MODIFIER.saveString());
        return key.getType() == InputConstants.Type.KEYSYM
            && InputConstants.isKeyDown(minecraft.getWindow().getWindow(), key.getValue());
    }

    /**
     * The first hovered entry decides the drag mode: unselected adds, selected removes. A terminal
     * slot whose entry cannot be read starts an adding drag; an empty or unindexable slot starts
     * no drag.
     */
    private static void beginAltSelection(AbstractContainerScreen<?> screen, Slot hoveredSlot) {
        ALT_DRAG_TOUCHED.clear();
        altSelecting = false;
        Optional<ClientTerminalHooks.TerminalSelection> terminalSelection = ClientTerminalHooks.readHovered(screen);
        if (terminalSelection.isPresent()) {
            altSelecting = true;
            altSelectionAdds = !TERMINAL_SELECTED.containsKey(terminalSelection.get().serial());
            return;
        }
        if (ClientTerminalHooks.isTerminalSlot(hoveredSlot)) {
            altSelecting = true;
            altSelectionAdds = true;
            return;
        }
        if (hoveredSlot == null || !hoveredSlot.hasItem()) {
            return;
        }

        int menuIndex = menuSlotIndex(screen, hoveredSlot);
        if (menuIndex < 0) {
            return;
        }
        altSelecting = true;
        altSelectionAdds = !SELECTED.containsKey(menuIndex);
    }

    private static void applyAltSelection(AbstractContainerScreen<?> screen, Slot hoveredSlot) {
        Optional<ClientTerminalHooks.TerminalSelection> terminalSelection = ClientTerminalHooks.readHovered(screen);
        if (terminalSelection.isPresent()) {
            ClientTerminalHooks.TerminalSelection selection = terminalSelection.get();
            // Offset terminal serials so they never collide with menu slot indices in the touched set.
            if (ALT_DRAG_TOUCHED.add(Long.MIN_VALUE + selection.serial())) {
                applyTerminalSelection(selection, altSelectionAdds);
            }
            return;
        }
        // Terminal slots whose entry could not be read are skipped rather than selected as menu
        // slots.
        if (ClientTerminalHooks.isTerminalSlot(hoveredSlot)) {
            return;
        }
        if (hoveredSlot == null || !hoveredSlot.hasItem()) {
            return;
        }

        int menuIndex = menuSlotIndex(screen, hoveredSlot);
        // Each menu slot is toggled at most once per drag.
        if (menuIndex < 0 || !ALT_DRAG_TOUCHED.add((long) menuIndex)) {
            return;
        }

        // Touching a menu slot drops any terminal selection, so the two kinds are never sent
        // together.
        TERMINAL_SELECTED.clear();
        activeTerminalIntegration = "";
        if (altSelectionAdds) {
            SELECTED.put(menuIndex, hoveredSlot.getItem().copy());
        } else {
            SELECTED.remove(menuIndex);
        }
    }

    /**
     * Selecting from a different integration restarts the terminal selection, and an emptied
     * selection resets the integration to "".
     */
    private static void applyTerminalSelection(ClientTerminalHooks.TerminalSelection selection, boolean add) {
        SELECTED.clear();
        if (!activeTerminalIntegration.equals(selection.integrationId())) {
            TERMINAL_SELECTED.clear();
            activeTerminalIntegration = selection.integrationId();
        }
        if (add) {
            TERMINAL_SELECTED.put(selection.serial(), selection);
        } else {
            TERMINAL_SELECTED.remove(selection.serial());
        }
        if (TERMINAL_SELECTED.isEmpty()) {
            activeTerminalIntegration = "";
        }
    }

    private static void clearAltSelection() {
        altSelecting = false;
        altSelectionAdds = false;
        ALT_DRAG_TOUCHED.clear();
    }

    /**
     * A slot counts as selected by its menu index or by the terminal serial it carries.
     */
    private static boolean isSelectedSlot(AbstractContainerScreen<?> screen, Slot slot) {
        if (slot == null) {
            return false;
        }
        int menuIndex = menuSlotIndex(screen, slot);
        if (menuIndex >= 0 && SELECTED.containsKey(menuIndex)) {
            return true;
        }
        OptionalLong serial = ClientTerminalHooks.terminalSerial(slot);
        return serial.isPresent() && TERMINAL_SELECTED.containsKey(serial.getAsLong());
    }

    private static boolean isSelectedTerminalHovered(AbstractContainerScreen<?> screen) {
        return ClientTerminalHooks.readHovered(screen)
            .map(ClientTerminalHooks.TerminalSelection::serial)
            .map(TERMINAL_SELECTED::containsKey)
            .orElse(false);
    }

    /**
     * In creative screens indices refer to the player's inventory menu: generated slots give -1,
     * wrapped slots use their backing index if in range, others are matched by container and
     * index. Elsewhere it is the slot's position in the screen's menu, found by identity.
     */
    private static int menuSlotIndex(AbstractContainerScreen<?> screen, Slot target) {
        if (screen instanceof CreativeModeInventoryScreen) {
            if (isCreativeGeneratedSlot(screen, target)) {
                return -1;
            }
            if (target.getClass().getName().endsWith("CreativeModeInventoryScreen$SlotWrapper")) {
                int wrappedMenuIndex = ((SlotAccessor) target).midevio$getBackingSlot();
                LocalPlayer player = Minecraft.getInstance().player;
                return player != null
                    && wrappedMenuIndex >= 0
                    && wrappedMenuIndex < player.inventoryMenu.slots.size()
                    ? wrappedMenuIndex
                    : -1;
            }
            return creativeInventoryMenuSlotIndex(target);
        }

        NonNullList<Slot> slots = screen.getMenu().slots;
        for (int i = 0; i < slots.size(); i++) {
            if (slots.get(i) == target) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Matches by identity, or by the same container with the same backing slot index; -1 when
     * nothing matches or there is no player.
     */
    private static int creativeInventoryMenuSlotIndex(Slot target) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            return -1;
        }
        NonNullList<Slot> slots = player.inventoryMenu.slots;
        for (int i = 0; i < slots.size(); i++) {
            Slot candidate = slots.get(i);
            if (target == candidate || target.container == candidate.container
                && ((SlotAccessor) target).midevio$getBackingSlot()
                == ((SlotAccessor) candidate).midevio$getBackingSlot()) {
                return i;
            }
        }
        return -1;
    }

    private static boolean hasSelection() {
        return !SELECTED.isEmpty() || !TERMINAL_SELECTED.isEmpty();
    }

    /**
     * Sums both maps, so it counts terminal entries and menu slots alike.
     */
    private static int selectionCount() {
        return SELECTED.size() + TERMINAL_SELECTED.size();
    }

    /**
     * Top-left corner of the depot square relative to the container image.
     */
    private record DepotRect(int x, int y) {
    }
}
