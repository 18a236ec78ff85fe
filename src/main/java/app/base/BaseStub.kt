/*
 * Declares an empty internal class in app.base, visible only inside its module.
 */
package app.base

internal class BaseStub
