/*
 * A written book: author, title and pages in the order they were added.
 */
package solrodor.roguelike.treasure.loot;

import com.github.fnar.minecraft.item.ItemType;
import com.github.fnar.minecraft.item.RldBaseItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Pages keep insertion order and allow repeats; author and title are fixed at construction.
 */
public class Book extends RldBaseItem {
    private final String author;
    private final String title;
    private final List<String> pages = new ArrayList<>();

    public Book(String author, String title) {
        this.author = author;
        this.title = title;
    }

    public void addPage(String page) {
        pages.add(page);
    }

    public List<String> getPages() {
        // Callers get a read-only view, not a copy: pages added later show up in it, and changing
        // it throws UnsupportedOperationException.
        return Collections.unmodifiableList(pages);
    }

    public String getAuthor() {
        return author;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public ItemType getItemType() {
        // Reports the book item type whatever the pages hold.
        return ItemType.BOOK;
    }
}
