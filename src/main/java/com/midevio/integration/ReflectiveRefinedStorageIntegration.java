/*
 * Moves items between a player's depot and an open Refined Storage grid, reaching every Refined
 * Storage type and member through handles resolved once into a Reflection record. Both deposit and
 * withdraw check the open menu against the payload and build a GridContext holding the grid's item
 * storage, a fresh grid-operations object and a player actor. For each resource they then give the
 * grid operations a dynamic proxy: a DepotDestination that fills the depot during extraction, or a
 * DepotSource that draws from a depot entry during insertion. After each operation the depot is
 * reconciled against the grid's stored amount measured before and after, and any remainder is
 * moved with direct storage calls. When Reflection fails to load, available, deposit and withdraw
 * all return false.
 */
package com.midevio.integration;

import com.midevio.MideVio;
import com.midevio.MideVioConfig;
import com.midevio.network.DepositTerminalSelectionPayload;
import com.midevio.network.WithdrawToTerminalPayload;
import com.midevio.server.DepotTransferService;
import com.midevio.storage.DepotEntry;
import com.midevio.storage.DepotStorage;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/// Refined Storage integration that operates entirely through reflection.
///
/// Transfers run through the grid's own `GridOperations` with a `PlayerActor` for the player, and the
/// resulting amounts are reconciled against the grid's item storage before and after each transfer.
public final class ReflectiveRefinedStorageIntegration implements TerminalIntegration {
    /**
     * TerminalIntegrations.find matches payload integration ids against this value.
     */
    private static final String ID = "refinedstorage";

    /**
     * Resolved once per instance; null when any Refined Storage class, member or constant cannot
     * be found, which switches the integration off.
     */
    private final Reflection reflection = Reflection.load();

    @Override
    public String id() {
        return ID;
    }

    @Override
    public boolean available() {
        return reflection != null;
    }

    @Override
    public boolean deposit(ServerPlayer player, DepositTerminalSelectionPayload payload) {
        // Rejects a payload aimed at a menu other than the one open, any request made while the
        // cursor holds a stack, and an empty selection.
        if (reflection == null || !validPayload(player, payload.containerId()) || payload.selectedKeys().isEmpty()) {
            return false;
        }
        AbstractContainerMenu menu = player.containerMenu;
        // context reads a field declared on the grid menu class, so any other open menu is refused
        // here.
        if (!reflection.menuClass.isInstance(menu)) {
            return false;
        }
        try {
            // Null when the grid is inactive or yields no storage or operations object.
            GridContext context = reflection.context(menu, player);
            if (context == null) {
                return false;
            }
            DepotStorage depot = DepotTransferService.storage(player);
            // The config check runs before anything touches the grid, so a refused depot leaves
            // both sides unchanged.
            if (!MideVioConfig.canStartDeposit(depot)) {
                return false;
            }

            // This snapshot is used only to compute the moved count in the debug log.
            long depotAmountBefore = depot.totalAmount();
            boolean movedAny = false;
            // Several selected keys can parse to equal resources; the set ensures each resource is
            // extracted at most once per request.
            Set<Object> seenResources = new HashSet<>();
            for (CompoundTag selected : payload.selectedKeys()) {
                ItemStack prototype = prototypeFromPayload(player, selected);
                // Keys that fail to parse and stacks that DepotTransferService.canRoundTrip
                // rejects are skipped, and the remaining keys are still processed.
                if (prototype.isEmpty() || !DepotTransferService.canRoundTrip(player, prototype)) {
                    continue;
                }
                // ofItemStack is static, so the target is null.
                Object resource = reflection.itemResourceOf.invoke(null, prototype);
                if (resource == null || !seenResources.add(resource)) {
                    continue;
                }
                // The |= keeps an earlier success even when a later resource moves nothing.
                movedAny |= extractResourceToDepot(context, resource, prototype, depot);
            }
            // Compaction, menu broadcast and client sync run once after the whole selection and
            // only when something moved.
            if (movedAny) {
                depot.compact();
                menu.broadcastChanges();
                DepotTransferService.sync(player);
                MideVio.debugTransfer(
                        "Refined Storage deposit success player={} moved={} storageTypes={} storageTotal={}",
                        player.getGameProfile().getName(),
                        positiveDifference(depot.totalAmount(), depotAmountBefore),
                        depot.distinctTypes(),
                        depot.totalAmount());
            }
            return movedAny;
        } catch (ReflectiveOperationException | RuntimeException exception) {
            // Any reflective or runtime failure yields false; depot changes made by earlier
            // iterations are not rolled back here.
            MideVio.LOGGER.warn("Refined Storage deposit adapter refused transfer", exception);
            return false;
        }
    }

    @Override
    public boolean withdraw(ServerPlayer player, WithdrawToTerminalPayload payload) {
        if (reflection == null || !validPayload(player, payload.containerId())) {
            return false;
        }
        AbstractContainerMenu menu = player.containerMenu;
        if (!reflection.menuClass.isInstance(menu)) {
            return false;
        }
        try {
            GridContext context = reflection.context(menu, player);
            if (context == null) {
                return false;
            }
            DepotStorage depot = DepotTransferService.storage(player);
            // Only used for the moved count in the debug log.
            long depotAmountBefore = depot.totalAmount();
            boolean movedAny = false;
            // A copy is iterated because insertEntryIntoNetwork removes amounts from the depot
            // while the loop runs.
            for (DepotEntry entry : new ArrayList<>(depot.entries())) {
                Object resource = reflection.itemResourceOf.invoke(null, entry.prototype());
                // Entries whose prototype yields no resource stay in the depot.
                if (resource == null) {
                    continue;
                }
                movedAny |= insertEntryIntoNetwork(context, resource, depot, entry);
            }
            if (movedAny) {
                depot.compact();
                menu.broadcastChanges();
                DepotTransferService.sync(player);
                MideVio.debugTransfer(
                        "Refined Storage withdraw success player={} moved={} storageTypes={} storageTotal={}",
                        player.getGameProfile().getName(),
                        positiveDifference(depotAmountBefore, depot.totalAmount()),
                        depot.distinctTypes(),
                        depot.totalAmount());
            }
            return movedAny;
        } catch (ReflectiveOperationException | RuntimeException exception) {
            MideVio.LOGGER.warn("Refined Storage withdraw adapter refused transfer", exception);
            return false;
        }
    }

    private boolean validPayload(ServerPlayer player, int containerId) {
        // True only when the client's container id names the menu that is open now and nothing is
        // carried on the cursor.
        return player.containerMenu.containerId == containerId && player.containerMenu.getCarried().isEmpty();
    }

    private ItemStack prototypeFromPayload(ServerPlayer player, CompoundTag selected) {
        // Requires a positive long clientAmount and a compound key with a compound stack;
        // clientAmount is checked but its value never sets how much moves.
        if (!selected.contains("clientAmount", Tag.TAG_LONG)
                || selected.getLong("clientAmount") <= 0L
                || !selected.contains("key", Tag.TAG_COMPOUND)) {
            return ItemStack.EMPTY;
        }
        CompoundTag key = selected.getCompound("key");
        if (!key.contains("stack", Tag.TAG_COMPOUND)) {
            return ItemStack.EMPTY;
        }
        // The parsed stack is cut to count 1 because it only identifies the resource; amounts come
        // from the grid and the depot.
        return ItemStack.parse(player.registryAccess(), key.getCompound("stack"))
                .map(stack -> stack.copyWithCount(1))
                .orElse(ItemStack.EMPTY);
    }

    /**
     * Works in two phases: a grid extract operation into the depot proxy, reconciled against the
     * measured drop in grid stock, then a direct storage extraction that fills the remaining depot
     * capacity. Returns true once the first phase has moved anything, whatever the second phase
     * does.
     */
    private boolean extractResourceToDepot(GridContext context,
                                           Object resource,
                                           ItemStack prototype,
                                           DepotStorage depot) throws ReflectiveOperationException {
        // Baseline stock of this resource, read as a simulated extraction of Long.MAX_VALUE.
        long before = storedAmount(context, resource);
        DepotDestination destination = new DepotDestination(
                resource, prototype, depot, reflection.simulate, reflection.execute);
        // The proxy implements InsertableStorage, so the grid's extract operation pushes items
        // into it, and DepotDestination adds them to the depot on execute.
        Object destinationProxy = Proxy.newProxyInstance(
                reflection.insertableStorageClass.getClassLoader(),
                new Class<?>[]{reflection.insertableStorageClass},
                destination);

        // Let Refined Storage drive extraction into the depot. The actual extracted amount is
        // reconciled with `before` afterwards.
        try {
            reflection.operationsExtract.invoke(
                    context.operations, resource, reflection.entireExtractMode, destinationProxy);
        } catch (ReflectiveOperationException | RuntimeException exception) {
            // The failure is only logged, so the reconciliation below still accounts for anything
            // that moved before the throw.
            MideVio.LOGGER.warn("Refined Storage permission-checked extraction failed", exception);
        }
        long after = storedAmount(context, resource);
        // Example: stock falls from 100 to 40, so decreased is 60; if the proxy accepted 64, 4 are
        // removed from the depot and accepted becomes 60.
        long decreased = positiveDifference(before, after);
        long accepted = destination.executedAmount();
        if (accepted > decreased) {
            // Defensive accounting correction; never increase Refined Storage's stock from this branch.
            depot.remove(prototype, accepted - decreased);
            accepted = decreased;
        } else if (decreased > accepted) {
            // Items left the network without being reported to the depot; add them if the depot has room.
            long missing = decreased - accepted;
            if (depot.add(prototype, missing)) {
                accepted += missing;
            } else {
                MideVio.LOGGER.error(
                        "Refined Storage extracted {} items that could not be reconciled into Super Drag Drop",
                        missing);
            }
        }
        // Nothing left the grid or reached the depot, so this resource counts as not moved.
        if (accepted <= 0L) {
            return false;
        }

        // Pull any further stock of the same resource into the remaining depot capacity. The amount is
        // reserved in the depot before the real extraction, and whatever was not extracted is released.
        long capacity = depot.remainingCapacity(prototype);
        // A full depot leaves the first-phase result as the whole transfer.
        if (capacity <= 0L) {
            return true;
        }
        // Asks how much the storage could give, capped at the depot's remaining capacity.
        long simulated = storageExtract(context, resource, capacity, reflection.simulate);
        // If the simulation finds nothing or the reservation fails, the transfer still counts,
        // because the grid operation above already moved items.
        if (simulated <= 0L || !depot.add(prototype, simulated)) {
            return true;
        }
        // Stock is measured after the reservation; if that read throws, the reservation is
        // released and the exception reaches deposit's catch.
        long amountBeforeDirectExtract;
        try {
            amountBeforeDirectExtract = storedAmount(context, resource);
        } catch (ReflectiveOperationException | RuntimeException exception) {
            depot.remove(prototype, simulated);
            throw exception;
        }
        long extracted;
        try {
            // On a throw, only the measured drop in stock is kept and the rest of the reservation
            // is released in finally, even if the measurement also throws; e.g. 30 reserved and
            // stock down 12 keeps 12 and removes 18.
            extracted = storageExtract(context, resource, simulated, reflection.execute);
        } catch (ReflectiveOperationException | RuntimeException exception) {
            long observed = 0L;
            try {
                long amountAfterFailure = storedAmount(context, resource);
                observed = Math.min(
                        simulated,
                        positiveDifference(amountBeforeDirectExtract, amountAfterFailure));
            } finally {
                if (simulated > observed) {
                    depot.remove(prototype, simulated - observed);
                }
            }
            MideVio.LOGGER.warn("Refined Storage extraction threw after depot reservation; reconciled {} items",
                    observed, exception);
            return true;
        }
        // Trims the reservation to what was really taken; e.g. 30 reserved and 25 extracted
        // removes 5, and 0 extracted removes all 30.
        if (extracted <= 0L) {
            depot.remove(prototype, simulated);
        } else if (extracted < simulated) {
            depot.remove(prototype, simulated - extracted);
        } else if (extracted > simulated) {
            // More came out than was reserved; the excess goes into the depot if it fits,
            // otherwise it is inserted back into the grid storage, and any shortfall is logged.
            long extra = extracted - simulated;
            if (!depot.add(prototype, extra)) {
                long returned = storageInsert(context, resource, extra, reflection.execute);
                if (returned < extra) {
                    MideVio.LOGGER.error(
                            "Refined Storage extracted {} unexpected extra items and only returned {}", extra, returned);
                }
            }
        }
        return true;
    }

    /**
     * Mirrors extractResourceToDepot: a grid insert operation draws from a proxy over the entry,
     * then the entry's remainder is inserted directly. Returns false only when the first phase
     * moved nothing.
     */
    private boolean insertEntryIntoNetwork(GridContext context,
                                           Object resource,
                                           DepotStorage depot,
                                           DepotEntry entry) throws ReflectiveOperationException {
        long before = storedAmount(context, resource);
        // DepotSource only reports amounts and never changes the depot; the removal happens here
        // once the grid's stock change has been measured.
        DepotSource source = new DepotSource(resource, entry, reflection.simulate, reflection.execute);
        Object sourceProxy = Proxy.newProxyInstance(
                reflection.extractableStorageClass.getClassLoader(),
                new Class<?>[]{reflection.extractableStorageClass},
                source);

        // Insert through Refined Storage's own grid operations, then reconcile the depot from an
        // independent before/after storage measurement.
        try {
            reflection.operationsInsert.invoke(
                    context.operations, resource, reflection.entireInsertMode, sourceProxy);
        } catch (ReflectiveOperationException | RuntimeException exception) {
            MideVio.LOGGER.warn("Refined Storage permission-checked insertion failed", exception);
        }
        long after = storedAmount(context, resource);
        // Credits the smaller of what the proxy handed out and what the grid gained; e.g. 64
        // handed out and stock up 60 removes 60 from the entry.
        long insertedByOperation = Math.min(source.executedAmount(), positiveDifference(after, before));
        if (insertedByOperation > 0L) {
            depot.remove(entry, insertedByOperation);
        }
        // The direct insert runs only after the grid operation moved something and the entry, read
        // again after removal, still holds items.
        if (insertedByOperation <= 0L || entry.amount() <= 0L) {
            return insertedByOperation > 0L;
        }

        // Insert whatever remains directly into the grid's item storage, bounded by a simulation and
        // reconciled against the observed storage change if the insertion throws.
        long requested = entry.amount();
        // A simulation bounds how much the storage will take of what remains.
        long simulated = storageInsert(context, resource, requested, reflection.simulate);
        if (simulated <= 0L) {
            return true;
        }
        // The minimum guards against a simulation reporting more than was requested.
        long toInsert = Math.min(requested, simulated);
        long amountBeforeDirectInsert = storedAmount(context, resource);
        long inserted;
        try {
            inserted = storageInsert(context, resource, toInsert, reflection.execute);
        } catch (ReflectiveOperationException | RuntimeException exception) {
            // Nothing was reserved, so the measured rise in stock, capped at toInsert, is all that
            // gets removed from the entry.
            long amountAfterFailure = storedAmount(context, resource);
            long observed = Math.min(
                    toInsert,
                    positiveDifference(amountAfterFailure, amountBeforeDirectInsert));
            if (observed > 0L) {
                depot.remove(entry, observed);
            }
            MideVio.LOGGER.warn(
                    "Refined Storage direct insertion threw; reconciled {} items", observed, exception);
            return true;
        }
        // Clamps the reported amount into the range 0 to toInsert before removing it from the
        // entry.
        long committed = Math.min(toInsert, Math.max(0L, inserted));
        if (committed > 0L) {
            depot.remove(entry, committed);
        }
        return true;
    }

    /**
     * Simulating an extraction of Long.MAX_VALUE with the player actor gives the amount the
     * storage would release, and every reconciliation compares two such readings.
     */
    private long storedAmount(GridContext context, Object resource) throws ReflectiveOperationException {
        return storageExtract(context, resource, Long.MAX_VALUE, reflection.simulate);
    }

    /**
     * Runs with the player actor from the context, like storageInsert.
     */
    private long storageExtract(GridContext context, Object resource, long amount, Object action)
            throws ReflectiveOperationException {
        return invokeLong(reflection.storageExtract, context.storage, resource, amount, action, context.actor);
    }

    private long storageInsert(GridContext context, Object resource, long amount, Object action)
            throws ReflectiveOperationException {
        return invokeLong(reflection.storageInsert, context.storage, resource, amount, action, context.actor);
    }

    /**
     * A null or non-numeric result reads as 0.
     */
    private static long invokeLong(Method method, Object target, Object... arguments)
            throws ReflectiveOperationException {
        Object result = method.invoke(target, arguments);
        return result instanceof Number number ? number.longValue() : 0L;
    }

    /**
     * Clamps to zero when the order is reversed; e.g. (40, 100) gives 0.
     */
    private static long positiveDifference(long larger, long smaller) {
        return larger > smaller ? larger - smaller : 0L;
    }

    /**
     * storage serves direct calls and measurements, operations serves the grid's transfers, and
     * actor is passed to every direct storage call.
     */
    private record GridContext(Object storage, Object operations, Object actor) {}

    /**
     * Handler behind an InsertableStorage proxy. It accepts only the expected resource and caps
     * each amount at the depot's remaining capacity. On simulate it only reports; on execute it
     * adds to the depot and tallies executedAmount for later reconciliation. Any other call
     * returns 0.
     */
    private static final class DepotDestination implements InvocationHandler {
        private final Object expectedResource;
        private final ItemStack prototype;
        private final DepotStorage depot;
        private final Object simulate;
        private final Object execute;
        /**
         * Total really added to the depot, read once the grid operation finishes.
         */
        private long executedAmount;

        private DepotDestination(Object expectedResource,
                                 ItemStack prototype,
                                 DepotStorage depot,
                                 Object simulate,
                                 Object execute) {
            this.expectedResource = expectedResource;
            this.prototype = prototype;
            this.depot = depot;
            this.simulate = simulate;
            this.execute = execute;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            // toString, hashCode and equals are answered locally rather than treated as storage
            // calls.
            if (method.getDeclaringClass() == Object.class) {
                return objectMethod(proxy, method, args, "MideVioRefinedStorageDestination");
            }
            // Expects the insert signature of resource, amount, action and actor; anything else is
            // refused with 0.
            if (!method.getName().equals("insert")
                    || args == null
                    || args.length != 4
                    || !expectedResource.equals(args[0])) {
                return 0L;
            }
            long amount = ((Number) args[1]).longValue();
            if (amount <= 0L) {
                return 0L;
            }
            // Example: the grid offers 64 with room for 20, so 20 is reported.
            long accepted = Math.min(amount, depot.remainingCapacity(prototype));
            if (accepted <= 0L) {
                return 0L;
            }
            // Action values are enum constants, so comparing them by identity is enough.
            if (args[2] == simulate) {
                return accepted;
            }
            // If the depot refuses the add, 0 is reported so the grid keeps those items.
            if (args[2] == execute && depot.add(prototype, accepted)) {
                executedAmount += accepted;
                return accepted;
            }
            return 0L;
        }

        long executedAmount() {
            return executedAmount;
        }
    }

    /**
     * Handler behind an ExtractableStorage proxy over one depot entry. It never changes the depot;
     * it reports the requested amount, clamped to at least 0 and to entry.amount(), and tallies
     * executed amounts so the caller can remove them after measuring the grid.
     */
    private static final class DepotSource implements InvocationHandler {
        private final Object expectedResource;
        private final DepotEntry entry;
        private final Object simulate;
        private final Object execute;
        private long executedAmount;

        private DepotSource(Object expectedResource, DepotEntry entry, Object simulate, Object execute) {
            this.expectedResource = expectedResource;
            this.entry = entry;
            this.simulate = simulate;
            this.execute = execute;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            if (method.getDeclaringClass() == Object.class) {
                return objectMethod(proxy, method, args, "MideVioRefinedStorageSource");
            }
            if (!method.getName().equals("extract")
                    || args == null
                    || args.length != 4
                    || !expectedResource.equals(args[0])) {
                return 0L;
            }
            long requested = ((Number) args[1]).longValue();
            // Example: a request of 100 against an entry of 64 yields 64, and a negative request
            // yields 0.
            long available = Math.min(Math.max(0L, requested), entry.amount());
            if (args[2] == simulate) {
                return available;
            }
            if (args[2] == execute) {
                executedAmount += available;
                return available;
            }
            return 0L;
        }

        long executedAmount() {
            return executedAmount;
        }
    }

    /**
     * Gives proxies a fixed toString, identity hashCode and identity equals; any other Object
     * method returns null.
     */
    private static Object objectMethod(Object proxy, Method method, Object[] args, String name) {
        return switch (method.getName()) {
            case "toString" -> name;
            case "hashCode" -> System.identityHashCode(proxy);
            case "equals" -> proxy == (args == null ? null : args[0]);
            default -> null;
        };
    }

    /**
     * Handles for every Refined Storage class, member and constant the adapter uses, built by load
     * and shared by all transfers.
     */
    private record Reflection(
            Class<?> menuClass,
            Class<?> insertableStorageClass,
            Class<?> extractableStorageClass,
            Field gridField,
            Method gridIsActive,
            Method gridGetItemStorage,
            Method gridCreateOperations,
            Method itemResourceOf,
            Method operationsExtract,
            Method operationsInsert,
            Method storageExtract,
            Method storageInsert,
            Constructor<?> playerActorConstructor,
            Object itemResourceType,
            Object simulate,
            Object execute,
            Object entireExtractMode,
            Object entireInsertMode) {

        /**
         * Classes are loaded without running their static initializers; a missing class, member,
         * field or enum constant is logged at debug level and returns null.
         */
        static Reflection load() {
            try {
                ClassLoader loader = ReflectiveRefinedStorageIntegration.class.getClassLoader();
                Class<?> menuClass = load(loader,
                        "com.refinedmods.refinedstorage.common.grid.AbstractGridContainerMenu");
                Class<?> gridClass = load(loader, "com.refinedmods.refinedstorage.common.api.grid.Grid");
                Class<?> resourceTypeClass = load(loader,
                        "com.refinedmods.refinedstorage.common.api.support.resource.ResourceType");
                Class<?> resourceTypesClass = load(loader,
                        "com.refinedmods.refinedstorage.common.support.resource.ResourceTypes");
                Class<?> resourceKeyClass = load(loader,
                        "com.refinedmods.refinedstorage.api.resource.ResourceKey");
                Class<?> itemResourceClass = load(loader,
                        "com.refinedmods.refinedstorage.common.support.resource.ItemResource");
                Class<?> actorClass = load(loader, "com.refinedmods.refinedstorage.api.storage.Actor");
                Class<?> actionClass = load(loader, "com.refinedmods.refinedstorage.api.core.Action");
                Class<?> insertableStorageClass = load(loader,
                        "com.refinedmods.refinedstorage.api.storage.InsertableStorage");
                Class<?> extractableStorageClass = load(loader,
                        "com.refinedmods.refinedstorage.api.storage.ExtractableStorage");
                Class<?> operationsClass = load(loader,
                        "com.refinedmods.refinedstorage.api.network.node.grid.GridOperations");
                Class<?> extractModeClass = load(loader,
                        "com.refinedmods.refinedstorage.api.network.node.grid.GridExtractMode");
                Class<?> insertModeClass = load(loader,
                        "com.refinedmods.refinedstorage.api.network.node.grid.GridInsertMode");
                Class<?> playerActorClass = load(loader,
                        "com.refinedmods.refinedstorage.common.api.storage.PlayerActor");

                // The grid field is declared on the menu class itself and opened with
                // setAccessible so it can be read.
                Field gridField = menuClass.getDeclaredField("grid");
                gridField.setAccessible(true);
                return new Reflection(
                        menuClass,
                        insertableStorageClass,
                        extractableStorageClass,
                        gridField,
                        gridClass.getMethod("isGridActive"),
                        gridClass.getMethod("getItemStorage"),
                        gridClass.getMethod("createOperations", resourceTypeClass, ServerPlayer.class),
                        itemResourceClass.getMethod("ofItemStack", ItemStack.class),
                        operationsClass.getMethod("extract", resourceKeyClass, extractModeClass,
                                insertableStorageClass),
                        operationsClass.getMethod("insert", resourceKeyClass, insertModeClass,
                                extractableStorageClass),
                        extractableStorageClass.getMethod("extract", resourceKeyClass, long.class, actionClass,
                                actorClass),
                        insertableStorageClass.getMethod("insert", resourceKeyClass, long.class, actionClass,
                                actorClass),
                        playerActorClass.getConstructor(Player.class),
                        resourceTypesClass.getField("ITEM").get(null),
                        enumConstant(actionClass, "SIMULATE"),
                        enumConstant(actionClass, "EXECUTE"),
                        enumConstant(extractModeClass, "ENTIRE_RESOURCE"),
                        enumConstant(insertModeClass, "ENTIRE_RESOURCE"));
            } catch (ReflectiveOperationException | RuntimeException exception) {
                MideVio.LOGGER.debug("Refined Storage integration unavailable", exception);
                return null;
            }
        }

        /**
         * Returns null when the menu has no grid, isGridActive is not TRUE, or storage or
         * operations come back null. Each call builds new grid operations for the item resource
         * type and a new player actor.
         */
        GridContext context(AbstractContainerMenu menu, ServerPlayer player) throws ReflectiveOperationException {
            Object grid = gridField.get(menu);
            if (grid == null || !Boolean.TRUE.equals(gridIsActive.invoke(grid))) {
                return null;
            }
            Object storage = gridGetItemStorage.invoke(grid);
            Object operations = gridCreateOperations.invoke(grid, itemResourceType, player);
            Object actor = playerActorConstructor.newInstance(player);
            return storage != null && operations != null ? new GridContext(storage, operations, actor) : null;
        }

        private static Class<?> load(ClassLoader loader, String name) throws ClassNotFoundException {
            // initialize=false loads the class without running its static initializers.
            return Class.forName(name, false, loader);
        }

        private static Object enumConstant(Class<?> enumClass, String name) {
            // A missing constant throws IllegalArgumentException, which load catches as a
            // RuntimeException.
            return Enum.valueOf(enumClass.asSubclass(Enum.class), name);
        }
    }
}
