/*
 * Returns a new HardwareRenderer on each call; that class needs API 29.
 */
package app.render;

import android.graphics.HardwareRenderer;

public final class RendererFactory {

    public static HardwareRenderer createRenderer() {
        return new HardwareRenderer();
    }
}
