/*
 * Runs a timed multiple-choice quiz of 20 generated questions, scoring right and wrong answers and
 * ending with a result dialog. onCreate calls init, which binds the views and starts QuizLoadTask;
 * that task fills questions off the main thread and then shows the first one. A tap goes from
 * onClick through checkAnswer to onCorrectAnswer or onWrongAnswer, which post nextQuestionTask 400
 * ms later; advanceQuestion then shows the next question or calls finishQuiz. The shared fields
 * questionIndex, answered, finished and the two counters carry state between these steps.
 * cancelPendingAdvance removes any queued advance on back, toolbar navigation, pause and leaving
 * the screen.
 */
package com.dalvetec.brain_train_math_lab.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.dalvetec.brain_train_math_lab.utils.CenterLineTextView;
import com.dalvetec.brain_train_math_lab.utils.CenteredToolbar;
import com.dalvetec.chamela.mind_math.brain_math_challenges.R;

import helpers.AppUtils;
import helpers.ExitDialogHelper;
import helpers.ExitDialogListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import anim.AnimatorBuilder;

import generator.QuizGenerator;

import models.AnswerSlot;
import models.LearnProgress;
import models.QuizQuestion2;

/**
 * Activity responsible for the learn table quiz.
 *
 * <p>This activity handles question generation, option selection, score tracking
 * and delayed transition between questions.</p>
 */
public class LearnQuizActivity extends BaseActivity implements View.OnClickListener, ExitDialogListener {

    /**
     * Main question text
     */
    CenterLineTextView questionText;

    /**
     * Result icon shown on a correct answer
     */
    ImageView resultImage;

    /**
     * First answer option text
     */
    TextView option1Text;

    /**
     * Second answer option text
     */
    TextView option2Text;

    /**
     * 3rd answer option text
     */
    TextView option3Text;

    /**
     * 4th answer option text
     */
    TextView option4Text;

    /**
     * UI components object
     */
    CenteredToolbar toolbar;
    /**
     * Card backgrounds are repainted per question and per tap; each card pairs with the option
     * text of the same number in an AnswerSlot.
     */
    CardView optionCard1;
    CardView optionCard2;
    CardView optionCard3;
    CardView optionCard4;
    /**
     * Click targets for the options; onClick maps their ids linear_1 to linear_4 to slots 0 to 3.
     */
    LinearLayout optionLayout1;
    LinearLayout optionLayout2;
    LinearLayout optionLayout3;
    LinearLayout optionLayout4;

    /**
     * Counters display
     */
    TextView wrongCountText;
    TextView rightCountText;
    TextView questionCountText;
    TextView totalCountText;
    Vibrator vibrator;

    /**
     * Question count tracking
     */
    int rightCount;
    /**
     * Incremented only on the first tap of a question, so repeated taps on one question never add
     * to it.
     */
    int wrongCount;
    /**
     * Index into questions of the question on screen; it starts at 0 and only advanceQuestion
     * moves it forward.
     */
    int questionIndex;

    ProgressDialog progressDialog;
    RelativeLayout cellLayout;
    LearnProgress learnProgress;
    List<QuizQuestion2> questions = new ArrayList<>();

    /**
     * Set by showResultDialog so finishQuiz opens the result dialog at most once, even if several
     * queued advances reach the last question.
     */
    boolean finished = false;

    /**
     * Reset to false by showQuestion; the first tap sets it, so only that tap changes a counter.
     */
    boolean answered = false;
    QuizQuestion2 currentQuestion;

    /**
     * Filled by resetOptionColors; each slot's value holds the option string that checkAnswer
     * compares with the answer.
     */
    List<AnswerSlot> optionViews = new ArrayList<>();

    /**
     * Created during field initialisation, so it posts to the looper of the thread that built the
     * activity.
     */
    Handler handler = new Handler();
    /**
     * One shared Runnable instance, so removeCallbacks can find and remove every copy that
     * postDelayed queued.
     */
    final Runnable nextQuestionTask = this::advanceQuestion;

    /**
     * Initializes the quiz screen including UI bindings,
     * ad banners and question loading.
     */
    private void init() {

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // The page stored here decides which question numbers QuizLoadTask asks the generator for.
        learnProgress = AppUtils.getLearnProgress(this);

        progressDialog = new ProgressDialog(this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Valid only after setSupportActionBar has installed the toolbar on the line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        resultImage = findViewById(R.id.imageView);

        questionCountText = findViewById(R.id.tv_question_count);
        rightCountText = findViewById(R.id.tv_right_count);
        optionLayout1 = findViewById(R.id.linear_1);
        optionLayout2 = findViewById(R.id.linear_2);
        optionLayout3 = findViewById(R.id.linear_3);
        optionLayout4 = findViewById(R.id.linear_4);
        wrongCountText = findViewById(R.id.tv_wrong_count);
        cellLayout = findViewById(R.id.layout_cell);
        totalCountText = findViewById(R.id.tv_total_count);
        questionText = findViewById(R.id.textQuestion);
        optionCard1 = findViewById(R.id.card_1);
        optionCard2 = findViewById(R.id.card_2);
        optionCard3 = findViewById(R.id.card_3);
        optionCard4 = findViewById(R.id.card_4);
        option1Text = findViewById(R.id.btn_op_1);
        option2Text = findViewById(R.id.btn_op_2);
        option3Text = findViewById(R.id.btn_op_3);
        option4Text = findViewById(R.id.btn_op_4);

        getSupportActionBar().setTitle(getString(R.string.learn_table));

        // The list is filled again by QuizLoadTask, which appends to it.
        questions.clear();
        setupOptionLayouts();
        loadBannerAd(findViewById(R.id.adView));
        // Both counters start at 0, so the score shows zeros before the first question appears.
        updateCounters();

        // Questions arrive asynchronously; until onPostExecute runs, optionViews is empty and taps
        // do nothing.
        new QuizLoadTask().execute();
    }

    /**
     * Handles toolbar back navigation and exit confirmation.
     */
    private void onNavigationClick(View view) {

        cancelPendingAdvance();
        ExitDialogHelper.show(this, this);
    }

    /**
     * Restarts the quiz from result dialog.
     */
    private void restartQuiz(View view) {

        Intent intent = new Intent(LearnQuizActivity.this, LearnQuizActivity.class);

        if (ApplicationClass.getInstance().isAdEnabled() && ApplicationClass.getInstance().isInterstitialReady()) {
            ApplicationClass.getInstance().showInterstitial(this, intent, false);
        } else {
            startActivity(intent);
        }
    }

    /**
     * Applies animation and click listeners to answer options.
     */
    private void setupOptionLayouts() {

        // Applies the scale values and timings to all four option layouts together.
        AnimatorBuilder.create(optionLayout1, optionLayout2, optionLayout3, optionLayout4)
                .setScale(0, 0.89f).setDuration(50L).setStartDelay(125L);

        optionLayout1.setOnClickListener(this);
        optionLayout2.setOnClickListener(this);
        optionLayout3.setOnClickListener(this);
        optionLayout4.setOnClickListener(this);
    }

    /**
     * Resets option colors to default theme state.
     */
    public void resetOptionColors() {

        // Cleared first so the list never grows past four slots, since this runs for every
        // question.
        optionViews.clear();

        optionViews.add(new AnswerSlot(option1Text, optionCard1));
        optionViews.add(new AnswerSlot(option2Text, optionCard2));
        optionViews.add(new AnswerSlot(option3Text, optionCard3));
        optionViews.add(new AnswerSlot(option4Text, optionCard4));

        for (int i = 0; i < optionViews.size(); i++) {

            optionViews.get(i).cardView.setCardBackgroundColor(AppUtils.getThemeColor(this, R.attr.theme_cell_color));
            optionViews.get(i).textView.setTextColor(AppUtils.getThemeColor(this, R.attr.theme_text_color));
        }
    }

    /**
     * Updates quiz score display with localized digits.
     */
    public void updateCounters() {

        wrongCountText.setText(localizeDigits(String.valueOf(wrongCount)));
        rightCountText.setText(localizeDigits(String.valueOf(rightCount)));
    }

    /**
     * Handles correct answer state.
     */
    public void onCorrectAnswer(CardView optionCard) {

        if (!answered) {

            answered = true;
            // The pre-increment updates the field and the label in one step.
            rightCountText.setText(localizeDigits(String.valueOf(++rightCount)));
        }

        questionText.setTextColor(ContextCompat.getColor(this, R.color.right_green_color));
        // setColor is given transparent on a correct answer and red in onWrongAnswer.
        questionText.setColor(Color.TRANSPARENT);

        resultImage.setVisibility(View.VISIBLE);
        optionCard.setCardBackgroundColor(ContextCompat.getColor(this, R.color.right_green_color));

        // Each tap queues another copy; showQuestion cancels the extras when the first one runs.
        handler.postDelayed(nextQuestionTask, 400L);
    }

    /**
     * Displays final quiz result with score summary.
     */
    public void showResultDialog(Activity activity) {

        finished = true;
        AppUtils.applyTheme(activity);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Inflated without a parent because the dialog supplies the container through setView.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_learn, null);

        builder.setView(view);
        // Not cancelable, so the dialog closes only through the home or retry buttons.
        builder.setCancelable(false);

        final TextView homeButton = view.findViewById(R.id.btn_home);
        final TextView rightCountLabel = view.findViewById(R.id.tv_right_count);
        final TextView wrongCountLabel = view.findViewById(R.id.tv_wrong_count);
        final TextView retryButton = view.findViewById(R.id.btn_retry);

        // Written as plain numbers, unlike the localized counters on the quiz screen.
        rightCountLabel.setText(String.valueOf(rightCount));
        wrongCountLabel.setText(String.valueOf(wrongCount));

        AlertDialog dialog = builder.create();
        dialog.show();
        // Called after show, when the dialog has a window; requireNonNull throws if there is none.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

        homeButton.setOnClickListener(this::onResultHomeClick);
        retryButton.setOnClickListener(this::restartQuiz);
    }

    /**
     * Navigates user back to learning table screen.
     */
    public void goToLearnTable() {

        // Without this, a queued advance could run on the activity after it has finished.
        cancelPendingAdvance();
        questions.clear();

        Intent intent = new Intent(this, LearnTableActivity.class);
        startActivity(intent);
        // Zero resource ids switch off the transition animation between the two screens.
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Cancels scheduled question transition callback.
     */
    public void cancelPendingAdvance() {
        if (handler != null) {
            handler.removeCallbacks(nextQuestionTask);
        }
    }

    /**
     * Handles hardware back button behavior.
     */
    @Override
    public void onBackPressed() {

        // The pending advance is removed before the exit dialog opens, so the quiz does not move
        // on behind it.
        cancelPendingAdvance();
        ExitDialogHelper.show(this, this);
    }

    /**
     * Handles answer option selection clicks.
     */
    @Override
    public void onClick(View v) {

        // Views with any other id fall through and are ignored.
        int id = v.getId();

        if (id == R.id.linear_1) {
            checkAnswer(0);
        } else if (id == R.id.linear_2) {
            checkAnswer(1);
        } else if (id == R.id.linear_3) {
            checkAnswer(2);
        } else if (id == R.id.linear_4) {
            checkAnswer(3);
        }
    }

    /**
     * Initializes activity UI layout.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_quiz);
        init();
    }

    /**
     * Stops pending transitions when activity is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Stops the 400 ms timer so no question advances while the screen is not in the
        // foreground.
        cancelPendingAdvance();
    }

    /**
     * Validates selected answer and shows correct/wrong state.
     */
    public void checkAnswer(int index) {

        // Until showQuestion has run, optionViews is empty and a tap has nothing to check.
        if (optionViews.isEmpty()) {
            return;
        }
        // The value was copied from currentQuestion.options by showQuestion, so the comparison
        // uses the exact option strings.
        final String selected = optionViews.get(index).value;
        final TextView optionText = optionViews.get(index).textView;
        final CardView optionCard = optionViews.get(index).cardView;

        // The chosen option is first painted white on colorPrimary; onCorrectAnswer or
        // onWrongAnswer then overwrite the card color but keep the white text.
        optionText.setTextColor(Color.WHITE);
        optionCard.setCardBackgroundColor(AppUtils.getThemeColor(this, com.jirbo.adcolony.R.attr.colorPrimary));

        if (currentQuestion != null) {

            if (selected.equals(currentQuestion.answer)) {
                onCorrectAnswer(optionCard);
            } else {
                onWrongAnswer(optionCard);
            }
        }
    }

    /**
     * Displays result dialog when quiz ends.
     */
    public void finishQuiz() {

        // Several queued advances can reach this method; the flag lets only the first open the
        // dialog.
        if (!finished) {
            showResultDialog(this);
        }
    }

    /**
     * Displays a quiz question and its answer options.
     */
    public void showQuestion(int index) {

        // Clears the previous answer's visual state: line color, result icon and, below, the
        // option colors.
        questionText.setColor(Color.TRANSPARENT);
        resultImage.setVisibility(View.GONE);

        // Drops the other advances queued by extra taps on the previous question, so one answer
        // moves on exactly one step.
        cancelPendingAdvance();
        answered = false;
        // Shown one-based: index 0 displays 1.
        questionCountText.setText(String.valueOf(index + 1));
        resetOptionColors();
        currentQuestion = questions.get(index);

        questionText.setTextColor(AppUtils.getThemeColor(this, R.attr.theme_text_color));

        questionText.setText(currentQuestion.question);

        // Assumes every question has at least four options, because get(i) runs for slots 0 to 3.
        for (int i = 0; i < optionViews.size(); i++) {

            optionViews.get(i).textView.setText(currentQuestion.options.get(i));
            optionViews.get(i).value = currentQuestion.options.get(i);
        }
    }

    /**
     * Handles wrong answer state.
     */
    public void onWrongAnswer(CardView optionCard) {

        if (!answered) {

            answered = true;
            wrongCountText.setText(localizeDigits(String.valueOf(++wrongCount)));
        }

        // Vibration depends on the user setting; API 26 and later use a 500 ms one-shot effect,
        // older versions a plain 400 ms vibrate.
        if (AppUtils.isVibrationEnabled(getApplicationContext())) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(500L, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(400L);
            }
        }

        resultImage.setVisibility(View.GONE);
        questionText.setColor(Color.RED);
        questionText.setTextColor(ContextCompat.getColor(this, R.color.wrong_red_color));

        optionCard.setCardBackgroundColor(ContextCompat.getColor(this, R.color.wrong_red_color));

        handler.postDelayed(nextQuestionTask, 400L);
    }

    /**
     * Moves to next question or ends quiz if finished.
     */
    public void advanceQuestion() {

        // With 20 questions the indices run from 0 to 19; when the index reaches 19 the next call
        // ends the quiz.
        if (questionIndex < questions.size() - 1) {
            showQuestion(++questionIndex);
        } else {
            finishQuiz();
        }
    }

    /**
     * Navigates to learning table after quiz completion.
     */
    private void onResultHomeClick(View view) {
        goToLearnTable();
    }

    /**
     * Does nothing: the quiz stays on its current question.
     */
    @Override
    public void onDialogCancel() {

    }

    @Override
    public void onDialogConfirm() {
        goToLearnTable();
    }

    /**
     * Background task for generating quiz questions.
     */
    public class QuizLoadTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {

            // Runs on a background thread and appends to the shared questions list, which is read
            // only after onPostExecute.
            QuizGenerator generator = new QuizGenerator(LearnQuizActivity.this, learnProgress);
            int page = learnProgress.page;
            int questionNumber = 0;
            if (page != 0) {
                // Appending "1" to the page and subtracting 1 gives the first question number:
                // page 2 gives "21", then 20; after the decrement below and the pre-increment in
                // the loop, the generator gets 20 to 39. Page 0 gives 0 to 19.
                questionNumber = Integer.parseInt(learnProgress.page + "1") - 1;
            }
            questionNumber--;

            // Fixed at 20 questions, so advanceQuestion ends the quiz after the twentieth.
            for (int i = 0; i < 20; i++) {
                Log.e("t_count", "" + ++questionNumber);
                QuizQuestion2 question = generator.generate(questionNumber);
                Log.e("tableModel", "" + question.options.size());
                questions.add(question);
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            progressDialog.dismiss();
            // Shows the slash string followed by the count, 20 after a normal load.
            totalCountText.setText(localizeDigits(getString(R.string.slash) + questions.size()));

            if (questions.size() > 0) {
                // Guarded so an empty list never reaches questions.get; questionIndex is still 0
                // here.
                showQuestion(questionIndex);
            }
        }
    }

    /**
     * Formats the digits of the given text for display.
     *
     * @param text input text containing numbers
     * @return localized number string
     */
    public String localizeDigits(String text) {
        // Delegates digit localization to AppUtils for every counter text in this screen.
        return AppUtils.localizeDigits(text);
    }
}
