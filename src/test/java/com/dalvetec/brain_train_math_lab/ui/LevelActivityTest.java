/*
 * Robolectric tests for LevelActivity with background tasks run inline. On the first open it
 * stores 30 levels in the database. The screen shows the header, the "Easy" title and the totals,
 * and tapping a level saves that level in the difficulty options and starts
 * MixedQuizActivityAdvanced. A second open must not store the levels again. Menu items and back
 * must start their screens.
 */
package com.dalvetec.brain_train_math_lab.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvetec.chamela.mind_math.brain_math_challenges.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import database.DatabaseHelper;
import helpers.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class LevelActivityTest {

    @Before
    public void setUp() {
        // Inline tasks plus the idle in open() let level storage and list loading finish before
        // the assertions run.
        TestSupport.runTasksInline();
    }

    private LevelActivity open() {
        LevelActivity activity = Robolectric.buildActivity(LevelActivity.class).setup().get();
        TestSupport.idle();
        return activity;
    }

    /**
     * Opens its own DatabaseHelper instance, counts the rows findLevels(1, 1) returns, and closes
     * it, so each count reads what is stored now.
     */
    private int storedLevels() {
        DatabaseHelper database = DatabaseHelper.getInstance(TestSupport.context(), false);
        database.openDatabase(false);
        int count = database.findLevels(1, 1).size();
        database.close();
        return count;
    }

    private static String text(LevelActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void firstVisitStoresThirtyLevelsAndALevelIsPlayed() {
        LevelActivity activity = open();
        assertEquals(30, storedLevels());
        assertEquals("Player", text(activity, R.id.text_header));
        assertEquals("Easy", activity.getSupportActionBar().getTitle().toString());
        assertEquals("30", text(activity, R.id.tv_total_set));
        assertEquals("600", text(activity, R.id.tv_total_question));

        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        assertEquals(30, grid.getAdapter().getItemCount());
        // Adapter position 3 must store level 3, so here the position and the saved level are the
        // same number.
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(3, AppUtils.getDifficultyOptions(activity).level);
        assertEquals(MixedQuizActivityAdvanced.class.getName(),
                TestSupport.nextStarted(activity).getComponent().getClassName());

        // Opening a second time must leave the count at 30, so the levels are stored only once.
        open();
        assertEquals(30, storedLevels());
    }

    @Test
    public void menuItemsAndBackStartTheirScreens() {
        LevelActivity activity = open();
        // Rate opens the store page for this package; feedback and share are wrapped in chooser
        // intents, so the real intent is read from EXTRA_INTENT.
        shadowOf(activity).clickMenuItem(R.id.menu_rate);
        Intent rate = TestSupport.nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), rate.getDataString());

        shadowOf(activity).clickMenuItem(R.id.menu_feedback);
        Intent feedback = TestSupport.nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());

        shadowOf(activity).clickMenuItem(R.id.menu_share);
        Intent share = TestSupport.nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());

        shadowOf(activity).clickMenuItem(R.id.menu_test);
        assertEquals(AllReviewTestActivity.class.getName(),
                TestSupport.nextStarted(activity).getComponent().getClassName());

        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted(activity).getComponent().getClassName());
    }
}
