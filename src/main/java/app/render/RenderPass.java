/*
 * Final class whose static warmUp method has an empty body.
 */
package app.render;

public final class RenderPass {

    public static void warmUp() {
    }
}
