/*
 * Adds its own TextView to the toolbar, centred by layout gravity, and routes setTitle and
 * getTitle to it; the toolbar's built-in title is never set through these calls. The view carries
 * the id toolbar_title, so code can find it by id.
 */
package com.dalvetec.brain_train_math_lab.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.TextViewCompat;

import com.dalvetec.chamela.mind_math.brain_math_challenges.R;

/**
 * A toolbar whose title stands in its centre.
 */
public class CenteredToolbar extends Toolbar {

    private TextView titleView;

    public CenteredToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleView = new TextView(context);
        titleView.setId(R.id.toolbar_title);
        TextViewCompat.setTextAppearance(titleView, R.style.TextAppearance_AppCompat_Widget_ActionBar_Title);
        // WRAP_CONTENT with Gravity.CENTER keeps the title at the toolbar's middle, whatever width
        // the navigation and menu items take.
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /** Like Toolbar's: null while no title is set. */
    @Override
    public CharSequence getTitle() {
        // Empty text counts as no title, so setTitle("") and setTitle(null) both read back as
        // null.
        return TextUtils.isEmpty(titleView.getText()) ? null : titleView.getText();
    }
}
