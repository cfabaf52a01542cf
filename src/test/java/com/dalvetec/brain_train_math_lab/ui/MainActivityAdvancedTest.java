/*
 * Robolectric tests for MainActivityAdvanced. On first start it stores the question totals per
 * stage in shared preferences while a ProgressDialog is shown, and it then lists five menu rows
 * that open like an accordion. Each test builds the activity with tasks run inline. The row helper
 * idles the main looper before it reads a view holder, because the list lays out its rows only
 * after pending work runs. Other checks cover the intents and extras started by menu items,
 * buttons and back, and which dialogs come first.
 */
package com.dalvetec.brain_train_math_lab.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetec.chamela.mind_math.brain_math_challenges.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import helpers.AppUtils;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class MainActivityAdvancedTest {

    private MainActivityAdvanced activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        // Tasks run inline, but the dialog closes and the list fills only after the main looper
        // idles, which the tests do before reading those.
        TestSupport.runTasksInline();
        activity = Robolectric.buildActivity(MainActivityAdvanced.class).setup().get();
        list = activity.findViewById(R.id.recyclerView);
    }

    private View row(int position) {
        TestSupport.idle();
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out, so
        // the idle just before it is needed.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void tapRowTitle(int position) {
        row(position).findViewById(R.id.text_title).performClick();
    }

    private int shownItems(int position) {
        return ((ViewGroup) row(position).findViewById(R.id.layout_items)).getChildCount();
    }

    @Test
    public void firstStartStoresStageTotalsBehindWaitDialogThenShowsMenu() {
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait instanceof ProgressDialog);
        TestSupport.idle();
        assertFalse(wait.isShowing());
        // the sums of question_count over every stage-1 and stage-2 set of assets/questions.sql
        assertEquals(280, TestSupport.prefs().getInt("total_questions_stage_one", -1));
        assertEquals(420, TestSupport.prefs().getInt("total_questions_stage_two", -1));
        assertEquals(5, list.getAdapter().getItemCount());
    }

    @Test
    public void startLeftBeforeTheTotalsAreStoredSetsUpAgain() {
        // Cleared preferences and an executor that drops tasks mean setup never finishes;
        // destroying the activity must close the dialog and leave needsDataSetup true, so the next
        // start sets up again.
        TestSupport.prefs().edit().clear().commit(); // a first start again
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        ActivityController<MainActivityAdvanced> cut = Robolectric.buildActivity(MainActivityAdvanced.class).setup();
        Dialog wait = ShadowDialog.getLatestDialog();
        cut.pause().stop().destroy();
        assertFalse(wait.isShowing());
        assertTrue(AppUtils.needsDataSetup(TestSupport.context()));
    }

    @Test
    public void accordionKeepsOneRowOpen() {
        // An open row shows 4 items and a closed one shows 0; opening row 1 closes row 0, and
        // tapping row 1 again closes it, leaving every item not expanded.
        tapRowTitle(0);
        assertEquals(4, shownItems(0));
        tapRowTitle(1);
        assertEquals(0, shownItems(0));
        assertEquals(4, shownItems(1));
        tapRowTitle(1);
        assertEquals(0, shownItems(1));
        for (model.MenuItem item : activity.menuItems) {
            assertFalse(item.expanded);
        }
    }

    @Test
    public void practiceItemsStartTheirScreensWithTheirExtras() {
        tapRowTitle(1);
        ((ViewGroup) row(1).findViewById(R.id.layout_items)).getChildAt(2).performClick();
        Intent decimal = TestSupport.nextStarted(activity);
        assertEquals(SetActivityAdvanced.class.getName(), decimal.getComponent().getClassName());
        assertEquals(2, decimal.getIntExtra("Main_position", 0));
        assertEquals(2, decimal.getIntExtra("POSITION", -1));
        assertEquals("Decimal", decimal.getStringExtra("TITLE"));
        assertEquals("multiplication_data", decimal.getStringExtra("TABLE_NAME"));
        assertFalse(decimal.getBooleanExtra("IsFraction", true));

        // Row 3 leads to LevelActivityAdvanced with the last argument as ID and the fraction
        // table, while row 4 leads to MixedLevelActivityAdvanced titled "Mixed" whatever title is
        // passed.
        activity.openSelectedItem(3, 1, "Subtraction", 2);
        Intent fraction = TestSupport.nextStarted(activity);
        assertEquals(LevelActivityAdvanced.class.getName(), fraction.getComponent().getClassName());
        assertEquals(2, fraction.getIntExtra("ID", 0));
        assertEquals("fraction_data", fraction.getStringExtra("TABLE_NAME"));
        assertTrue(fraction.getBooleanExtra("IsFraction", false));

        activity.openSelectedItem(4, 0, "Addition", 1);
        Intent mixed = TestSupport.nextStarted(activity);
        assertEquals(MixedLevelActivityAdvanced.class.getName(), mixed.getComponent().getClassName());
        assertEquals(1, mixed.getIntExtra("ID", 0));
        assertEquals("Mixed", mixed.getStringExtra("TITLE"));

        // an item with no data table starts nothing
        activity.openSelectedItem(1, 4, "", 5);
        // nextStarted returns null when no activity was started after the previous call.
        assertNull(TestSupport.nextStarted(activity));
    }

    @Test
    public void findMissingOpensMixedLevelsWithId7() {
        // Tapping the title of row 4 starts the screen at once, with ID 7 and the find-missing
        // title, instead of opening the row.
        tapRowTitle(4);
        Intent intent = TestSupport.nextStarted(activity);
        assertEquals(MixedLevelActivityAdvanced.class.getName(), intent.getComponent().getClassName());
        assertEquals(7, intent.getIntExtra("ID", 0));
        assertEquals(activity.getString(R.string.title_find_missing), intent.getStringExtra("TITLE"));
    }

    @Test
    public void buttonsAndBackOpenTheirScreens() {
        activity.findViewById(R.id.settings_page).performClick();
        assertEquals(ActivitySetting.class.getName(), TestSupport.nextStarted(activity).getComponent().getClassName());
        activity.findViewById(R.id.btn_dailyTests).performClick();
        Intent daily = TestSupport.nextStarted(activity);
        assertEquals(MainActivity.class.getName(), daily.getComponent().getClassName());
        // The flag is tested with a bitwise AND, so other flags on the intent do not matter.
        assertTrue((daily.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void learnTableAndWorksheetButtonsLeadThroughTheirDialogs() {
        // Each button shows an AlertDialog first; only its positive button, followed by an idle,
        // starts the screen.
        activity.findViewById(R.id.btn_learn_table).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals(LearnTableActivity.class.getName(), TestSupport.nextStarted(activity).getComponent().getClassName());
        activity.findViewById(R.id.btn_paper_create).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals(WorkSheetActivityAdvanced.class.getName(), TestSupport.nextStarted(activity).getComponent().getClassName());
    }
}
