/*
 * Supplies hooks for keys, ticks and names that do nothing by default. The constructor accepts
 * only the shared EMPTY_KEY instance, compared by identity, and throws AssertionError for anything
 * else. The default getTick and createKey ignore their arguments and return the shared sentinels
 * built with Long.MIN_VALUE.
 */
package app.ticker;

import javax.annotation.Nullable;

public class TimerBase {
    static final NamedTimestamp EMPTY_KEY = new NamedTimestamp("", Long.MIN_VALUE);
    static final Tick MIN_TICK = new Tick(Long.MIN_VALUE);

    protected TimerBase(NamedTimestamp key) {
        if (key != EMPTY_KEY) throw new AssertionError("nope");
    }

    protected void recordKey(String name, NamedTimestamp key) {}

    protected void applyTick(Tick tick) {}

    protected void reportName(String name) {}

    protected Tick getTick() { return MIN_TICK; }

    protected NamedTimestamp createKey(@Nullable String name, long time) { return EMPTY_KEY; }

    protected void discard(String key) {}

    protected void putKey(String name, NamedTimestamp key) {}

    protected void storeKey(String name, NamedTimestamp key) {}
}
