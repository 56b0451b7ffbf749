/*
 * Moves items between a player's depot storage and an open AE2 storage terminal, reaching AE2 only
 * through reflection. The constructor resolves the AE2 classes, fields, methods and enum constants
 * once into a Reflection record. If any lookup fails, the record is null and available, deposit
 * and withdraw all return false. Deposit maps the client's selected serials to server-side item
 * keys, checks them, and pulls each key into the depot in simulate-then-modulate rounds. Withdraw
 * pushes each depot entry back into the network the same way. Both paths compact the depot,
 * broadcast the menu and sync the player only when something moved.
 */
package com.midevio.integration;

import com.midevio.MideVio;
import com.midevio.MideVioConfig;
import com.midevio.network.DepositTerminalSelectionPayload;
import com.midevio.network.WithdrawToTerminalPayload;
import com.midevio.server.DepotTransferService;
import com.midevio.storage.DepotEntry;
import com.midevio.storage.DepotStorage;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Holds no per-player state; each call reads the player's open menu and depot afresh.
 */
public final class ReflectiveAe2Integration implements TerminalIntegration {
	private static final String ID = "ae2";
	/**
	 * Upper bound on simulate/modulate rounds per key or entry (131072), so a network that keeps
	 * reporting full transfers still ends the loop.
	 */
	private static final int MAX_TRANSFER_ITERATIONS = 128 * 1024;
	/**
	 * Null when any AE2 class or member could not be resolved; every public entry point checks it
	 * before touching the menu.
	 */
	private final Reflection reflection;

	public ReflectiveAe2Integration() {
		this.reflection = Reflection.load();
	}

	@Override
	public String id() {
		return ID;
	}

	@Override
	public boolean available() {
		return this.reflection != null;
	}

	@Override
	public boolean deposit(ServerPlayer player, DepositTerminalSelectionPayload payload) {
		// Refuses when the payload names a menu other than the open one, when the cursor holds a
		// stack, or when nothing was selected.
		if (this.reflection == null || !validPayload(player, payload.containerId()) || payload.selectedKeys().isEmpty()) {
			return false;
		}

		AbstractContainerMenu menu = player.containerMenu;
		if (!this.reflection.menuClass.isInstance(menu)) {
			return false;
		}

		try {
			// Network storage, energy source and action source are read once and reused for every
			// key in the payload.
			Object storage = this.reflection.storageField.get(menu);
			Object energySource = this.reflection.energySourceField.get(menu);
			Object actionSource = this.reflection.getActionSourceMethod.invoke(menu);
			DepotStorage depot = DepotTransferService.storage(player);
			// Config gate on the depot before any extraction; a refusal here moves nothing.
			if (!MideVioConfig.canStartDeposit(depot)) {
				return false;
			}

			boolean changed = false;
			Set<Long> serials = new HashSet<>();
			for (CompoundTag selectedKey : payload.selectedKeys()) {
				if (!selectedKey.contains("serial")) {
					continue;
				}
				// A serial tag of a non-long type yields Long.MIN_VALUE, which then goes to the
				// menu lookup like any other serial.
				long serial = selectedKey.getLongOr("serial", Long.MIN_VALUE);
				// Repeated serials in one payload are handled once, so a duplicated selection does
				// not start a second extraction for that key.
				if (!serials.add(serial)) {
					continue;
				}

				// The key comes from the server-side menu. The client's tag copy only has to equal
				// it, and it must be an item key that survives a tag round trip.
				Object aeKey = this.reflection.getStackBySerialMethod.invoke(menu, serial);
				if (aeKey == null || !this.reflection.aeItemKeyClass.isInstance(aeKey)
						|| !matchesClientKey(player, selectedKey, aeKey)
						|| !keyRoundTrips(player, aeKey)) {
					continue;
				}

				ItemStack readOnlyStack = (ItemStack) this.reflection.getReadOnlyStackMethod.invoke(aeKey);
				// A single-count copy is the depot prototype; an empty stack, or one the depot
				// cannot round-trip, is skipped.
				ItemStack prototype = readOnlyStack.copyWithCount(1);
				if (prototype.isEmpty() || !DepotTransferService.canRoundTrip(player, prototype)) {
					continue;
				}

				// The |= keeps changed true once any key moved items, while later keys still run.
				changed |= extractKeyToDepot(energySource, storage, aeKey, actionSource, depot, prototype);
			}

			if (changed) {
				depot.compact();
				menu.broadcastChanges();
				DepotTransferService.sync(player);
			}
			return changed;
		} catch (ReflectiveOperationException | RuntimeException exception) {
			MideVio.LOGGER.warn("AE2 deposit adapter refused transfer", exception);
			return false;
		}
	}

	@Override
	public boolean withdraw(ServerPlayer player, WithdrawToTerminalPayload payload) {
		if (this.reflection == null || !validPayload(player, payload.containerId())) {
			return false;
		}

		AbstractContainerMenu menu = player.containerMenu;
		if (!this.reflection.menuClass.isInstance(menu)) {
			return false;
		}

		try {
			Object storage = this.reflection.storageField.get(menu);
			Object energySource = this.reflection.energySourceField.get(menu);
			Object actionSource = this.reflection.getActionSourceMethod.invoke(menu);
			DepotStorage depot = DepotTransferService.storage(player);
			boolean changed = false;

			// Iterates a copy of the entries so removals made during transfer do not disturb the
			// loop.
			for (DepotEntry entry : new ArrayList<>(depot.entries())) {
				// Rebuilds an AE2 key from each prototype through the static of factory. Entries
				// whose key is null, not an item key, or fails the round trip stay in the depot.
				Object aeKey = this.reflection.ofItemStackMethod.invoke(null, entry.prototype());
				if (aeKey == null || !this.reflection.aeItemKeyClass.isInstance(aeKey) || !keyRoundTrips(player, aeKey)) {
					continue;
				}

				changed |= insertEntryToNetwork(energySource, storage, aeKey, actionSource, depot, entry);
			}

			if (changed) {
				depot.compact();
				menu.broadcastChanges();
				DepotTransferService.sync(player);
			}
			return changed;
		} catch (ReflectiveOperationException | RuntimeException exception) {
			MideVio.LOGGER.warn("AE2 withdraw adapter refused transfer", exception);
			return false;
		}
	}

	private boolean validPayload(ServerPlayer player, int containerId) {
		// The open menu's id must equal the payload's and the cursor must be empty for either
		// transfer to proceed.
		return player.containerMenu.containerId == containerId && player.containerMenu.getCarried().isEmpty();
	}

	private boolean matchesClientKey(ServerPlayer player, CompoundTag selectedKey, Object aeKey) throws ReflectiveOperationException {
		// A selection without a key tag counts as a mismatch.
		if (!selectedKey.contains("key")) {
			return false;
		}
		ValueInput input = TagValueInput.create(ProblemReporter.DISCARDING, player.registryAccess(), selectedKey.getCompoundOrEmpty("key"));
		Object clientKey = this.reflection.fromTagMethod.invoke(null, input);
		// A null parse of the client tag fails the equality check.
		return clientKey != null && clientKey.equals(aeKey);
	}

	/**
	 * Writes the key to a tag and parses it back with fromTag; only keys that come back equal are
	 * transferred.
	 */
	private boolean keyRoundTrips(ServerPlayer player, Object aeKey) throws ReflectiveOperationException {
		TagValueOutput output = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, player.registryAccess());
		this.reflection.toTagMethod.invoke(aeKey, output);
		ValueInput input = TagValueInput.create(ProblemReporter.DISCARDING, player.registryAccess(), output.buildResult());
		Object parsed = this.reflection.fromTagMethod.invoke(null, input);
		return parsed != null && parsed.equals(aeKey);
	}

	private boolean extractKeyToDepot(
			Object energySource,
			Object storage,
			Object aeKey,
			Object actionSource,
			DepotStorage depot,
			ItemStack prototype
	) throws ReflectiveOperationException {
		boolean changed = false;
		// Example: remaining is 64 and the simulation reports 40, so the depot reserves 40. If
		// modulate extracts 40, the round counts and capacity is read again. If it extracts 30,
		// the extra 10 are released and the loop stops.
		for (int iteration = 0; iteration < MAX_TRANSFER_ITERATIONS; iteration++) {
			long remaining = depot.remainingCapacity(prototype);
			// Stops when the depot has no room left for this prototype.
			if (remaining <= 0L) {
				break;
			}

			long simulated = invokeTransfer(
					this.reflection.poweredExtractionMethod,
					energySource,
					storage,
					aeKey,
					remaining,
					actionSource,
					this.reflection.simulate
			);
			// Reserve the simulated amount in the depot before the real extraction.
			if (simulated <= 0L || !depot.add(prototype, simulated)) {
				break;
			}

			long extracted;
			try {
				// The real extraction asks for exactly the simulated amount already reserved.
				extracted = invokeTransfer(
						this.reflection.poweredExtractionMethod,
						energySource,
						storage,
						aeKey,
						simulated,
						actionSource,
						this.reflection.modulate
				);
			} catch (ReflectiveOperationException | RuntimeException exception) {
				// On a throw the reservation is kept and true is returned, so the caller still
				// compacts and syncs the depot.
				MideVio.LOGGER.warn(
						"AE2 extraction threw after depot reservation; keeping reserved items in Super Drag Drop",
						exception
				);
				return true;
			}
			// Nothing came out, so the whole reservation is released and the loop stops.
			if (extracted <= 0L) {
				depot.remove(prototype, simulated);
				break;
			}
			if (extracted < simulated) {
				depot.remove(prototype, simulated - extracted);
			} else if (extracted > simulated && !depot.add(prototype, extracted - simulated)) {
				long reinserted = invokeTransfer(
						this.reflection.poweredInsertMethod,
						energySource,
						storage,
						aeKey,
						extracted - simulated,
						actionSource,
						this.reflection.modulate
				);
				if (reinserted < extracted - simulated) {
					MideVio.LOGGER.error(
							"AE2 extracted {} more items than simulated and only {} could be returned",
							extracted - simulated,
							reinserted
					);
				}
			}

			changed = true;
			// A short extraction ends the loop for this key.
			if (extracted < simulated) {
				break;
			}
		}
		return changed;
	}

	private boolean insertEntryToNetwork(
			Object energySource,
			Object storage,
			Object aeKey,
			Object actionSource,
			DepotStorage depot,
			DepotEntry entry
	) throws ReflectiveOperationException {
		boolean changed = false;
		// The loop also ends once entry.amount() reaches zero; the amount is read fresh at the
		// start of each round.
		for (int iteration = 0; iteration < MAX_TRANSFER_ITERATIONS && entry.amount() > 0L; iteration++) {
			long entryAmount = entry.amount();
			long simulated = invokeTransfer(
					this.reflection.poweredInsertMethod,
					energySource,
					storage,
					aeKey,
					entryAmount,
					actionSource,
					this.reflection.simulate
			);
			if (simulated <= 0L) {
				break;
			}

			// Caps the real insert at both the entry amount and what the simulation accepted.
			// Example: with an entry of 100 and a simulation accepting 64, 64 are inserted and
			// removed, and the next round offers the rest.
			long transferAmount = Math.min(entryAmount, simulated);
			long inserted;
			try {
				inserted = invokeTransfer(
						this.reflection.poweredInsertMethod,
						energySource,
						storage,
						aeKey,
						transferAmount,
						actionSource,
						this.reflection.modulate
				);
			} catch (ReflectiveOperationException | RuntimeException exception) {
				MideVio.LOGGER.warn("AE2 insertion threw; keeping Super Drag Drop contents untouched", exception);
				// Returns the progress from earlier rounds; this round has not yet removed
				// anything from the depot.
				return changed;
			}
			if (inserted <= 0L) {
				break;
			}

			// Removes no more than the amount read at the start of this round.
			depot.remove(entry, Math.min(inserted, entryAmount));
			changed = true;
			// A partial insert means the network took less than offered, so no further round is
			// tried.
			if (inserted < transferAmount) {
				break;
			}
		}
		return changed;
	}

	private static long invokeTransfer(
			Method method,
			Object energySource,
			Object storage,
			Object aeKey,
			long amount,
			Object actionSource,
			Object actionable
	) throws ReflectiveOperationException {
		// StorageHelper methods are static, hence the null receiver; a result that is not a Long
		// counts as zero moved.
		Object result = method.invoke(null, energySource, storage, aeKey, amount, actionSource, actionable);
		return result instanceof Long value ? value : 0L;
	}

	/**
	 * AE2 handles resolved once at construction; simulate and modulate are the two Actionable
	 * constants passed to each transfer call.
	 */
	private record Reflection(
			Class<?> menuClass,
			Class<?> aeItemKeyClass,
			Field storageField,
			Field energySourceField,
			Method getActionSourceMethod,
			Method getStackBySerialMethod,
			Method fromTagMethod,
			Method toTagMethod,
			Method getReadOnlyStackMethod,
			Method ofItemStackMethod,
			Method poweredExtractionMethod,
			Method poweredInsertMethod,
			Object simulate,
			Object modulate
	) {
		static Reflection load() {
			try {
				Class<?> menuClass = loadClass("appeng.menu.me.common.MEStorageMenu");
				Class<?> storageClass = loadClass("appeng.api.storage.MEStorage");
				Class<?> aeKeyClass = loadClass("appeng.api.stacks.AEKey");
				Class<?> aeItemKeyClass = loadClass("appeng.api.stacks.AEItemKey");
				Class<?> actionableClass = loadClass("appeng.api.config.Actionable");
				Class<?> energySourceClass = loadClass("appeng.api.networking.energy.IEnergySource");
				Class<?> actionSourceClass = loadClass("appeng.api.networking.security.IActionSource");
				Class<?> storageHelperClass = loadClass("appeng.api.storage.StorageHelper");

				// storage, energySource and getStackBySerial are looked up as declared members and
				// have access checks switched off so they can be used from outside the menu class.
				Field storageField = menuClass.getDeclaredField("storage");
				storageField.setAccessible(true);
				Field energySourceField = menuClass.getDeclaredField("energySource");
				energySourceField.setAccessible(true);

				Method getActionSourceMethod = menuClass.getMethod("getActionSource");
				Method getStackBySerialMethod = menuClass.getDeclaredMethod("getStackBySerial", long.class);
				getStackBySerialMethod.setAccessible(true);
				Method fromTagMethod = aeItemKeyClass.getMethod("fromTag", ValueInput.class);
				Method toTagMethod = aeKeyClass.getMethod("toTag", ValueOutput.class);
				Method getReadOnlyStackMethod = aeItemKeyClass.getMethod("getReadOnlyStack");
				Method ofItemStackMethod = aeItemKeyClass.getMethod("of", ItemStack.class);
				Method poweredExtractionMethod = storageHelperClass.getMethod("poweredExtraction", energySourceClass, storageClass, aeKeyClass, long.class, actionSourceClass, actionableClass);
				Method poweredInsertMethod = storageHelperClass.getMethod("poweredInsert", energySourceClass, storageClass, aeKeyClass, long.class, actionSourceClass, actionableClass);

				return new Reflection(
						menuClass,
						aeItemKeyClass,
						storageField,
						energySourceField,
						getActionSourceMethod,
						getStackBySerialMethod,
						fromTagMethod,
						toTagMethod,
						getReadOnlyStackMethod,
						ofItemStackMethod,
						poweredExtractionMethod,
						poweredInsertMethod,
						enumConstant(actionableClass, "SIMULATE"),
						enumConstant(actionableClass, "MODULATE")
				);
			} catch (ReflectiveOperationException | RuntimeException exception) {
				// Any missing class or member ends up here at debug level and leaves the
				// integration unavailable.
				MideVio.LOGGER.debug("AE2 integration unavailable", exception);
				return null;
			}
		}

		private static Class<?> loadClass(String name) throws ClassNotFoundException {
			// Passing false loads the class without running its static initializers.
			return Class.forName(name, false, ReflectiveAe2Integration.class.getClassLoader());
		}

		private static Object enumConstant(Class<?> enumClass, String name) {
			// An unknown constant name throws IllegalArgumentException, which load catches as a
			// RuntimeException.
			return Enum.valueOf(enumClass.asSubclass(Enum.class), name);
		}
	}
}
