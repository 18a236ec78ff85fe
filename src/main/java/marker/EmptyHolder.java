/*
 * Declares an empty final class with no members, usable only as a type.
 */
package marker;

public final class EmptyHolder {
}
