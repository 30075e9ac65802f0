/* Stand-in for Minecraft's WeightedList (Minecraft 26.1): values picked at random in proportion to their weights. */
package net.minecraft.util.random;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.util.RandomSource;

public final class WeightedList<E> {
    private final List<Weighted<E>> items;

    private WeightedList(List<Weighted<E>> items) { this.items = List.copyOf(items); }

    public static <E> WeightedList<E> of(E value) { return of(List.of(new Weighted<>(value, 1))); }

    public static <E> WeightedList<E> of(List<Weighted<E>> items) { return new WeightedList<>(items); }

    public static <E> Builder<E> builder() { return new Builder<>(); }

    public static <E> Codec<WeightedList<E>> codec(Codec<E> elementCodec) {
        return Weighted.codec(elementCodec).listOf().xmap(WeightedList::of, WeightedList::unwrap);
    }

    public List<Weighted<E>> unwrap() { return items; }

    public Optional<E> getRandom(RandomSource random) {
        // The sum is recomputed on every call and can overflow int silently, whereas Minecraft
        // totals once in the constructor and throws when weights exceed Integer.MAX_VALUE.
        int total = items.stream().mapToInt(Weighted::weight).sum();
        int pick = total > 0 ? random.nextInt(total) : -1;
        for (Weighted<E> item : items)
            if (pick >= 0 && (pick -= item.weight()) < 0)
                return Optional.of(item.value());
        return Optional.empty();
    }

    public boolean equals(Object o) { return o instanceof WeightedList<?> other && items.equals(other.items); }

    public int hashCode() { return items.hashCode(); }

    public static final class Builder<E> {
        private final List<Weighted<E>> items = new ArrayList<>();

        public Builder<E> add(E value, int weight) {
            items.add(new Weighted<>(value, weight));
            return this;
        }

        public WeightedList<E> build() { return of(items); }
    }
}
