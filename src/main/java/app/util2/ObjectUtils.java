/*
 * Small static checks and comparisons. equal treats two nulls as equal and otherwise calls
 * a.equals(b). checkPositive and requireNonNull return their argument or throw. The two compare
 * methods return -1, 0 or 1. identityFunction is one shared, package-private Function that returns
 * its input unchanged.
 */
package app.util2;

import functions.Function;

/**
 * object的utils
 */
public final class ObjectUtils {

    public static boolean equal(Object a, Object b) {
        return a == b || a != null && a.equals(b);
    }

    public static int checkPositive(int i, String name) {
        // Zero is rejected as well as negatives; checkPositive(0, "size") throws "size > 0
        // required but it was 0".
        if (i <= 0) {
            throw new IllegalArgumentException(name + " > 0 required but it was " + i);
        }
        return i;
    }

    // 视同 Objects.requireNonNull
    public static <T> T requireNonNull(T obj, String message) {

        if (obj == null)
            throw new NullPointerException(message);
        return obj;
    }

    public static int compareInts(int lhs, int rhs) {
        // Comparing instead of subtracting avoids overflow: MIN_VALUE - 1 would wrap to a positive
        // number, while this returns -1.
        return lhs < rhs ? -1 : (lhs > rhs ? 1 : 0);
    }

    public static int compareLongs(long lhs, long rhs) {
        return lhs < rhs ? -1 : (lhs > rhs ? 1 : 0);
    }

    static final Function<Object, Object> identityFunction = new IdentityFunction();

    static final class IdentityFunction implements Function<Object, Object> {
        @Override
        public Object apply(Object o) {
            return o;
        }
    }

}
