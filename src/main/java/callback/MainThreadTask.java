/*
 * A task with one no-argument execute method.
 */
package callback;

public interface MainThreadTask {
    void execute();
}
