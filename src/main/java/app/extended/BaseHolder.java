package app.extended;

/**
 * Base type that ExtendedHolder adds nothing to.
 */
public class BaseHolder {
}
