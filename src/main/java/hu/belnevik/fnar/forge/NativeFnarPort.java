/*
 * Mod entry point that registers the ticket type and the spawner mob-profile hook and, depending
 * on JVM system properties read with Boolean.getBoolean, attaches QA suites and the natural
 * generator to server start, tick and stopping events. Everything is wired in the constructor, so
 * the flags are read once at mod load.
 * Synchronous checks run at server start, and tick-driven suites then take over and halt the
 * server themselves.
 */
package hu.belnevik.fnar.forge;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("roguelike")
public final class NativeFnarPort {
    public NativeFnarPort(FMLJavaModLoadingContext context) {
        // The deferred register is attached to the mod bus during construction so the ticket type
        // is registered along with the game's registries.
        NativeFnarTickets.TYPES.register(context.getModBusGroup());
        // Mobs from dungeon spawners get their profile as they join a server level; when the
        // profile swaps the entity, the join is cancelled and the replacement joins instead.
        EntityJoinLevelEvent.BUS.addListener(event -> {
            Entity result = NativeMobProfiles.apply(event.getEntity());
            if (result == event.getEntity()) return false;
            event.getLevel().addFreshEntity(result);
            return true;
        });
        if (Boolean.getBoolean("hexxit26.fnar.remote.qa")) {
            NativeRemoteChecks.install();
        }
        // The generator is active when metadata enables natural generation or the autogen QA flag
        // forces it on.
        if (NativePortMetadata.naturalGeneration()
                || Boolean.getBoolean("hexxit26.fnar.autogen.qa")) {
            NativeNaturalGenerator.register();
        }
        if (Boolean.getBoolean("hexxit26.fnar.autogen.qa")) {
            TickEvent.ServerTickEvent.Post.BUS.addListener(event ->
                    NativeNaturalChecks.tick(event.server()));
        }
        // The cross-package probe of a natural build runs with autogen and without block QA. Its
        // listeners come after the generator's, so start follows the generator's start and each
        // tick sees the generator's tick of the same server tick.
        if (Boolean.getBoolean("hexxit26.fnar.authority.qa")) {
            ServerStartedEvent.BUS.addListener(event -> AuthorityNaturalProbe.start(event.getServer()));
            TickEvent.ServerTickEvent.Post.BUS.addListener(event ->
                    AuthorityNaturalProbe.tick(event.server()));
        }
        if (Boolean.getBoolean("hexxit26.fnar.reload.qa")) {
            ServerStartedEvent.BUS.addListener(event -> NativeDungeonPersistence.start(event.getServer()));
            TickEvent.ServerTickEvent.Post.BUS.addListener(event ->
                    NativeDungeonPersistence.tick(event.server()));
            ServerStoppingEvent.BUS.addListener(event ->
                    NativeDungeonPersistence.cancel(event.getServer()));
        }
        if (Boolean.getBoolean("hexxit26.fnar.block.qa")) {
            // Checks run in this fixed order, and an exception from one skips the rest; the
            // finally block halts the server unless a tick-driven suite has taken over.
            ServerStartedEvent.BUS.addListener(event -> {
                boolean continued = false;
                try {
                    NativeBlockChecks.run(event.getServer());
                    NativeItemDataChecks.run(event.getServer());
                    NativeItemFamilyChecks.run(event.getServer());
                    NativeSpawnerChecks.run(event.getServer());
                    NativeMobProfileChecks.run(event.getServer());
                    NativeWorldChecks.run(event.getServer());
                    NativeStructureGuardChecks.run(event.getServer());
                    NativeReservationChecks.run(event.getServer());
                    // At most one follow-up suite starts, with autogen first, then existing, then
                    // dungeon; the suite started becomes responsible for halting the server later.
                    if (Boolean.getBoolean("hexxit26.fnar.autogen.qa")) {
                        NativeNaturalChecks.start(event.getServer());
                        continued = true;
                    } else if (Boolean.getBoolean("hexxit26.fnar.existing.qa")) {
                        NativeExistingStructureChecks.start(event.getServer());
                        continued = true;
                    } else if (Boolean.getBoolean("hexxit26.fnar.dungeon.qa")) {
                        NativeDungeonChecks.start(event.getServer());
                        continued = true;
                    }
                } finally {
                    if (!continued) {
                        event.getServer().halt(false);
                    }
                }
            });
        }
        if (Boolean.getBoolean("hexxit26.fnar.dungeon.qa")) {
            TickEvent.ServerTickEvent.Post.BUS.addListener(event ->
                    NativeDungeonChecks.tick(event.server()));
        }
        if (Boolean.getBoolean("hexxit26.fnar.dungeon.qa")) {
            ServerStoppingEvent.BUS.addListener(event -> NativeDungeonChecks.cancel());
        }
        // These listeners are added whenever the flag is set, but tick does nothing until start
        // sets an owner chunk, and start is only reached from the block QA path above.
        if (Boolean.getBoolean("hexxit26.fnar.existing.qa")) {
            TickEvent.ServerTickEvent.Post.BUS.addListener(event ->
                    NativeExistingStructureChecks.tick(event.server()));
            ServerStoppingEvent.BUS.addListener(event ->
                    NativeExistingStructureChecks.cancel(event.getServer()));
        }
    }
}
