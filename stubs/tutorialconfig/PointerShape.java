// Replacement for the tutorial overlay library's enum of the same name: how the target view is
// marked.
package tutorialconfig;

public enum PointerShape {
    /** A circle cut out of the overlay around the target, with a ring. */
    circle
}
