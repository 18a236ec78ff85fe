package app.lookup;

/**
 * Providers of objects implement this interface.
 */
public interface Provider {
}
