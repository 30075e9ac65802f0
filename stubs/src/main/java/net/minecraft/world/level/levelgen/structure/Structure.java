/*
 * Stand-in for Structure (Minecraft 26.1): an overworld structure placed on a seeded spread grid
 * (spacing and separation in chunks, salted as vanilla's random spread placement), limited to some
 * biomes, with a box size range and a Y range (absolute, or relative to the surface at the box
 * centre). Structures here carve no blocks: a start is its box, stored in the owner chunk, with
 * references in every chunk the box touches (see ChunkGeneratorStructureState).
 */
package net.minecraft.world.level.levelgen.structure;

import java.util.Set;

import net.minecraft.core.MappedRegistry;
import net.minecraft.resources.Identifier;

public class Structure {
    public final int spacing, separation, salt, minSize, maxSize, minY, maxY;
    public final boolean surface;
    public final Set<String> biomes;

    public Structure(int spacing, int separation, int salt, int minSize, int maxSize, int minY, int maxY,
                     boolean surface, Set<String> biomes) {
        this.spacing = spacing;
        this.separation = separation;
        this.salt = salt;
        this.minSize = minSize;
        this.maxSize = maxSize;
        this.minY = minY;
        this.maxY = maxY;
        this.surface = surface;
        this.biomes = biomes;
    }

    /** Empty means every overworld biome. */
    public boolean allowsBiome(String biomePath) {
        return biomes.isEmpty() || biomes.contains(biomePath);
    }

    /** How many chunks a box can reach past its owner chunk (boxes start 0..7 blocks into it). */
    public int reachChunks() {
        return (7 + maxSize + 15) / 16;
    }

    public static void bootstrap(MappedRegistry<Structure> registry) {
        // Structures of one vanilla structure set share a salt, so a grid cell holds at most one
        // of them; the biome at the start chunk picks which.
        Set<String> any = Set.of();
        add(registry, "trial_chambers", new Structure(34, 12, 94251327, 35, 45, -40, -20, false, any));
        add(registry, "stronghold", new Structure(96, 48, 0x5A4B, 50, 80, -30, 20, false, any));
        add(registry, "mansion", new Structure(80, 20, 10387319, 50, 70, -1, 30, true, Set.of("forest")));
        add(registry, "monument", new Structure(32, 5, 10387313, 58, 58, -24, -1, true, Set.of("ocean")));
        for (String biome : new String[]{"plains", "desert", "savanna", "snowy", "taiga"}) {
            add(registry, "village_" + biome, new Structure(34, 8, 10387312, 48, 80, -4, 20, true,
                    Set.of(biome.equals("snowy") ? "snowy_plains" : biome)));
        }
        add(registry, "mineshaft", new Structure(40, 16, 0x4D494E45, 40, 80, -50, 20, false,
                Set.of("plains", "forest", "desert", "taiga", "ocean", "snowy_plains", "swamp", "savanna", "jungle")));
        add(registry, "mineshaft_mesa", new Structure(40, 16, 0x4D494E45, 40, 80, -50, 50, false, Set.of("badlands")));
        add(registry, "desert_pyramid", new Structure(32, 8, 14357617, 21, 21, -14, 10, true, Set.of("desert")));
        add(registry, "jungle_pyramid", new Structure(32, 8, 14357619, 12, 15, -1, 10, true, Set.of("jungle")));
        add(registry, "swamp_hut", new Structure(32, 8, 14357620, 7, 9, 0, 7, true, Set.of("swamp")));
        add(registry, "igloo", new Structure(32, 8, 14357618, 7, 8, -1, 5, true, Set.of("snowy_plains")));
    }

    private static void add(MappedRegistry<Structure> registry, String path, Structure structure) {
        registry.register(Identifier.withDefaultNamespace(path), structure);
    }
}
