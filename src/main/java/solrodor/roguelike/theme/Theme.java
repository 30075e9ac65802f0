/*
 * The block palette a dungeon part is styled with. Filters receive it; it has no members yet.
 */
package solrodor.roguelike.theme;

public interface Theme {
}
