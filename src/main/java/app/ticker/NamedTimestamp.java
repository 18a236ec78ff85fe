/*
 * Holds an optional name paired with a long time value, both final and package-visible.
 */
package app.ticker;

import javax.annotation.Nullable;

public final class NamedTimestamp {
    @Nullable
    final String name;
    final long time;

    NamedTimestamp(@Nullable String name, long time) {
        this.name = name;
        this.time = time;
    }
}
