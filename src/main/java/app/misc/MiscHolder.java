/*
 * A final class with no members.
 */
package app.misc;

public final class MiscHolder {

}
