/*
 * Robolectric tests for LearnQuizActivity, started after learn progress for table 3, page 1 has
 * been saved and with background tasks run inline. They check the 20 generated questions, that
 * only the first tap of each question is scored, the green and red card colours, the result dialog
 * with its retry and home buttons, and the exit confirmation. The setUp order matters: progress
 * must be saved before the activity is built, because the activity reads it when it builds its
 * questions.
 */
package com.dalvetec.brain_train_math_lab.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.dalvetec.chamela.mind_math.brain_math_challenges.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

import helpers.AppUtils;
import models.LearnProgress;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class LearnQuizActivityTest {

    private static final int[] OPTIONS = {R.id.linear_1, R.id.linear_2, R.id.linear_3, R.id.linear_4};
    private static final int[] CARDS = {R.id.card_1, R.id.card_2, R.id.card_3, R.id.card_4};

    private LearnQuizActivity activity;

    @Before
    public void setUp() {
        TestSupport.runTasksInline();
        LearnProgress progress = new LearnProgress();
        // With table 3 and page 1, every question must be "3 × n" with n from 11 to 20, as the
        // first test checks.
        progress.table = 3;
        progress.page = 1;
        AppUtils.saveLearnProgress(TestSupport.context(), progress);
        activity = Robolectric.buildActivity(LearnQuizActivity.class).setup().get();
        TestSupport.idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The option slot (0 to 3) that holds the answer, or a wrong one. */
    private int slot(boolean right) {
        for (int i = 0; i < 4; i++) {
            // Returns the first slot whose match with the answer equals the requested flag; if no
            // slot qualifies, for example no wrong option exists, it throws AssertionError.
            if (activity.currentQuestion.options.get(i).equals(activity.currentQuestion.answer) == right) {
                return i;
            }
        }
        throw new AssertionError();
    }

    private int cardColor(int slot) {
        return ((CardView) activity.findViewById(CARDS[slot])).getCardBackgroundColor().getDefaultColor();
    }

    private void nextQuestion() {
        // 450 ms of main-looper time lets the delayed step run: it moves to the next question, or
        // after the last one it shows the result dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
    }

    @Test
    public void quizAsksTwentyRowsOfThePageCountsOnceAndShowsTheResult() {
        assertEquals("/20", text(R.id.tv_total_count));
        assertEquals(20, activity.questions.size());
        for (models.QuizQuestion2 question : activity.questions) {
            // A question such as "3 × 14" splits on " × " into multiplier 14, which must give the
            // answer "42".
            int multiplier = Integer.parseInt(question.question.split(" × ")[1]);
            assertTrue(question.question.startsWith("3 × ") && multiplier >= 11 && multiplier <= 20);
            assertEquals(String.valueOf(3 * multiplier), question.answer);
        }

        int right = slot(true);
        activity.findViewById(OPTIONS[right]).performClick();
        // A second tap on the same right option must leave the right count at 1.
        activity.findViewById(OPTIONS[right]).performClick();
        assertEquals("1", text(R.id.tv_right_count));
        assertEquals(ContextCompat.getColor(activity, R.color.right_green_color), cardColor(right));

        nextQuestion();
        assertEquals("2", text(R.id.tv_question_count));
        int wrong = slot(false);
        activity.findViewById(OPTIONS[wrong]).performClick();
        // Tapping the right option after a wrong one is not scored, so the counts stay at 1 right
        // and 1 wrong, and the wrong card stays red.
        activity.findViewById(OPTIONS[slot(true)]).performClick();
        assertEquals("1", text(R.id.tv_wrong_count));
        assertEquals("1", text(R.id.tv_right_count));
        assertEquals(ContextCompat.getColor(activity, R.color.wrong_red_color), cardColor(wrong));

        // The other 18 questions are answered right, so the result dialog must show 19 right and 1
        // wrong.
        for (int i = 2; i < 20; i++) {
            nextQuestion();
            activity.findViewById(OPTIONS[slot(true)]).performClick();
        }
        nextQuestion();
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("19", ((TextView) result.findViewById(R.id.tv_right_count)).getText().toString());
        assertEquals("1", ((TextView) result.findViewById(R.id.tv_wrong_count)).getText().toString());

        // Each nextStarted call takes one started intent, so retry and home are checked one after
        // the other.
        result.findViewById(R.id.btn_retry).performClick();
        assertEquals(LearnQuizActivity.class.getName(),
                TestSupport.nextStarted(activity).getComponent().getClassName());
        result.findViewById(R.id.btn_home).performClick();
        assertEquals(LearnTableActivity.class.getName(),
                TestSupport.nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void confirmedExitOpensTheLearnTable() {
        activity.onBackPressed();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals(LearnTableActivity.class.getName(),
                TestSupport.nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapBeforeTheQuestionsAreReadyChangesNothing() {
        // The executor drops every task, so the questions never load; a tap at that point must
        // leave both counters at "0".
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        LearnQuizActivity loading = Robolectric.buildActivity(LearnQuizActivity.class).setup().get();
        loading.findViewById(OPTIONS[0]).performClick();
        assertEquals("0", ((TextView) loading.findViewById(R.id.tv_right_count)).getText().toString());
        assertEquals("0", ((TextView) loading.findViewById(R.id.tv_wrong_count)).getText().toString());
    }
}
