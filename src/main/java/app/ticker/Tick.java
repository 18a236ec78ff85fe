/*
 * Wraps a single final long tick count in a package-visible field.
 */
package app.ticker;

public final class Tick {
    final long ticks;

    Tick(long ticks) {
        this.ticks = ticks;
    }
}
