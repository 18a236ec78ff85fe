/*
 * Final class with no members, holding no state or behavior.
 */
package app.render;

public final class RenderHelper {
}
