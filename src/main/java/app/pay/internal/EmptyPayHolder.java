/*
 * A final class with no members, so it carries no state or behavior.
 */
package app.pay.internal;

public final class EmptyPayHolder {
}
