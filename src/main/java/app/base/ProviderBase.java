package app.base;

/**
 * Base type of ProviderHolder.
 */
public class ProviderBase {
}
