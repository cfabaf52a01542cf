// Replacement for the tutorial overlay library's enum of the same name: where the title and text
// go.
package tutorialconfig;

public enum TutorialGravity {
    /** Below the target when there is room, otherwise above it. */
    auto
}
