/*
 * create installs one touch listener on every given view, and all of them share the returned
 * builder. Setters chained afterwards therefore reach views already wired, and every later touch
 * reads the current values. Both the shrink and the regrow use the same duration. Each new
 * animate() run replaces the view's running scale animation, so a quick release cuts a shrink
 * short.
 */
package anim;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A press effect for answer options: a touched view shrinks to the given scale and grows back
 * when released. The touch is not consumed, so the view's click still fires.
 */
public class AnimatorBuilder {

    /**
     * Stays at 1 until setScale is called, so until then a press changes nothing visible.
     */
    private float scale = 1f;
    /**
     * Stays at 0 until set, which makes each scale change instant.
     */
    private long duration;
    private long startDelay;

    @SuppressLint("ClickableViewAccessibility")
    public static AnimatorBuilder create(View... views) {
        AnimatorBuilder builder = new AnimatorBuilder();
        for (View view : views) {
            view.setOnTouchListener((v, event) -> builder.onTouch(v, event));
        }
        return builder;
    }

    /** Scale of a pressed view; axis 0 scales both width and height. */
    public AnimatorBuilder setScale(int axis, float scale) {
        this.scale = scale;
        return this;
    }

    /** How long the shrink takes, in ms. */
    public AnimatorBuilder setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    /** How long the view stays small after release before it grows back, in ms. */
    public AnimatorBuilder setStartDelay(long startDelay) {
        this.startDelay = startDelay;
        return this;
    }

    private boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The start delay is reset to 0 because the view's animator keeps the release delay
            // set by the last release.
            view.animate().scaleX(scale).scaleY(scale).setStartDelay(0).setDuration(duration).start();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            view.animate().scaleX(1f).scaleY(1f).setStartDelay(startDelay).setDuration(duration).start();
        }
        return false;
    }
}
