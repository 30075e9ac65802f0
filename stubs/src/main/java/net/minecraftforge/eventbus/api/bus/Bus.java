/* Stand-in (Forge EventBus 7): the one implementation of EventBus and CancellableEventBus. */
package net.minecraftforge.eventbus.api.bus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraftforge.eventbus.api.listener.EventListener;

/**
 * Listeners run strictly in add order, without Forge's priorities; on a cancellable bus the first
 * listener returning true stops the rest.
 */
final class Bus<T> implements CancellableEventBus<T> {
    private record Listener<T>(Predicate<T> body) implements EventListener {
    }

    private final boolean cancellable;
    private final Class<T> type;
    private final List<Listener<T>> listeners = new CopyOnWriteArrayList<>();

    Bus(Class<T> type, boolean cancellable) {
        this.type = type;
        this.cancellable = cancellable;
    }

    @Override
    public EventListener addListener(Consumer<T> listener) {
        return addListener(event -> {
            listener.accept(event);
            return false;
        });
    }

    @Override
    public EventListener addListener(Predicate<T> listener) {
        Listener<T> added = new Listener<>(listener);
        listeners.add(added);
        return added;
    }

    @Override
    public boolean post(T event) {
        type.cast(event);
        for (Listener<T> listener : listeners) {
            if (listener.body().test(event) && cancellable) return true;
        }
        return false;
    }
}
