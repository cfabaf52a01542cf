// Replacement for the tutorial overlay library's interface of the same name: told when the
// overlay is dismissed.
package tutoriallistener;

import android.view.View;

public interface TutorialListener {

    /** view is the target view when the dismissing tap fell on it, otherwise the overlay itself. */
    void onDismiss(View view);
}
