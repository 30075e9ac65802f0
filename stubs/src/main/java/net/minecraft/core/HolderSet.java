/* Stand-in for Minecraft's HolderSet (Minecraft 26.1): a fixed list of holders. */
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;

/**
 * Only direct sets exist here; the game's HolderSet also has named sets backed by a tag.
 */
public interface HolderSet<T> extends Iterable<Holder<T>> {
    int size();

    static <T> Direct<T> direct(List<? extends Holder<T>> contents) {
        return new Direct<>(List.copyOf(contents));
    }

    record Direct<T>(List<Holder<T>> contents) implements HolderSet<T> {
        public int size() {
            return contents.size();
        }

        public Iterator<Holder<T>> iterator() {
            return contents.iterator();
        }
    }
}
