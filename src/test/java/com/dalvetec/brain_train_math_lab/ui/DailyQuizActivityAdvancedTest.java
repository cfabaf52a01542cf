/*
 * Robolectric tests that drive DailyQuizActivityAdvanced by tapping its on-screen option rows,
 * then check the right and wrong counters, the vibrator, the saved result records and where
 * navigation leads. The show helper runs background tasks inline and builds the activity. It then
 * puts a hand-made question at index 0 and loads it, so checks can read resultRecords.get(0) for
 * that question. The tap helper clicks the plain row for a slot, or the matching fraction row when
 * the plain one is hidden. The long test queues AsyncTask runnables instead, so it decides when
 * the question-loading task and the final save task run.
 */
package com.dalvetec.brain_train_math_lab.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dalvetec.chamela.mind_math.brain_math_challenges.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowVibrator;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import helpers.AppUtils;
import model.QuizQuestion;
import models.ResultRecord;

@RunWith(RobolectricTestRunner.class)
public class DailyQuizActivityAdvancedTest {

    /**
     * Both arrays list the option rows in the same slot order 0 to 3, so one slot number maps to
     * either layout.
     */
    private static final int[] PLAIN = {R.id.linear_1, R.id.linear_2, R.id.linear_3, R.id.linear_4};
    private static final int[] FRACTION =
            {R.id.linear_1_frac, R.id.linear_2_frac, R.id.linear_3_frac, R.id.linear_4_frac};

    private DailyQuizActivityAdvanced quiz;

    /** Taps option slot (0-3) in whichever option set is on screen. */
    private void tap(int slot) {
        // A slot outside 0 to 3 throws ArrayIndexOutOfBoundsException; if the plain row is hidden,
        // as for fraction questions, the same slot in the fraction row is clicked.
        View plain = quiz.findViewById(PLAIN[slot]);
        (plain.isShown() ? plain : quiz.findViewById(FRACTION[slot])).performClick();
    }

    private int count(int id) {
        String text = ((TextView) quiz.findViewById(id)).getText().toString();
        // A blank counter counts as 0 rather than failing in parseInt, so a counter that has not
        // been set yet reads as zero.
        return text.isEmpty() ? 0 : Integer.parseInt(text);
    }

    private List<String> optionTexts(int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(((TextView) quiz.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Starts the quiz with its generated questions, then shows the given one. */
    private void show(QuizQuestion question) {
        // Tasks run inline, so the generated questions already exist when setup returns; the given
        // question is then put ahead of them and loaded.
        TestSupport.runTasksInline();
        quiz = Robolectric.buildActivity(DailyQuizActivityAdvanced.class).setup().get();
        quiz.questionList.add(0, question);
        quiz.loadQuestion(0);
    }

    private static QuizQuestion question(int numberType, String first, String sign, String second,
                                         String answer, String... options) {
        QuizQuestion q = new QuizQuestion();
        q.numberType = numberType;
        // Only numberType 2 gets divisor 10; every other type gets 1.
        q.divisor = numberType == 2 ? 10 : 1;
        q.firstOperand = first;
        q.sign = sign;
        q.secondOperand = second;
        q.answer = answer;
        // Wrapping the options in a new ArrayList gives a resizable list, unlike the fixed-size
        // view that Arrays.asList returns.
        q.options = new ArrayList<>(Arrays.asList(options));
        return q;
    }

    @Test
    public void quizCountsFirstTapOfEachQuestionThenSavesTwentyAnswersOnceAndCloses() {
        List<Runnable> tasks = new ArrayList<>();
        // Queued instead of run, so the first task (question loading) and the later save task run
        // only when the test calls them.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        quiz = Robolectric.buildActivity(DailyQuizActivityAdvanced.class).setup().get();
        ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        // Running the loading task and then idling the main looper delivers its result, which must
        // close the wait dialog and leave 20 questions.
        tasks.remove(0).run();
        TestSupport.idle();
        assertFalse(wait.isShowing());
        assertEquals(20, quiz.questionList.size());
        ShadowVibrator vibrator = shadowOf(quiz.getSystemService(Vibrator.class));

        for (int i = 0; i < 20; i++) {
            assertEquals(String.valueOf(i + 1),
                    ((TextView) quiz.findViewById(R.id.tv_question_count)).getText().toString());
            QuizQuestion q = quiz.currentQuestion;
            // The wrong slot is the next slot modulo 4; for example, right slot 3 gives wrong slot
            // 0.
            int right = q.options.indexOf(q.answer);
            // Even-numbered questions get the right answer first and odd-numbered ones the wrong
            // answer first; vibration is switched on only for questions 0 to 9.
            boolean tapRight = i % 2 == 0;
            boolean vibration = i < 10;
            TestSupport.prefs().edit().putBoolean("vibration", vibration).commit();

            tap(tapRight ? right : (right + 1) % 4);
            // Fraction questions take the documented no-vibration path (markWrong).
            if (q.numberType != 3) {
                assertEquals("question " + i, !tapRight && vibration, vibrator.isVibrating());
            }
            // The second tap hits the other slot and must change nothing, because only the first
            // tap of a question is scored.
            tap(tapRight ? (right + 1) % 4 : right);
            // After question i there are i/2+1 right and (i+1)/2 wrong; for i = 3 that is 2 right
            // and 2 wrong.
            assertEquals("question " + i, i / 2 + 1, count(R.id.tv_right_count));
            assertEquals("question " + i, (i + 1) / 2, count(R.id.tv_wrong_count));
            // 500 ms of main-looper time lets the delayed move to the next question run before the
            // next loop step reads the question count.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }

        // After the twentieth question exactly one more task is queued, and running it must save
        // all 20 answers and finish the activity.
        assertEquals(1, tasks.size());
        tasks.remove(0).run();
        TestSupport.idle();
        List<ResultRecord> saved = AppUtils.getAnswers(quiz);
        assertEquals(20, saved.size());
        for (ResultRecord record : saved) {
            assertFalse(record.question.isEmpty() || record.answer.isEmpty() || record.yourAnswer.isEmpty());
        }
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void upAndBackOpenDailyTestList() {
        TestSupport.runTasksInline();
        quiz = Robolectric.buildActivity(DailyQuizActivityAdvanced.class).setup().get();
        Toolbar toolbar = quiz.findViewById(R.id.toolbar);
        // The toolbar's navigation (up) button is an ImageButton child, so the loop finds it by
        // type and clicks it.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        Intent up = TestSupport.nextStarted(quiz);
        assertEquals(ActivityDailyTestAdvanced.class.getName(), up.getComponent().getClassName());

        // Back is sent as a key-down and key-up pair through dispatchKeyEvent, as a real key press
        // would be.
        quiz.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        quiz.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Intent back = TestSupport.nextStarted(quiz);
        assertEquals(ActivityDailyTestAdvanced.class.getName(), back.getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "de-rDE") // a comma as decimal separator
    public void remainderOptionsReadQuotientRemRemainderAndTheStoredOneCounts() {
        // This guard confirms that the de-DE locale formats 2.5 as "2,50", so the "2.5" texts
        // below show that remainder options are not formatted by locale.
        assertEquals("2,50", String.format("%.2f", 2.5));
        // 23 ÷ 4 = 5 rem 3; a wrong option shows its own value modulo 4.
        QuizQuestion integer = question(1, "23", "÷", "4", "5", "6", "5", "7", "4");
        integer.operationSet = "division_with_remainder";
        integer.remainder = "3";
        show(integer);
        // Wrong options 6, 7 and 4 give 6 mod 4 = 2, 7 mod 4 = 3 and 4 mod 4 = 0, while the right
        // option 5 shows the stored remainder 3.
        assertEquals(Arrays.asList("6 rem 2", "5 rem 3", "7 rem 3", "4 rem 0"),
                optionTexts(R.id.btn_op_1, R.id.btn_op_2, R.id.btn_op_3, R.id.btn_op_4));
        tap(1);
        assertEquals(1, count(R.id.tv_right_count));

        // 30.5 ÷ 4 = 7 rem 2.5, written as QuestionFactory writes a decimal remainder.
        QuizQuestion decimal = question(2, "30.5", "÷", "4", "7", "7", "6", "8", "9");
        decimal.operationSet = "division_with_remainder";
        decimal.remainder = "2.5";
        show(decimal);
        // Wrong decimal options get a decimal remainder, so 6, 8 and 9 give "2.0", "0.0" and
        // "1.0", while the right option 7 shows the stored "2.5" exactly as written.
        assertEquals(Arrays.asList("7 rem 2.5", "6 rem 2.0", "8 rem 0.0", "9 rem 1.0"),
                optionTexts(R.id.btn_op_1, R.id.btn_op_2, R.id.btn_op_3, R.id.btn_op_4));
        tap(0);
        assertEquals(1, count(R.id.tv_right_count));
        // Both the recorded answer and the tapped answer use the displayed "quotient rem
        // remainder" form.
        assertEquals("7 rem 2.5", quiz.resultRecords.get(0).yourAnswer);
        assertEquals("7 rem 2.5", quiz.resultRecords.get(0).answer);
    }

    @Test
    public void decimalOptionsWithoutDotShowPointZeroAndTheRightOneStillCounts() {
        show(question(2, "4.5", "×", "2", "9", "8", "9.2", "9", "8.7"));
        // Options written without a dot gain ".0" ("8" becomes "8.0" and "9" becomes "9.0"), while
        // "9.2" and "8.7" stay unchanged; the answer "9" is recorded as "9.0", so tapping slot 2
        // still counts as right.
        assertEquals(Arrays.asList("8.0", "9.2", "9.0", "8.7"),
                optionTexts(R.id.btn_op_1, R.id.btn_op_2, R.id.btn_op_3, R.id.btn_op_4));
        tap(2);
        assertEquals(1, count(R.id.tv_right_count));
        assertEquals(0, count(R.id.tv_wrong_count));
        assertEquals("9.0", quiz.resultRecords.get(0).answer);
    }

    @Test
    public void fractionOptionsStackOnTwoLinesAndTheRightOneCounts() {
        show(question(3, "3/7", "+", "2/7", "5/7", "4/7", "5/7", "5/8", "6/7"));
        assertTrue(quiz.findViewById(R.id.layout_fraction).isShown());
        // Each "a/b" option shows its numerator above its denominator, split by a newline, while
        // the recorded yourAnswer keeps the slash form "5/7".
        assertEquals(Arrays.asList("4\n7", "5\n7", "5\n8", "6\n7"), optionTexts(R.id.btn_op_1_fraction,
                R.id.btn_op_2_fraction, R.id.btn_op_3_fraction, R.id.btn_op_4_fraction));
        tap(1);
        assertEquals(1, count(R.id.tv_right_count));
        assertEquals(0, count(R.id.tv_wrong_count));
        assertEquals("5/7", quiz.resultRecords.get(0).yourAnswer);
    }
}
