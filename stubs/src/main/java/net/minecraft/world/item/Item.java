/* Stand-in for Minecraft's Item (Minecraft 26.1), registered from minecraft-data 26.1/items.json (stack size,
   durability and enchantment categories). */
package net.minecraft.world.item;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.MappedRegistry;
import net.minecraft.data.MinecraftData;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    private final Identifier id;
    private final int maxStackSize;
    private final int maxDamage;
    private final List<String> enchantCategories;

    public Item(Identifier id, int maxStackSize, int maxDamage, List<String> enchantCategories) {
        this.id = id;
        this.maxStackSize = maxStackSize;
        this.maxDamage = maxDamage;
        this.enchantCategories = List.copyOf(enchantCategories);
    }

    @Override
    public Item asItem() {
        return this;
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    /**
     * Durability is a field of the item in this stub, while in Minecraft it is the max_damage
     * component, which a single stack can change.
     */
    int maxDamage() {
        return maxDamage;
    }

    public List<String> enchantCategories() {
        return enchantCategories;
    }

    public String getDescriptionId() {
        return "item." + id.getNamespace() + "." + id.getPath();
    }

    @Override
    public String toString() {
        return id.toString();
    }

    public static void bootstrap(MappedRegistry<Item> registry) {
        for (JsonElement element : MinecraftData.read("26.1/items.json").getAsJsonArray()) {
            JsonObject item = element.getAsJsonObject();
            List<String> categories = new ArrayList<>();
            if (item.has("enchantCategories"))
                item.getAsJsonArray("enchantCategories").forEach(category -> categories.add(category.getAsString()));
            Identifier id = Identifier.withDefaultNamespace(item.get("name").getAsString());
            registry.register(id, new Item(id, item.get("stackSize").getAsInt(),
                    item.has("maxDurability") ? item.get("maxDurability").getAsInt() : 0, categories));
        }
    }
}
