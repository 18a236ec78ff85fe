/*
 * A final class with no members.
 */
package app.marker3;

public final class Marker {

}
