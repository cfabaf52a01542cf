/*
 * Robolectric checks of the screen that reviews one stored test. Each case can store a TestSession
 * and a TestHistory, both built with 4, under the keys "test_session" and "tests_4". It then opens
 * the screen with a POSITION extra. The list rows, totals, date and shared image are read through
 * static helpers of ReviewAnswerActivityTest, so those helpers and its setUp must stay in step
 * with this class.
 */
package com.dalvetec.brain_train_math_lab.ui;

import static com.dalvetec.brain_train_math_lab.ui.ReviewAnswerActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvetec.chamela.mind_math.brain_math_challenges.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.*;

import java.util.Arrays;

import helpers.AppUtils;
import models.*;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReviewTestActivityTest {

    @Before
    public void setUp() {
        // A throwaway instance is made only to run the other class's setUp, so both classes start
        // every test from the same state.
        new ReviewAnswerActivityTest().setUp();
    }

    /**
     * Builds one stored test whose ResultRecords come from the answers, read three at a time.
     */
    private static PracticeRecord test(int difficulty, int right, int wrong, String... answers) {
        ResultRecord[] records = new ResultRecord[answers.length / 3];
        for (int i = 0; i < records.length; i++) {
            // Each triple is read as question, right answer and given answer. Strings left over
            // after the last full triple are dropped by the integer division, so 7 strings give 2
            // records. The trailing 1 is passed the same for every record.
            records[i] = new ResultRecord(answers[3 * i], answers[3 * i + 1], answers[3 * i + 2], 1);
        }
        return new PracticeRecord(difficulty, Arrays.asList(records), right, wrong);
    }

    private static ReviewTestActivity open(int position, PracticeRecord... tests) {
        // With no tests, neither key is written. The screen then sees only what setUp left in the
        // store.
        if (tests.length > 0) {
            AppUtils.saveObject(TestSupport.context(), "test_session", new TestSession(4));
            AppUtils.saveObject(TestSupport.context(), "tests_4", new TestHistory(4, Arrays.asList(tests)));
        }
        return ReviewAnswerActivityTest.open(ReviewTestActivity.class, new Intent().putExtra("POSITION", position));
    }

    @Test
    public void showsThePositionedTestOfTheCurrentDifficultyNewestAnswerFirst() {
        // Built with difficulty 1, so position 1 counts the two difficulty-1 tests and skips the
        // difficulty-2 one in between. The first test is position 0 and wanted is position 1.
        PracticeRecord wanted = test(1, 1, 1, "2 + 2", "4", "4", "3 × 3", "9", "6");
        // Only the first stored answer gets a date, and that is the date the screen is expected to
        // show.
        wanted.answers.get(0).date = "01 Mar 2025, 10:00 AM";
        ReviewTestActivity screen = open(1, test(1, 1, 0, "1 + 1", "2", "2"),
                test(2, 0, 1, "5 - 1", "4", "3"), wanted);
        assertEquals("Question|Answer|Your Answer", row(screen, 0));
        // The answers were stored as "2 + 2" then "3 × 3", and the rows are expected in the
        // reverse order.
        assertEquals("3 × 3|9|6", row(screen, 1));
        assertEquals("2 + 2|4|4", row(screen, 2));
        // 2 answers in total, with 1 right and 1 wrong, as passed to test().
        assertEquals("2|1|1", counts(screen));
        assertEquals("01 Mar 2025, 10:00 AM", texts(screen.getWindow().getDecorView(), R.id.date_test_done));
    }

    @Test
    public void withoutStoredTestsOnlyTheColumnHeaderShowsAndTotalIsZero() {
        ReviewTestActivity screen = open(0);
        assertEquals("Question|Answer|Your Answer", row(screen, 0));
        // A child count of 1 means that no answer rows follow the header.
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.recyclerView)).getChildCount());
        // The right and wrong fields are expected to be empty, not "0".
        assertEquals("0||", counts(screen));
    }

    @Test
    public void shareSendsHeaderAndEveryRowAsOnePngUnderItsTitle() throws Exception {
        ReviewTestActivity screen = open(0, test(1, 2, 1, "2 + 2", "4", "4", "3 × 3", "9", "9", "8 ÷ 2", "4", "2"));
        // The permissions are granted before the click, because sharing writes an image file.
        shadowOf(screen.getApplication()).grantPermissions(STORAGE);
        screen.findViewById(R.id.btn_view_answer).performClick();
        // The looper is run so that the share finishes and starts its activity before the checks
        // below.
        TestSupport.idle();
        assertEquals(screen.getString(R.string.share_image),
                shadowOf(screen).peekNextStartedActivity().getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        // 4 is the header plus the three answer rows, drawn into one PNG.
        assertSharedPng(screen, 4);
    }
}
