// Stand-in for JEI's IGuiHandlerRegistration.
package mezz.jei.api.registration;

import mezz.jei.api.gui.handlers.IGuiContainerHandler;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

/**
 * JEI's version offers many more registrations.
 */
public interface IGuiHandlerRegistration {
    @SuppressWarnings("rawtypes")
    <T extends AbstractContainerScreen<?>> void addGuiContainerHandler(Class<? extends AbstractContainerScreen> screenClass, IGuiContainerHandler<T> handler);
}
