/*
 * A final subclass of BaseHolder that adds no members of its own.
 */
package app.extended;

public final class ExtendedHolder extends BaseHolder {

}
