/* Stand-in for Minecraft's ItemStack (Minecraft 26.1): an item, a count and its components. The codecs use the
   vanilla 1.21.5+ NBT shape {id, count, components:{...}}; OPTIONAL_CODEC writes the empty stack as
   an empty compound, CODEC rejects empty stacks and unknown item ids. */
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0, new LinkedHashMap<>());
    public static final Codec<ItemStack> CODEC = DataComponentType.codec(ItemStack::save, tag -> load(tag, false));
    public static final Codec<ItemStack> OPTIONAL_CODEC = DataComponentType.codec(
            stack -> stack.isEmpty() ? new CompoundTag() : save(stack), tag -> load(tag, true));
    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item.asItem(), count, new LinkedHashMap<>());
    }

    private ItemStack(Item item, int count, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        if (a.isEmpty() || b.isEmpty())
            return a.isEmpty() && b.isEmpty();
        return a.item == b.item && a.count == b.count && a.componentsTag().equals(b.componentsTag());
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY)
            this.count = count;
    }

    public int getMaxStackSize() {
        return getItem().getDefaultMaxStackSize();
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count, new LinkedHashMap<>(components));
    }

    public ItemStack transmuteCopy(ItemLike other) {
        return isEmpty() ? EMPTY : new ItemStack(other.asItem(), count, new LinkedHashMap<>(components));
    }

    public ItemStack copyWithCount(int count) {
        ItemStack copy = copy();
        copy.setCount(count);
        return copy;
    }

    /**
     * get and has see only components set on this stack, unlike Minecraft, where they also answer
     * from the item's default components, so a fresh stack there already has, for example,
     * max_stack_size.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<T> type, T value) {
        if (this == EMPTY)
            return null;
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    public <T> T getOrDefault(DataComponentType<T> type, T fallback) {
        T value = get(type);
        return value == null ? fallback : value;
    }

    public int getDamageValue() {
        return Math.clamp(getOrDefault(DataComponents.DAMAGE, 0), 0, getItem().maxDamage());
    }

    public void setDamageValue(int damage) {
        set(DataComponents.DAMAGE, Math.clamp(damage, 0, getItem().maxDamage()));
    }

    public boolean isDamageableItem() {
        return getItem().maxDamage() > 0 && !has(DataComponents.UNBREAKABLE);
    }

    public boolean isEnchanted() {
        return !getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).isEmpty();
    }

    // Like vanilla, an enchanted book keeps its enchantments as stored ones; a level never drops.
    public void enchant(Holder<Enchantment> enchantment, int level) {
        DataComponentType<ItemEnchantments> type =
                is(Items.ENCHANTED_BOOK) ? DataComponents.STORED_ENCHANTMENTS : DataComponents.ENCHANTMENTS;
        ItemEnchantments current = getOrDefault(type, ItemEnchantments.EMPTY);
        set(type, current.with(enchantment, Math.max(level, current.getLevel(enchantment))));
    }

    public Component getHoverName() {
        Component name = get(DataComponents.CUSTOM_NAME);
        return name != null ? name : Component.translatable(getItem().getDescriptionId());
    }

    private CompoundTag componentsTag() {
        CompoundTag tag = new CompoundTag();
        components.forEach((type, value) -> tag.put(type.id(), write(type, value)));
        return tag;
    }

    @SuppressWarnings("unchecked")
    private static <T> Tag write(DataComponentType<T> type, Object value) {
        return type.write((T) value);
    }

    private static Tag save(ItemStack stack) {
        if (stack.isEmpty())
            throw new IllegalArgumentException("Empty stack is not allowed here");
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.ITEM.getKey(stack.item).toString());
        tag.putInt("count", stack.count);
        if (!stack.components.isEmpty())
            tag.put("components", stack.componentsTag());
        return tag;
    }

    private static ItemStack load(Tag tag, boolean optional) {
        CompoundTag data = (CompoundTag) tag;
        String id = data.getStringOr("id", "minecraft:air");
        Item item = BuiltInRegistries.ITEM.getOptional(Identifier.parse(id))
                .orElseThrow(() -> new IllegalArgumentException("Unknown item id " + id));
        // Any count above zero loads here, while Minecraft's codec rejects counts outside 1 to 99.
        int count = data.getIntOr("count", 1);
        if (item == Items.AIR || count <= 0) {
            if (optional)
                return EMPTY;
            throw new IllegalArgumentException("Item stack is empty: " + tag);
        }
        ItemStack stack = new ItemStack(item, count, new LinkedHashMap<>());
        CompoundTag components = data.getCompoundOrEmpty("components");
        for (String key : components.keySet()) {
            // Each key must name a known component, while Minecraft's patch also accepts a key
            // with a leading ! as a removed default, which throws in this stub.
            DataComponentType<?> type = DataComponents.byId(key);
            if (type == null)
                throw new IllegalArgumentException("Unknown item component " + key);
            stack.components.put(type, type.read(components.get(key)));
        }
        return stack;
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
