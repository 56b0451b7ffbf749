/*
 * Moves items between a player's depot and a Refined Storage 1.x grid network, reaching the
 * network only through reflection. Reflection.load resolves the classes, methods and enum
 * constants once, at construction; if any lookup fails it returns null, and available, deposit and
 * withdraw then all refuse. Each transfer checks the open menu against the payload, gets the
 * network and permission check from Reflection.context, runs bounded simulate-then-perform loops
 * in extract or insert, and ends in finish, which compacts and syncs only if something moved.
 */
package com.midevio.integration;

import com.midevio.MideVio;
import com.midevio.MideVioConfig;
import com.midevio.network.DepositTerminalSelectionPayload;
import com.midevio.network.WithdrawToTerminalPayload;
import com.midevio.server.DepotTransferService;
import com.midevio.storage.DepotEntry;
import com.midevio.storage.DepotStorage;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/** Optional, reflection-only Refined Storage 1.x bridge. */
public final class ReflectiveRefinedStorage1Integration implements TerminalIntegration {
    /**
     * MAX_TRANSFER_ITERATIONS bounds each per-item loop, so a network that keeps answering with
     * batches cannot keep a single call running indefinitely.
     */
    private static final String ID = "refinedstorage"; private static final int MAX_TRANSFER_ITERATIONS = 131072; private final Reflection reflection = Reflection.load();
    @Override public String id() { return ID; }
    @Override public boolean available() { return reflection != null; }
    @Override public boolean deposit(ServerPlayer player, DepositTerminalSelectionPayload payload) {
        if (reflection==null || !valid(player,payload.containerId()) || payload.selectedKeys().isEmpty()) return false;
        try {
            NetworkContext context=reflection.context(player.f_36096_,player,reflection.extractPermission); DepotStorage depot=DepotTransferService.storage(player);
            // MideVioConfig.canStartDeposit can veto the whole deposit before any item is tried;
            // moved is OR-ed so a later failure does not hide an earlier move.
            if(context==null||!MideVioConfig.canStartDeposit(depot)) return false; Set<String> seen=new HashSet<>(); boolean moved=false;
            // Selections are deduplicated by the string of the tag m_41739_ writes, so two keys
            // naming the same stack are extracted only once, and DepotTransferService.canRoundTrip
            // must accept the item.
            for(CompoundTag tag:payload.selectedKeys()){ItemStack prototype=prototype(tag); String key=prototype.m_41739_(new CompoundTag()).toString(); if(!prototype.m_41619_()&&seen.add(key)&&DepotTransferService.canRoundTrip(player,prototype))moved|=extract(context.network,prototype,depot);}
            finish(player,moved); return moved;
        } catch (ReflectiveOperationException | RuntimeException exception) { MideVio.LOGGER.warn("Refined Storage 1.x deposit adapter refused transfer",exception); return false; }
    }
    @Override public boolean withdraw(ServerPlayer player, WithdrawToTerminalPayload payload) {
        if(reflection==null||!valid(player,payload.containerId())) return false;
        // Iterates over a copy of depot.entries() because insert removes from the depot while the
        // loop runs; every entry is tried even after earlier ones moved nothing.
        try { NetworkContext context=reflection.context(player.f_36096_,player,reflection.insertPermission); if(context==null)return false; DepotStorage depot=DepotTransferService.storage(player); boolean moved=false; for(DepotEntry entry:new ArrayList<>(depot.entries()))moved|=insert(context.network,depot,entry); finish(player,moved); return moved; }
        catch(ReflectiveOperationException|RuntimeException exception){MideVio.LOGGER.warn("Refined Storage 1.x withdraw adapter refused transfer",exception);return false;}
    }
    /**
     * Reserves before performing: a simulated extraction sizes the batch, depot.add records it,
     * then the real extraction runs and the reservation is corrected. Example: capacity 500 and
     * simulation 300 reserve 300; a real result of 250 removes 50, while 320 adds 20 or, if the
     * depot refuses, returns 20 to the network. A throwing perform keeps the reservation and
     * reports success. A result below the requested amount ends the loop.
     */
    private boolean extract(Object network,ItemStack prototype,DepotStorage depot)throws ReflectiveOperationException{boolean moved=false;for(int iteration=0;iteration<MAX_TRANSFER_ITERATIONS;iteration++){long capacity=depot.remainingCapacity(prototype); if(capacity<=0)break;int requested=(int)Math.min(capacity,Integer.MAX_VALUE);ItemStack simulated=invokeStack(reflection.extractItem,network,prototype,requested,reflection.simulate);int amount=matchingCount(prototype,simulated);if(amount<=0||!depot.add(prototype,amount))break;ItemStack extracted;try{extracted=invokeStack(reflection.extractItem,network,prototype,amount,reflection.perform);}catch(ReflectiveOperationException|RuntimeException exception){MideVio.LOGGER.warn("Refined Storage 1.x extraction threw after depot reservation; keeping reserved items",exception);return true;}int actual=matchingCount(prototype,extracted);if(actual<=0){depot.remove(prototype,amount);break;}if(actual<amount)depot.remove(prototype,amount-actual);else if(actual>amount&&!depot.add(prototype,actual-amount))returnUnexpected(network,prototype,actual-amount);moved=true;if(actual<requested)break;}return moved;}
    /**
     * Simulate sizes the batch, perform inserts, and only what went in is removed from the depot.
     * Example: entry 1000, simulated remainder 400 gives 600; a perform remainder of 50 removes
     * 550 and ends the loop.
     */
    private boolean insert(Object network,DepotStorage depot,DepotEntry entry)throws ReflectiveOperationException{boolean moved=false;for(int iteration=0;iteration<MAX_TRANSFER_ITERATIONS&&entry.amount()>0;iteration++){int requested=(int)Math.min(entry.amount(),Integer.MAX_VALUE);ItemStack stack=entry.prototype().m_255036_(requested);ItemStack simulateRemainder=invokeStack(reflection.insertItem,network,stack,requested,reflection.simulate);int simulated=requested-remainderCount(stack,simulateRemainder,requested);if(simulated<=0)break;ItemStack toInsert=entry.prototype().m_255036_(simulated);ItemStack remainder=invokeStack(reflection.insertItem,network,toInsert,simulated,reflection.perform);int inserted=simulated-remainderCount(toInsert,remainder,simulated);if(inserted<=0)break;depot.remove(entry,inserted);moved=true;if(inserted<simulated)break;}return moved;}
    /**
     * Pushes surplus back into the network; any part the network does not take is only logged.
     */
    private void returnUnexpected(Object network,ItemStack prototype,int amount)throws ReflectiveOperationException{ItemStack stack=prototype.m_255036_(amount);ItemStack remainder=invokeStack(reflection.insertItem,network,stack,amount,reflection.perform);int returned=amount-remainderCount(stack,remainder,amount);if(returned<amount)MideVio.LOGGER.error("Refined Storage 1.x extracted {} unexpected extra items and only returned {}",amount,returned);}
    /**
     * Accepts a selection only when clientAmount is a positive long tag (type 4) and key holds a
     * compound stack tag (type 10); otherwise it yields ItemStack.f_41583_, which deposit skips.
     */
    private static ItemStack prototype(CompoundTag selected){if(!selected.m_128425_("clientAmount",4)||selected.m_128454_("clientAmount")<=0||!selected.m_128425_("key",10))return ItemStack.f_41583_;CompoundTag key=selected.m_128469_("key");if(!key.m_128425_("stack",10))return ItemStack.f_41583_;ItemStack stack=ItemStack.m_41712_(key.m_128469_("stack"));return stack.m_41619_()?ItemStack.f_41583_:stack.m_255036_(1);}
    /**
     * A result that fails ItemStack.m_150942_ against the prototype counts as zero, which stops
     * extraction.
     */
    private static int matchingCount(ItemStack prototype,ItemStack result){return result.m_41619_()||!ItemStack.m_150942_(prototype,result)?0:Math.max(0,result.m_41613_());}
    /**
     * A non-matching remainder counts as the full request, so nothing is treated as inserted; a
     * matching one is clamped to 0..requested.
     */
    private static int remainderCount(ItemStack expected,ItemStack remainder,int requested){if(remainder.m_41619_())return 0;return ItemStack.m_150942_(expected,remainder)?Math.min(requested,Math.max(0,remainder.m_41613_())):requested;}
    /**
     * Any non-ItemStack return, null included, becomes ItemStack.f_41583_.
     */
    private static ItemStack invokeStack(Method method,Object target,Object... arguments)throws ReflectiveOperationException{Object value=method.invoke(target,arguments);return value instanceof ItemStack stack?stack:ItemStack.f_41583_;}
    /**
     * Requires the open menu's id to equal the payload's container id and its m_142621_ stack to
     * pass m_41619_.
     */
    private static boolean valid(ServerPlayer player,int containerId){return player.f_36096_.f_38840_==containerId&&player.f_36096_.m_142621_().m_41619_();}
    /**
     * m_38946_ runs on the open menu between compacting and syncing.
     */
    private static void finish(ServerPlayer player,boolean moved){if(moved){DepotTransferService.storage(player).compact();player.f_36096_.m_38946_();DepotTransferService.sync(player);}}
    private record NetworkContext(Object network){}
    private record Reflection(Class<?>menuClass,Class<?>networkAwareGridClass,Method getGrid,Method isGridActive,Method getNetwork,Method getSecurityManager,Method hasPermission,Method extractItem,Method insertItem,Object extractPermission,Object insertPermission,Object simulate,Object perform){
        /**
         * Classes load without initialisation; one missing class, method or constant disables the
         * whole integration instead of leaving it partly working.
         */
        static Reflection load(){try{ClassLoader loader=ReflectiveRefinedStorage1Integration.class.getClassLoader();Class<?>menu=load(loader,"com.refinedmods.refinedstorage.container.GridContainerMenu");Class<?>grid=load(loader,"com.refinedmods.refinedstorage.api.network.grid.IGrid");Class<?>aware=load(loader,"com.refinedmods.refinedstorage.api.network.grid.INetworkAwareGrid");Class<?>network=load(loader,"com.refinedmods.refinedstorage.api.network.INetwork");Class<?>security=load(loader,"com.refinedmods.refinedstorage.api.network.security.ISecurityManager");Class<?>permission=load(loader,"com.refinedmods.refinedstorage.api.network.security.Permission");Class<?>action=load(loader,"com.refinedmods.refinedstorage.api.util.Action");return new Reflection(menu,aware,menu.getMethod("getGrid"),grid.getMethod("isGridActive"),aware.getMethod("getNetwork"),network.getMethod("getSecurityManager"),security.getMethod("hasPermission",permission,Player.class),network.getMethod("extractItem",ItemStack.class,int.class,action),network.getMethod("insertItem",ItemStack.class,int.class,action),enumConstant(permission,"EXTRACT"),enumConstant(permission,"INSERT"),enumConstant(action,"SIMULATE"),enumConstant(action,"PERFORM"));} catch(ReflectiveOperationException|RuntimeException exception){MideVio.LOGGER.warn("Refined Storage 1.x integration unavailable",exception);return null;}}
        /**
         * Returns null unless the menu is a GridContainerMenu whose grid is network-aware and
         * active, the network is non-null, and its security manager grants this player the
         * permission.
         */
        NetworkContext context(AbstractContainerMenu menu,ServerPlayer player,Object permission)throws ReflectiveOperationException{if(!menuClass.isInstance(menu))return null;Object grid=getGrid.invoke(menu);if(!networkAwareGridClass.isInstance(grid)||!Boolean.TRUE.equals(isGridActive.invoke(grid)))return null;Object network=getNetwork.invoke(grid);Object security=network==null?null:getSecurityManager.invoke(network);return network!=null&&Boolean.TRUE.equals(hasPermission.invoke(security,permission,player))?new NetworkContext(network):null;}
        /**
         * Enum.valueOf throws IllegalArgumentException for an unknown name, which load catches as
         * a RuntimeException.
         */
        private static Class<?>load(ClassLoader loader,String name)throws ClassNotFoundException{return Class.forName(name,false,loader);} @SuppressWarnings({"unchecked","rawtypes"}) private static Object enumConstant(Class<?>type,String name){return Enum.valueOf(type.asSubclass(Enum.class),name);} }
}
