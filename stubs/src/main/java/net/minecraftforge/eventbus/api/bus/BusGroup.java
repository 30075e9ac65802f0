/*
 * Stand-in for BusGroup (Forge EventBus 7): a named set of event buses, at most one per event type.
 * DEFAULT holds the game events; mod loading creates one group per mod for its mod-bus events.
 */
package net.minecraftforge.eventbus.api.bus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BusGroup {
    public static final BusGroup DEFAULT = new BusGroup("default");
    private final String name;
    private final Map<Class<?>, Bus<?>> buses = new ConcurrentHashMap<>();

    private BusGroup(String name) {
        this.name = name;
    }

    public static BusGroup create(String name) {
        return new BusGroup(name);
    }

    public String name() {
        return name;
    }

    @SuppressWarnings("unchecked")
    <T> Bus<T> bus(Class<T> type, boolean cancellable) {
        return (Bus<T>) buses.computeIfAbsent(type, ignored -> new Bus<>(type, cancellable));
    }
}
