/* Stand-in for ReloadableServerRegistries (Minecraft 26.1): the data-pack registries, here loot tables. */
package net.minecraft.server;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

public class ReloadableServerRegistries {
    public static class Holder {
        /** Null when no such loot table is registered. */
        public LootTable getLootTable(ResourceKey<LootTable> key) {
            return BuiltInRegistries.LOOT_TABLE.getValue(key.identifier());
        }
    }
}
