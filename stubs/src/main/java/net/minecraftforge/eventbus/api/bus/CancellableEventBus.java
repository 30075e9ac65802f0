/*
 * Stand-in for CancellableEventBus (Forge EventBus 7): a Predicate listener returning true cancels
 * the event; later listeners are then skipped and post returns true.
 */
package net.minecraftforge.eventbus.api.bus;

import java.util.function.Predicate;

import net.minecraftforge.eventbus.api.listener.EventListener;

public interface CancellableEventBus<T> extends EventBus<T> {
    static <T> CancellableEventBus<T> create(Class<T> type) {
        return create(BusGroup.DEFAULT, type);
    }

    static <T> CancellableEventBus<T> create(BusGroup group, Class<T> type) {
        return group.bus(type, true);
    }

    EventListener addListener(Predicate<T> listener);
}
