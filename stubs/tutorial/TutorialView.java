// Replacement for the tutorial overlay library's class of the same name: a full-screen,
// semi-transparent overlay that marks a target view and shows a title and text next to it.
package tutorial;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import tutorialconfig.DismissMode;
import tutorialconfig.PointerShape;
import tutorialconfig.TutorialGravity;
import tutoriallistener.TutorialListener;

public class TutorialView extends FrameLayout {

    private static final int DIM_COLOR = 0xB3000000;

    private final Activity activity;
    private final View target;
    private final TutorialListener listener;
    private final LinearLayout message;
    private final float density;
    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean tapOnTarget;

    private TutorialView(Builder builder) {
        super(builder.activity);
        activity = builder.activity;
        target = builder.targetView;
        listener = builder.listener;
        density = getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
        setClickable(true);

        dimPaint.setColor(DIM_COLOR);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * density);

        message = new LinearLayout(activity);
        message.setOrientation(LinearLayout.VERTICAL);
        message.setGravity(Gravity.CENTER_HORIZONTAL);
        message.addView(textView(activity, builder.title, 20, true));
        message.addView(textView(activity, builder.contentText, 16, false));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int margin = (int) (24 * density);
        params.setMargins(margin, 0, margin, 0);
        addView(message, params);
    }

    private static TextView textView(Context context, String text, int sizeSp, boolean bold) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        if (bold) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }
        if (text == null || text.isEmpty()) {
            view.setVisibility(GONE);
        }
        return view;
    }

    /** Adds the overlay on top of the activity's window. */
    public void show() {
        if (getParent() == null) {
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            decor.addView(this, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** The target's bounds in this view's coordinates; empty when there is no target. */
    private Rect targetBounds() {
        if (target == null) {
            return new Rect();
        }
        int[] self = new int[2];
        int[] other = new int[2];
        getLocationInWindow(self);
        target.getLocationInWindow(other);
        int left = other[0] - self[0];
        int top = other[1] - self[1];
        return new Rect(left, top, left + target.getWidth(), top + target.getHeight());
    }

    private float radius(Rect bounds) {
        return Math.max(bounds.width(), bounds.height()) / 2f + 8 * density;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Rect bounds = targetBounds();
        int width = message.getMeasuredWidth();
        int height = message.getMeasuredHeight();
        int x = (getWidth() - width) / 2;
        int y;
        if (bounds.isEmpty()) {
            y = (getHeight() - height) / 2;
        } else {
            float gap = radius(bounds) + 16 * density;
            int below = (int) (bounds.exactCenterY() + gap);
            int above = (int) (bounds.exactCenterY() - gap) - height;
            y = below + height <= getHeight() ? below : Math.max(0, above);
        }
        message.layout(x, y, x + width, y + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect bounds = targetBounds();
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        boolean ring = !bounds.isEmpty();
        if (ring) {
            path.addCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius(bounds), Path.Direction.CW);
        }
        canvas.drawPath(path, dimPaint);
        if (ring) {
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius(bounds), ringPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            tapOnTarget = targetBounds().contains((int) event.getX(), (int) event.getY());
            performClick();
        }
        // The overlay takes every touch while it is shown.
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        boolean onTarget = tapOnTarget;
        tapOnTarget = false;
        dismiss(onTarget ? target : this);
        return true;
    }

    private void dismiss(View tapped) {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        if (listener != null) {
            listener.onDismiss(tapped);
        }
    }

    public static class Builder {

        private final Activity activity;
        private String title;
        private String contentText;
        private View targetView;
        private TutorialListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        /** The overlay always places its text as auto does: below the target, or above it. */
        public Builder setGravity(TutorialGravity gravity) {
            return this;
        }

        /** The overlay is always dismissed as anywhere does: by any tap. */
        public Builder setDismissType(DismissMode dismissMode) {
            return this;
        }

        /** The target is always marked as circle does. */
        public Builder setPointerType(PointerShape pointerShape) {
            return this;
        }

        public Builder setTargetView(View targetView) {
            this.targetView = targetView;
            return this;
        }

        public Builder setListener(TutorialListener listener) {
            this.listener = listener;
            return this;
        }

        public TutorialView build() {
            return new TutorialView(this);
        }
    }
}
