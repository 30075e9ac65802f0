/*
 * Declares the mod's "dungeon_generation" ticket type under the "roguelike" namespace through a
 * deferred register that NativeFnarPort attaches to the mod bus.
 */
package hu.belnevik.fnar.forge;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.TicketType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class NativeFnarTickets {
    public static final DeferredRegister<TicketType> TYPES =
            DeferredRegister.create(Registries.TICKET_TYPE, "roguelike");

    public static final RegistryObject<TicketType> GENERATION =
            TYPES.register("dungeon_generation", () -> new TicketType(0L, 10));

    private NativeFnarTickets() {
    }
}
