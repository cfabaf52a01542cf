/*
 * Robolectric tests for MixedLevelActivityAdvanced, opened with TITLE, ID and Main_position 4
 * extras and with tasks run inline. The tests check that the 100 levels for a title and id are
 * stored once and that the totals are shown. Tapping a level must start MixedQuizActivityAdvanced
 * with the extras passed on. Back must return to the main menu, with POSITION 3 except on the
 * find-missing screen.
 */
package com.dalvetec.brain_train_math_lab.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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

@RunWith(RobolectricTestRunner.class)
public class MixedLevelActivityAdvancedTest {

    @Before
    public void setUp() {
        TestSupport.runTasksInline();
    }

    private MixedLevelActivityAdvanced open(String title, int id) {
        Intent intent = new Intent(TestSupport.context(), MixedLevelActivityAdvanced.class)
                .putExtra("TITLE", title).putExtra("ID", id).putExtra("Main_position", 4);
        MixedLevelActivityAdvanced activity = Robolectric.buildActivity(MixedLevelActivityAdvanced.class, intent)
                .setup().get();
        TestSupport.idle();
        return activity;
    }

    private int storedLevels(String title, int id) {
        // Counts what getLevels(title, id, 4) returns, through a helper instance opened just for
        // this count and then closed.
        DatabaseHelper database = DatabaseHelper.getInstance(TestSupport.context(), true);
        database.openDatabase(false);
        int count = database.getLevels(title, id, 4).size();
        database.close();
        return count;
    }

    @Test
    public void levelsAreStoredOnceAndALevelOpensTheQuiz() {
        MixedLevelActivityAdvanced activity = open("Mixed", 2);
        assertEquals(100, storedLevels("Mixed", 2));
        assertEquals("100", ((TextView) activity.findViewById(R.id.tv_total_set)).getText().toString());
        assertEquals("5000", ((TextView) activity.findViewById(R.id.tv_total_question)).getText().toString());

        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        assertEquals(100, grid.getAdapter().getItemCount());
        // Adapter position 4 must start the quiz with LEVEL 5, so positions count from 0 and
        // levels from 1.
        grid.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent quiz = TestSupport.nextStarted(activity);
        assertEquals(MixedQuizActivityAdvanced.class.getName(), quiz.getComponent().getClassName());
        assertEquals(5, quiz.getIntExtra("LEVEL", 0));
        assertEquals("Mixed", quiz.getStringExtra("TITLE"));
        assertEquals(2, quiz.getIntExtra("ID", 0));
        assertEquals(4, quiz.getIntExtra("Main_position", 0));

        // Opening the same title and id again must leave 100 stored levels, not 200.
        open("Mixed", 2);
        assertEquals(100, storedLevels("Mixed", 2));
    }

    @Test
    public void backReturnsToTheMenuAtMixedUnlessFindMissing() {
        MixedLevelActivityAdvanced mixed = open("Mixed", 1);
        mixed.onBackPressed();
        Intent menu = TestSupport.nextStarted(mixed);
        assertEquals(MainActivityAdvanced.class.getName(), menu.getComponent().getClassName());
        assertEquals(3, menu.getIntExtra("POSITION", 0));

        MixedLevelActivityAdvanced findMissing = open(TestSupport.context().getString(R.string.title_find_missing), 7);
        findMissing.onBackPressed();
        // The find-missing screen, opened with ID 7, must start its back screen without any
        // POSITION extra.
        assertFalse(TestSupport.nextStarted(findMissing).hasExtra("POSITION"));
    }
}
