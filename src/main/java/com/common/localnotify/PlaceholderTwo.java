/*
 * Declares an empty final class with no fields or methods.
 */
package com.common.localnotify;

public final class PlaceholderTwo {
}
