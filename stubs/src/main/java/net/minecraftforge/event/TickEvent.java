/*
 * Stand-in for TickEvent (Forge, EventBus 7 records): ServerTickEvent.Post is posted after every
 * server tick, ClientTickEvent.Post after every client tick.
 */
package net.minecraftforge.event;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.eventbus.api.bus.EventBus;

public interface TickEvent {
    interface ServerTickEvent extends TickEvent {
        record Post(MinecraftServer server) implements ServerTickEvent {
            public static final EventBus<Post> BUS = EventBus.create(Post.class);
        }
    }

    interface ClientTickEvent extends TickEvent {
        record Post() implements ClientTickEvent {
            public static final EventBus<Post> BUS = EventBus.create(Post.class);
        }
    }
}
