/*
 * Plays the depot end to end on a NeoForge game launched once for the whole class, using the
 * default limits. A test acts through PlayerActions clicks or direct server-side depot edits, then
 * calls game.settle so packets arrive. After that it checks the server's DepotStorage and the
 * client's ClientDepotState or rendered frame. Tests that edit the depot on the server call
 * DepotTransferService.sync afterwards, so the client's view follows. Tests that need a player log
 * in under a name of their own.
 */
package com.midevio;

import static com.midevio.PlayerActions.clickDepot;
import static com.midevio.PlayerActions.clickSlot;
import static com.midevio.PlayerActions.depot;
import static com.midevio.PlayerActions.openChest;
import static com.midevio.PlayerActions.overlayMessage;
import static com.midevio.PlayerActions.screen;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midevio.client.ClientDepotState;
import com.midevio.client.MideVioClient;
import com.midevio.mixin.AbstractContainerScreenAccessor;
import com.midevio.mixin.ScreenAccessor;
import com.midevio.mixin.SlotAccessor;
import com.midevio.server.DepotTransferService;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Game;
import standin.JeiRuntime;
import standin.NeoForgeLauncher;

/** The depot's jobs through the NeoForge start with the default limits, played by mouse and keys. */
class NeoForgeJobsTest {
    /**
     * A single run directory serves every test, so a player saved at logout is found again by a
     * later login in the same class.
     */
    @TempDir
    static Path runDir;
    static Game game;

    /**
     * Launched once; every test shares this game and whatever screen or player it left behind.
     */
    @BeforeAll
    static void start() throws Exception {
        game = NeoForgeLauncher.launch(runDir);
    }

    @Test
    void summaryFollowsLoginRespawnDimensionChangeAndSavedPlayer() {
        ServerPlayer player = game.login("Sam");
        game.settle();
        // A new player starts with an empty depot summary.
        assertEquals(0L, ClientDepotState.totalAmount());
        depot().add(new ItemStack(Items.DIAMOND), 5);
        // Respawn builds a new ServerPlayer, and the check below confirms that. The 5 diamonds
        // therefore only show up if Clone copied the depot and respawn re-sent it.
        game.respawn();
        game.settle();
        assertEquals(5L, ClientDepotState.totalAmount(), "kept on death and sent after respawn");
        assertTrue(game.player() != player);
        depot().add(new ItemStack(Items.DIAMOND), 3);
        // 5 + 3 = 8 reaches the client only through the sync sent on the dimension change.
        game.changeDimension();
        game.settle();
        assertEquals(8L, ClientDepotState.totalAmount());
        game.logout();
        // Another name shows 0. This proves the 8 seen after Sam's next login comes from Sam's
        // saved data and not from leftover client state.
        game.login("Kim");
        game.settle();
        assertEquals(0L, ClientDepotState.totalAmount());
        game.logout();
        game.login("Sam");
        game.settle();
        assertEquals(8L, ClientDepotState.totalAmount(), "saved with the player and sent at login");
        assertEquals(Items.DIAMOND, ClientDepotState.previewStack().getItem());
    }

    @Test
    void carriedStackIsDepositedAndANonEmptyDepotRefusesWhenAddingIsOff() {
        ServerPlayer player = game.login("Ann");
        // Inventory index 9 is the first main-inventory slot. With a 3-row chest open, it is menu
        // slot 27, which clickSlot(27) picks up.
        player.getInventory().setItem(9, new ItemStack(Items.DIAMOND, 20));
        openChest();
        clickSlot(27);
        clickDepot();
        game.settle();
        assertEquals(20L, depot().totalAmount());
        // The carried stack must be empty on both the server menu and the client screen's menu, so
        // neither side still holds the diamonds.
        assertTrue(player.containerMenu.getCarried().isEmpty());
        assertTrue(screen().getMenu().getCarried().isEmpty());
        assertEquals(20L, ClientDepotState.totalAmount());


        // The depot gets an item the client has not heard of, so the client offers the apples and the server refuses.
        player = game.login("Bob");
        // Index 10 maps to menu slot 28.
        player.getInventory().setItem(10, new ItemStack(Items.APPLE, 5));
        openChest();
        game.settle();
        // The stone is added on the server with no sync. The client still sees an empty depot and
        // offers the apples. Under the default limits, a depot that is not empty refuses the
        // deposit.
        depot().add(new ItemStack(Items.STONE), 1);
        clickSlot(28);
        clickDepot();
        game.settle();
        assertEquals(1L, depot().totalAmount());
        // The refusal leaves all 5 apples carried on both sides.
        assertEquals(5, player.containerMenu.getCarried().getCount());
        assertEquals(5, screen().getMenu().getCarried().getCount());
        assertEquals("The depot refused the deposit", overlayMessage());
        assertEquals(1L, ClientDepotState.totalAmount(), "a refusal resyncs the summary");
    }

    @Test
    void withdrawFillsTheTargetSpreadsOverItsSectionAndKeepsTheRest() {
        ServerPlayer player = game.login("Wes");
        // Every chest slot holds 64 dirt except slot 5, with 50 stone, and slot 6, which is empty.
        // The only room for stone is therefore 14 in slot 5 and 64 in slot 6.
        ItemStack[] chest = new ItemStack[27];
        for (int slot = 0; slot < 27; slot++) {
            chest[slot] = new ItemStack(Items.DIRT, 64);
        }
        chest[5] = new ItemStack(Items.STONE, 50);
        chest[6] = ItemStack.EMPTY;
        openChest(chest);
        // Withdrawing 100 stone: 14 fill slot 5 to 64 and 64 go into slot 6, leaving 100 - 14 - 64
        // = 22 in the depot. No stone may go into the player's inventory, which is a different
        // section.
        depot().add(new ItemStack(Items.STONE), 100);
        DepotTransferService.sync(player);
        game.settle();
        // The first click picks up the depot as a carry, and clicking slot 5 withdraws into that
        // target.
        clickDepot();
        clickSlot(5);
        game.settle();
        assertEquals(64, player.containerMenu.getSlot(5).getItem().getCount());
        assertEquals(64, player.containerMenu.getSlot(6).getItem().getCount());
        assertEquals(Items.STONE, player.containerMenu.getSlot(6).getItem().getItem());
        assertTrue(player.getInventory().getItem(0).isEmpty(), "the player's inventory is another section");
        assertEquals(22L, depot().totalAmount());
        assertTrue(drawsCarriedStone(), "what did not fit is still carried");

        // A second depot click drops the carry without moving any items, so the amount stays 22.
        clickDepot();
        assertFalse(drawsCarriedStone(), "clicking the depot cancels the carry");
        assertEquals(22L, depot().totalAmount());
    }

    @Test
    void aDepotThatFitsWholeGoesOnlyIntoTheTarget() {
        ServerPlayer player = game.login("Fay");
        openChest();
        // The 10 apples fit whole in slot 4, so slot 0 must stay empty and the depot ends up
        // empty.
        depot().add(new ItemStack(Items.APPLE), 10);
        DepotTransferService.sync(player);
        game.settle();
        clickDepot();
        clickSlot(4);
        game.settle();
        assertEquals(10, player.containerMenu.getSlot(4).getItem().getCount());
        assertTrue(player.containerMenu.getSlot(0).getItem().isEmpty());
        assertTrue(depot().isEmpty());
    }

    @Test
    void overlaySitsBesideThePanelWithCountAndTooltipAndIsJeisExtraArea() {
        ServerPlayer player = game.login("Ola");
        AbstractContainerScreen<?> screen = openChest();
        Rect2i empty = MideVioClient.depotScreenArea(screen);
        // While the depot is empty, no item icon may be drawn inside its area.
        assertTrue(game.render().drawn.stream().noneMatch(drawn -> drawn.kind().equals("item") && inside(empty, drawn)), "an empty icon when empty");

        // 12,345 stone should appear as the short label 12K and as the grouped number in the
        // tooltip.
        depot().add(new ItemStack(Items.STONE), 12_345);
        DepotTransferService.sync(player);
        game.settle();
        Rect2i rect = MideVioClient.depotScreenArea(screen);
        // 176 by 168 is the chest panel, and 168 matches the image height asserted in the accessor
        // test. The depot area must lie outside it.
        assertFalse(overlaps(rect, new Rect2i(screen.getGuiLeft(), screen.getGuiTop(), 176, 168)));
        for (Slot slot : screen.getMenu().slots) {
            // Each slot is checked as a 16 by 16 square at its screen position.
            assertFalse(overlaps(rect, new Rect2i(screen.getGuiLeft() + slot.x, screen.getGuiTop() + slot.y, 16, 16)));
        }
        // Hovering 5 pixels inside the area makes the next render draw the tooltip.
        game.mouseMove(rect.getX() + 5, rect.getY() + 5);
        GuiGraphics drawn = game.render();
        assertTrue(drawn.drawn.stream().anyMatch(d -> d.kind().equals("item") && d.text().equals("minecraft:stone") && inside(rect, d)));
        assertTrue(drawn.drawn.stream().anyMatch(d -> d.kind().equals("text") && d.text().equals("12K") && inside(rect, d)));
        assertTrue(drawn.drawn.stream().anyMatch(d -> d.kind().equals("tooltip") && d.text().equals("Depot: 1 types, 12,345 items")));

        // The depot is reported to JEI as exactly one 22 by 22 rectangle at the depot area's
        // position.
        List<Rect2i> jei = JeiRuntime.guiExtraAreas(screen);
        assertEquals(1, jei.size());
        assertEquals(List.of(rect.getX(), rect.getY(), 22, 22), List.of(jei.get(0).getX(), jei.get(0).getY(), jei.get(0).getWidth(), jei.get(0).getHeight()));
    }

    @Test
    void theDepotMovesAwayFromAWidgetBesideThePanel() {
        game.login("Wid");
        // The widget fills a 40-pixel strip to the right of the panel, so the depot has to be
        // placed somewhere else.
        Rect2i widget = PlayerActions.openChestWithWidgetOnTheRight();
        assertFalse(overlaps(MideVioClient.depotScreenArea(screen()), widget));
    }

    @Test
    void accessorMixinsReadTheScreenAndSlotFields() {
        game.login("Mix");
        AbstractContainerScreen<?> screen = openChest();
        assertEquals(screen.getGuiLeft(), ((AbstractContainerScreenAccessor) screen).midevio$getLeftPos());
        assertEquals(168, ((AbstractContainerScreenAccessor) screen).midevio$getImageHeight());
        // The plain chest screen has no renderables of its own, so the accessor returns an empty
        // list.
        assertTrue(((ScreenAccessor) screen).midevio$getRenderables().isEmpty());
        Slot slot = screen.getMenu().getSlot(30);
        // The accessor's backing slot must equal the slot's container index.
        assertEquals(slot.getContainerSlot(), ((SlotAccessor) slot).midevio$getBackingSlot());
    }

    @Test
    void selectionModifierIsInTheControlsWithItsCategory() {
        KeyMapping mapping = MideVioClient.selectionModifier();
        assertTrue(game.client.options.keyMappings.contains(mapping));
        assertTrue(game.client.options.keyCategories.contains(mapping.getCategory()));
        // The default binding is Left Alt, the key modifierDrag holds.
        assertEquals("key.keyboard.left.alt", mapping.saveString());
        assertEquals("Depot selection modifier", Component.translatable(mapping.getName()).getString());
        assertEquals("Depot", Component.translatable(mapping.getCategory()).getString());
    }

    /**
     * Moves the cursor to 20,20 and looks for an item drawn at 12,12, 8 pixels up and left of the
     * cursor, which is where this test looks for the carried stone.
     */
    private static boolean drawsCarriedStone() {
        game.mouseMove(20, 20);
        return game.render().drawn.stream().anyMatch(d -> d.kind().equals("item") && d.x() == 12 && d.y() == 12);
    }

    /**
     * Tests only the drawn element's top-left point, not its full size.
     */
    private static boolean inside(Rect2i rect, GuiGraphics.Drawn drawn) {
        return rect.contains(drawn.x(), drawn.y());
    }

    /**
     * The comparisons are strict, so rectangles that only share an edge do not overlap. For
     * example, a at x 0 with width 10 and b at x 10 give 10 < 10, which is false.
     */
    private static boolean overlaps(Rect2i a, Rect2i b) {
        return a.getX() < b.getX() + b.getWidth() && b.getX() < a.getX() + a.getWidth()
                && a.getY() < b.getY() + b.getHeight() && b.getY() < a.getY() + a.getHeight();
    }
}
