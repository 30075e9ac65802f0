/*
 * Stand-in for EventBus (Forge EventBus 7): the bus of one event type in a BusGroup. Listeners run
 * in the order they were added; post returns whether a listener cancelled the event (never for a
 * bus that is not cancellable).
 */
package net.minecraftforge.eventbus.api.bus;

import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.listener.EventListener;

public interface EventBus<T> {
    static <T> EventBus<T> create(Class<T> type) {
        return create(BusGroup.DEFAULT, type);
    }

    static <T> EventBus<T> create(BusGroup group, Class<T> type) {
        return group.bus(type, false);
    }

    EventListener addListener(Consumer<T> listener);

    boolean post(T event);
}
