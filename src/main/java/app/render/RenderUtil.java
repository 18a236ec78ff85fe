/*
 * Final class whose static prepare method does nothing when called.
 */
package app.render;

public final class RenderUtil {

    public static void prepare() {
    }
}
