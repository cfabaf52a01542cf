/*
 * Receives the exit dialog's answer: onDialogConfirm for yes, onDialogCancel for no.
 */
package helpers;

/**
 * Told how the user answered the exit dialog.
 */
public interface ExitDialogListener {
    void onDialogConfirm();

    void onDialogCancel();
}
