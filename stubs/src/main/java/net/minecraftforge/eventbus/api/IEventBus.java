// Stand-in for Forge 47's net.minecraftforge.eventbus.api.IEventBus: only what TalriLia and the stand-in host call.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** An instance: its @SubscribeEvent instance methods; a Class: its static ones. */
    void register(Object target);
    <T extends Event> void addListener(Consumer<T> listener);
    /** Dispatches to every listener whose event type matches; true if a cancelable event was canceled. */
    boolean post(Event event);
}
