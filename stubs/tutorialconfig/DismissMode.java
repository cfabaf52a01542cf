// Replacement for the tutorial overlay library's enum of the same name: which taps dismiss the
// overlay.
package tutorialconfig;

public enum DismissMode {
    /** Any tap. */
    anywhere
}
