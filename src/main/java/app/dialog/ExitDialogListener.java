/*
 * Lifecycle hooks that ExitDialog forwards from its onStart and onStop.
 */
package app.dialog;

public interface ExitDialogListener {
    void onStart();

    void onStop();
}
