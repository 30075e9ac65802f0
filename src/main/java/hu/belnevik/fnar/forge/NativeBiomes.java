/*
 * Decides whether a game biome satisfies one of the mod's BiomeTag values. It first matches biome
 * tag paths by name, then falls back to fixed tag aliases or climate thresholds. names lists every
 * BiomeTag a biome satisfies.
 */
package hu.belnevik.fnar.forge;

import com.github.fnar.minecraft.world.BiomeTag;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;

public final class NativeBiomes {
    public static boolean has(Holder<Biome> biome, BiomeTag tag) {
        // Only the path part of each tag location is kept, so same-path tags from different
        // namespaces count as one.
        Set<String> tags = biome.tags().map(candidate -> candidate.location().getPath())
                .collect(Collectors.toSet());
        String name = tag.name().toLowerCase(Locale.ROOT);
        // Direct match first: MESA becomes mesa and matches a tag path is_mesa or mesa before any
        // alias is tried.
        if (tags.contains("is_" + name) || tags.contains(name)) {
            return true;
        }
        return switch (tag) {
            case CONIFEROUS -> any(tags, "is_coniferous_tree", "is_taiga");
            case DENSE -> any(tags, "is_dense_vegetation", "is_dense_vegetation/overworld");
            case SPARSE -> any(tags, "is_sparse_vegetation", "is_sparse_vegetation/overworld");
            case MESA -> tags.contains("is_badlands");
            case HILLS -> any(tags, "is_hill", "is_mountain_slope");
            case WATER -> any(tags, "is_river", "is_ocean");
            // Climate cases read the biome's own values: COLD below 0.2, HOT above 1.0, WET at a
            // modified downfall of 0.8 or more.
            case COLD -> biome.value().getBaseTemperature() < 0.2F;
            case HOT -> biome.value().getBaseTemperature() > 1.0F;
            case DRY -> !biome.value().hasPrecipitation();
            case WET -> biome.value().getModifiedClimateSettings().downfall() >= 0.8F;
            // A tag with no name match and no case here is never reported.
            default -> false;
        };
    }

    private static boolean any(Set<String> tags, String... candidates) {
        for (String candidate : candidates) {
            if (tags.contains(candidate)) {
                return true;
            }
        }
        return false;
    }

    public static List<String> names(Holder<Biome> biome) {
        // Calls has once per tag, rebuilding the biome's tag set each time.
        return Arrays.stream(BiomeTag.values()).filter(tag -> has(biome, tag)).map(Enum::name).toList();
    }

    private NativeBiomes() {
    }
}
