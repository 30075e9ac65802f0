/*
 * Stand-in for TicketType (Minecraft 26.1): a kind of chunk ticket, with a timeout in ticks (0 = none)
 * and vanilla's flag bits; a ticket whose type has FLAG_LOADING keeps its chunks loaded.
 */
package net.minecraft.server.level;

import net.minecraft.core.MappedRegistry;
import net.minecraft.resources.Identifier;

public class TicketType {
    public static final int FLAG_LOADING = 2, FLAG_SIMULATION = 4, FLAG_KEEP_DIMENSION_ACTIVE = 8;
    public static final TicketType START = new TicketType(0L, FLAG_LOADING | FLAG_SIMULATION | FLAG_KEEP_DIMENSION_ACTIVE);
    public static final TicketType PLAYER_LOADING = new TicketType(0L, FLAG_LOADING);
    private final long timeout;
    private final int flags;

    public TicketType(long timeout, int flags) {
        this.timeout = timeout;
        this.flags = flags;
    }

    public long timeout() {
        return timeout;
    }

    public boolean doesLoad() {
        return (flags & FLAG_LOADING) != 0;
    }

    public static void bootstrap(MappedRegistry<TicketType> registry) {
        registry.register(Identifier.withDefaultNamespace("start"), START);
        registry.register(Identifier.withDefaultNamespace("player_loading"), PLAYER_LOADING);
    }
}
