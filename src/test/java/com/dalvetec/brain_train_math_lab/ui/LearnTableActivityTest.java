/*
 * Robolectric tests for LearnTableActivity: a top pager of table numbers, a bottom pager of
 * multiplication rows, and a play button that saves the chosen table and page and starts
 * LearnQuizActivity. Rows and table numbers are found by their text with the depth-first findText
 * helper, not by view id. Each test idles the main looper after setup, so both pagers have laid
 * out their pages before they are searched.
 */
package com.dalvetec.brain_train_math_lab.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dalvetec.chamela.mind_math.brain_math_challenges.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import helpers.AppUtils;
import models.LearnProgress;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class LearnTableActivityTest {

    /** The text view under root that shows text, or null. */
    static TextView findText(View root, String text) {
        // The root is checked before its children, and children are searched in index order, so
        // the first match in depth-first order is returned.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private LearnTableActivity open() {
        LearnTableActivity activity = Robolectric.buildActivity(LearnTableActivity.class).setup().get();
        TestSupport.idle();
        return activity;
    }

    @Test
    public void pagersShowTheSavedTableAndPlaySavesItAndStartsTheQuiz() {
        LearnProgress saved = new LearnProgress();
        saved.table = 7;
        saved.page = 1;
        AppUtils.saveLearnProgress(TestSupport.context(), saved);
        LearnTableActivity activity = open();
        ViewPager bottom = activity.findViewById(R.id.bottomViewPager);
        // Saved page 1 selects bottom item 1, whose rows start at "× 11", so table 7 shows "7 × 11
        // = 77".
        assertEquals(1, bottom.getCurrentItem());
        assertNotNull(findText(bottom, "7 × 11 = 77"));

        // findText returns null when no view holds "4", so a missing table number fails here with
        // a NullPointerException; tapping it switches the bottom pager to table 4 and keeps page
        // 1.
        findText(activity.findViewById(R.id.topViewPager), "4").performClick();
        TestSupport.idle();
        assertNotNull(findText(bottom, "4 × 11 = 44"));

        // Play must store the table and page now on screen (4 and 1), not the previously saved 7.
        activity.findViewById(R.id.btn_play).performClick();
        LearnProgress progress = AppUtils.getLearnProgress(activity);
        assertEquals(4, progress.table);
        assertEquals(1, progress.page);
        assertEquals(LearnQuizActivity.class.getName(),
                TestSupport.nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void freshInstallShowsTableOneAndPlayStillStartsTheQuiz() {
        LearnTableActivity activity = open();
        // With no saved progress, table 1 is shown, and play stores table 1.
        assertNotNull(findText(activity.findViewById(R.id.bottomViewPager), "1 × 1 = 1"));
        activity.findViewById(R.id.btn_play).performClick();
        assertEquals(LearnQuizActivity.class.getName(),
                TestSupport.nextStarted(activity).getComponent().getClassName());
        assertEquals(1, AppUtils.getLearnProgress(activity).table);
    }
}
