/*
 * Final class with no members, holding no state or behavior.
 */
package app.placeholder;

public final class PlaceholderItem {
}
