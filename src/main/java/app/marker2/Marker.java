/*
 * Empty marker interface with no members for types to implement.
 */
package app.marker2;

public interface Marker {
}
