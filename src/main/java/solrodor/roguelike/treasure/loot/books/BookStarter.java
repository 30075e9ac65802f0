/*
 * Builds the starter book: one credits page under a fixed author and title, passed up to the Book
 * constructor.
 */
package solrodor.roguelike.treasure.loot.books;

import solrodor.roguelike.treasure.loot.Book;

public class BookStarter extends Book{

	public BookStarter(){
		super("bookwright", "Roguelike Dungeons");
		this.addPage("Roguelike Dungeons\nThank you for playing <3\n\n    - Credits - \n"
				+ "Author: @Bookwright\n"
				+ "Bits: Quietfern\n"
				+ "Ideas: Mira @mirawave\n"
				+ "Contributions: Tallowick\n");
	}
}
