/*
 * Stand-in replacement for the pack's sibling structure-authority mod: its cross-mod checks.
 * cqrAgainstFnar has a plain structure writer try a 5x5 stone platform at the centre of a finished
 * dungeon volume; finishNatural logs the natural-build probe's result, writes it to
 * qa/authority-natural-result.json and halts the server.
 */
package hu.belnevik.structureauthority;

import com.google.gson.GsonBuilder;
import com.mojang.logging.LogUtils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

public final class AuthorityChecks {
    private AuthorityChecks() {
    }

    public static Map<String, Boolean> cqrAgainstFnar(ServerLevel level, BoundingBox box) {
        BlockPos center = box.getCenter();
        int y = Math.max(level.getMinY(), Math.min(level.getMaxY(), center.getY()));
        Map<BlockPos, BlockState> writes = new LinkedHashMap<>(), before = new LinkedHashMap<>();
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) writes.put(new BlockPos(center.getX() + dx, y, center.getZ() + dz), Blocks.STONE.defaultBlockState());
        }
        writes.keySet().forEach(pos -> before.put(pos, level.getBlockState(pos)));
        boolean refused = StructureAuthority.conflicts(level, Volumes.bounds(writes.keySet()));
        if (!refused) StructureAuthority.write(level, writes);
        Map<String, Boolean> checks = new LinkedHashMap<>();
        checks.put("cqr_structure_inside_fnar_refused", refused);
        checks.put("cqr_refusal_leaves_blocks_unchanged", before.entrySet().stream().allMatch(e -> level.getBlockState(e.getKey()).equals(e.getValue())));
        return checks;
    }

    public static void finishNatural(MinecraftServer server, Map<String, Boolean> checks, Object details) {
        boolean passed = !checks.isEmpty() && !checks.containsValue(false);
        LogUtils.getLogger().info("Natural authority probe {}: {}", passed ? "passed" : "failed", checks);
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("checked_at", Instant.now().toString());
        root.put("passed", passed);
        root.put("checks", checks);
        root.put("details", details);
        try {
            Files.createDirectories(Path.of("qa"));
            Files.writeString(Path.of("qa/authority-natural-result.json"), new GsonBuilder().setPrettyPrinting().create().toJson(root) + "\n");
        } catch (Exception exception) {
            LogUtils.getLogger().error("Cannot write qa/authority-natural-result.json", exception);
        } finally {
            server.halt(false);
        }
    }
}
