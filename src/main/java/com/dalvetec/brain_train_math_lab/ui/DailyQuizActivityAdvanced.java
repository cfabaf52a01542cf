/*
 * Runs a timed-feedback daily quiz of generated multiple-choice maths questions and records each
 * first answer. LoadQuestionsTask builds the question list off the UI thread, then loadQuestion
 * fills one of two layouts: plain options for most questions, or stacked numerator and denominator
 * for numberType 3. Taps go from onClick to onAnswerSelected, which records a ResultRecord,
 * compares the option text with the expected answer and calls a mark method. Each mark method
 * colours the screen and posts advanceRunnable, which runs showNextQuestion 400 ms later. After
 * the last question, SaveResultsTask stores all records and ends the quiz; answerLocked,
 * answerSlots, currentQuestion and the counters are the state these steps share.
 */
package com.dalvetec.brain_train_math_lab.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.dalvetec.brain_train_math_lab.utils.CenterLineTextView;
import com.dalvetec.chamela.mind_math.brain_math_challenges.R;

import helpers.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import anim.AnimatorBuilder;
import generator.QuestionFactory;
import model.AnswerSlot;
import model.QuizQuestion;
import models.ResultRecord;

/**
 * Implements OnClickListener so that all eight option layouts, plain and fraction, share one
 * onClick dispatcher that maps each layout to a slot index.
 */
public class DailyQuizActivityAdvanced
        extends BaseActivity
        implements View.OnClickListener{

    /**
     * Sub-kind of a question whose numberType is not 1, 2 or 3; loadQuestion adds the
     * square_format suffix for 3 and the cube_format suffix for 5, and gives both smaller option
     * text.
     */
    int questionType;
    LinearLayout answerLayout1;
    LinearLayout answerLayout2;
    LinearLayout answerLayout3;
    LinearLayout answerLayout4;
    LinearLayout fractionLayout1;
    LinearLayout fractionLayout2;
    LinearLayout fractionLayout3;
    LinearLayout fractionLayout4;
    LinearLayout fractionLayout;
    TextView answerHintText;
    /**
     * Index into questionList of the question on screen. It starts at 0 and only showNextQuestion
     * advances it, never past questionList.size() - 1.
     */
    int questionIndex;
    /**
     * Filled with 20 questions by LoadQuestionsTask on a background thread, and read on the UI
     * thread only after that task's onPostExecute. openDailyTestList empties it.
     */
    List<QuizQuestion> questionList = new ArrayList<>();
    TextView questionCountText;
    TextView wrongCountText;

    /**
     * Set by loadQuestion for numberType 1 and 2 when the sign equals the division_sign string.
     * onAnswerSelected reads it to choose which expected text to compare with.
     */
    boolean isDivisionQuestion;
    /**
     * True only for division questions whose operationSet equals str_division_set. Options are
     * then shown with the rem string and a remainder, and the expected text includes that
     * remainder.
     */
    boolean isRemainderQuestion;
    Vibrator vibrator;
    /**
     * Fraction option that was tapped last and given the white_line background. showNextQuestion
     * puts black_line back on it and clears the reference.
     */
    TextView selectedAnswerText;
    /**
     * Set by the first mark call on a question and cleared by loadQuestion, so each question adds
     * one ResultRecord and one count. Later taps on the same question still recolour cards and
     * post another advance.
     */
    boolean answerLocked = false;
    MediaPlayer answerPlayer;
    LinearLayout dailyQuizLayout;
    TextView signText;
    RelativeLayout cellLayout;
    TextView rightCountText;
    TextView totalCountText;
    LinearLayout helpLineView;
    Intent launchIntent;
    ProgressDialog progressDialog;
    TextView fractionBottomText;
    QuizQuestion currentQuestion;
    CenterLineTextView questionText;
    TextView answerText1;
    TextView answerText2;
    TextView answerText3;
    TextView answerText4;
    CardView fractionOptionCard4;
    TextView fractionAnswerText3;
    CardView fractionOptionCard2;
    TextView fractionAnswerText2;
    CardView fractionOptionCard3;
    TextView fractionAnswerText4;
    TextView fractionAnswerText1;
    CardView fractionOptionCard1;
    /**
     * Makes sure SaveResultsTask starts at most once, even if showNextQuestion runs again on the
     * last question, for example after repeated taps.
     */
    boolean finishedAll = false;
    CardView optionCard3;
    CardView optionCard4;
    CenterLineTextView fractionTopText;
    TextView audienceOp3;
    TextView audienceOp4;
    CardView optionCard1;
    RelativeLayout fractionViewLayout1;
    RelativeLayout fractionViewLayout2;
    CardView optionCard2;
    RelativeLayout fractionViewLayout3;
    RelativeLayout fractionViewLayout4;
    /**
     * Text of the tapped option, captured only while the answer is unlocked. For fractions, the
     * line break is turned back into a slash before it is recorded.
     */
    String chosenAnswer;
    /**
     * Expected answer stored with each record. loadQuestion sets it after building the options;
     * for remainder division it holds answer, rem string and remainder joined by spaces.
     */
    String correctAnswer;
    /**
     * Slots 0 to 3 for the current layout, rebuilt by renderAnswerOptions on each question. The
     * index matches the position that onClick passes in.
     */
    List<AnswerSlot> answerSlots = new ArrayList<>();
    TextView audienceOp1;
    TextView audienceOp2;
    /**
     * Text that identifies the question in each ResultRecord. Operand questions join the parts
     * with str_space, fraction questions join them with no separator, and the other questions use
     * the question text.
     */
    String questionKey;
    /**
     * One record per answered question, in the order answered. They are written out only by
     * SaveResultsTask at the end; leaving through openDailyTestList does not save them.
     */
    List<ResultRecord> resultRecords = new ArrayList<>();
    /**
     * Created on the UI thread, so advanceRunnable runs there and can touch views.
     */
    Handler handler = new Handler();
    List<View> answerViews = new ArrayList<>();
    int wrongCount;
    /**
     * Right and wrong totals behind the counter text views; attemptCount counts the recorded
     * answers.
     */
    int rightCount;
    int attemptCount;
    /**
     * Copied from each operand question. A value of 1 makes loadQuestion parse options as
     * integers; any other value parses them as doubles and rounds remainders through roundAnswer.
     */
    int divisor;

    /**
     * Binds every view, sets up the toolbar and click handling, then starts LoadQuestionsTask.
     * Binding has to come first, because the task's onPostExecute calls loadQuestion, which uses
     * these fields.
     */
    private void init() {

        // One dialog shared by both AsyncTasks. Each task shows it in onPreExecute and dismisses
        // it in onPostExecute.
        progressDialog = new ProgressDialog(this);

        //Getting reference to tool bar and setting it as action bar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //Getting reference to action bar
        ActionBar actionBar = getSupportActionBar();
        // The up arrow is shown, but the listener below sends its click to onNavigationClick and
        // not to the default up navigation.
        actionBar.setDisplayHomeAsUpEnabled(true);

        //Handling click event of the navigation button
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        // Used only by markWrongWithVibration.
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        questionCountText = findViewById(R.id.tv_question_count);

        rightCountText = findViewById(R.id.tv_right_count);
        wrongCountText = findViewById(R.id.tv_wrong_count);

        answerLayout1 = findViewById(R.id.linear_1);
        answerLayout2 = findViewById(R.id.linear_2);
        answerLayout3 = findViewById(R.id.linear_3);
        answerLayout4 = findViewById(R.id.linear_4);

        fractionLayout1 = findViewById(R.id.linear_1_frac);
        fractionLayout2 = findViewById(R.id.linear_2_frac);
        fractionLayout3 = findViewById(R.id.linear_3_frac);
        fractionLayout4 = findViewById(R.id.linear_4_frac);

        cellLayout = findViewById(R.id.layout_cell);
        helpLineView = findViewById(R.id.helpLineView);
        dailyQuizLayout = findViewById(R.id.layout_daily_quiz);
        fractionLayout = findViewById(R.id.layout_fraction);

        fractionTopText = findViewById(R.id.tv1_fraction);
        signText = findViewById(R.id.text_sign);
        fractionBottomText = findViewById(R.id.tv2_fraction);
        totalCountText = findViewById(R.id.tv_total_count);

        questionText = findViewById(R.id.textView1);
        answerHintText = findViewById(R.id.textView2);
        answerText1 = findViewById(R.id.btn_op_1);
        answerText2 = findViewById(R.id.btn_op_2);
        answerText3 = findViewById(R.id.btn_op_3);
        answerText4 = findViewById(R.id.btn_op_4);

        fractionViewLayout1 = findViewById(R.id.view_1);
        fractionViewLayout2 = findViewById(R.id.view_2);
        fractionViewLayout3 = findViewById(R.id.view_3);
        fractionViewLayout4 = findViewById(R.id.view_4);

        audienceOp1 = findViewById(R.id.audience_op_1);
        audienceOp2 = findViewById(R.id.audience_op_2);
        audienceOp3 = findViewById(R.id.audience_op_3);
        audienceOp4 = findViewById(R.id.audience_op_4);

        fractionAnswerText1 = findViewById(R.id.btn_op_1_fraction);
        fractionAnswerText2 = findViewById(R.id.btn_op_2_fraction);
        fractionAnswerText3 = findViewById(R.id.btn_op_3_fraction);
        fractionAnswerText4 = findViewById(R.id.btn_op_4_fraction);

        optionCard1 = findViewById(R.id.card_1);
        optionCard2 = findViewById(R.id.card_2);
        optionCard3 = findViewById(R.id.card_3);
        optionCard4 = findViewById(R.id.card_4);

        fractionOptionCard1 = findViewById(R.id.card_1_fraction);
        fractionOptionCard2 = findViewById(R.id.card_2_fraction);
        fractionOptionCard3 = findViewById(R.id.card_3_fraction);
        fractionOptionCard4 = findViewById(R.id.card_4_fraction);

        //Getting reference to title text view in action bar
        TextView titleTextView = findViewById(R.id.toolbar_title);

        getSupportActionBar().setTitle(getString(R.string.daily_test));
        // Emptied before the task starts, so the task's generated questions are the only entries.
        questionList.clear();

        // Listeners are attached before the questions exist. A tap before loading finishes finds
        // currentQuestion null, and onAnswerSelected returns at once.
        setupClickAnimations();

        new LoadQuestionsTask().execute();
    }

    /**
     * Gives both option sets the same AnimatorBuilder press settings (scale values 0 and 0.89f, 50
     * ms duration, 125 ms start delay). It then registers this activity as their click listener.
     */
    private void setupClickAnimations() {
        AnimatorBuilder.create(answerLayout1, answerLayout2, answerLayout3, answerLayout4)
                .setScale(0, 0.89f)
                .setDuration(50L)
                .setStartDelay(125L);

        answerLayout1.setOnClickListener(this);
        answerLayout2.setOnClickListener(this);
        answerLayout3.setOnClickListener(this);
        answerLayout4.setOnClickListener(this);

        AnimatorBuilder.create(fractionLayout1, fractionLayout2, fractionLayout3, fractionLayout4)
                .setScale(0, 0.89f)
                .setDuration(50L)
                .setStartDelay(125L);

        fractionLayout1.setOnClickListener(this);
        fractionLayout2.setOnClickListener(this);
        fractionLayout3.setOnClickListener(this);
        fractionLayout4.setOnClickListener(this);
    }

    /**
     * Formats through the answer_2_format string, then parses the text back. String.format uses
     * Locale.US, so the text keeps the dot that Double.parseDouble reads in every device locale.
     */
    private double roundAnswer(double value) {
        return Double.parseDouble(String.format(Locale.US, getString(R.string.answer_2_format), value));
    }

    //Method to handle click event of the navigation button
    private void onNavigationClick(View view) {
        //Going back to the daily test list
        openDailyTestList();
    }


    /**
     * Points the four slots at the fraction text views for numberType 3 and at the plain text
     * views otherwise. Each set has its own cards; both share the audience views. Resetting
     * colours and hiding the audience text undoes the highlight left by the previous answer.
     */
    public void renderAnswerOptions() {
        // number type 3: fraction question
        if(currentQuestion.numberType == 3) {

            // Clearing first keeps exactly four slots, so positions 0 to 3 from onClick always
            // point into the set in use.
            answerSlots.clear();
            answerSlots.add(new AnswerSlot(
                    fractionAnswerText1,
                    fractionOptionCard1,
                    audienceOp1
            ));
            answerSlots.add(new AnswerSlot(
                    fractionAnswerText2,
                    fractionOptionCard2,
                    audienceOp2
            ));
            answerSlots.add(new AnswerSlot(
                    fractionAnswerText3,
                    fractionOptionCard3,
                    audienceOp3
            ));
            answerSlots.add(new AnswerSlot(
                    fractionAnswerText4,
                    fractionOptionCard4,
                    audienceOp4
            ));

            // Resets every slot to the theme colours and hides the audience text, so no highlight
            // from the last answer carries over.
            for (int i = 0; i < answerSlots.size(); i++) {
                ContextCompat.getDrawable(getApplicationContext(),
                        R.drawable.daily_test_line)
                        .setColorFilter(
                                AppUtils.getThemeColor(this, R.attr.theme_text_color),
                                PorterDuff.Mode.SRC_IN);
                answerSlots.get(i).card.setVisibility(View.VISIBLE);
                answerSlots.get(i).card.setCardBackgroundColor(
                        AppUtils.getThemeColor(this, R.attr.theme_cell_color));
                answerSlots.get(i).answerText.setTextColor(
                        AppUtils.getThemeColor(this, R.attr.theme_text_color));
                answerSlots.get(i).audienceText.setTextColor(
                        AppUtils.getThemeColor(this, R.attr.theme_text_color));
                answerSlots.get(i).audienceText.setVisibility(View.GONE);
            }
        }
        else {
            // Plain option views paired with the same audience views as the fraction branch,
            // because only one layout is visible at a time.
            answerSlots.clear();
            answerSlots.add(new AnswerSlot(
                    answerText1,
                    optionCard1,
                    audienceOp1
            ));
            answerSlots.add(new AnswerSlot(
                    answerText2,
                    optionCard2,
                    audienceOp2
            ));
            answerSlots.add(new AnswerSlot(
                    answerText3,
                    optionCard3,
                    audienceOp3
            ));
            answerSlots.add(new AnswerSlot(
                    answerText4,
                    optionCard4,
                    audienceOp4
            ));

            for (int i = 0; i < answerSlots.size(); i++) {
                answerSlots.get(i).card.setVisibility(View.VISIBLE);
                answerSlots.get(i).card.setCardBackgroundColor(
                        AppUtils.getThemeColor(this, R.attr.theme_cell_color));
                answerSlots.get(i).answerText.setTextColor(
                        AppUtils.getThemeColor(this, R.attr.theme_text_color));
                answerSlots.get(i).audienceText.setTextColor(
                        AppUtils.getThemeColor(this, R.attr.theme_text_color));
                answerSlots.get(i).audienceText.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Counts only the first answer to a question, with the digits localised through formatNumber.
     * It turns the question texts green, fills the tapped card with colorPrimary and schedules the
     * advance.
     */
    public void markCorrect(CardView optionCardView) {
        if(!answerLocked) {
            answerLocked = true;
            rightCountText.setText(formatNumber(String.valueOf(++rightCount)));
        }

        questionText.setColor(Color.TRANSPARENT);

        applyTextColor(
                questionText,
                ContextCompat.getColor(this, R.color.right_green_color)
        );
        applyTextColor(
                answerHintText,
                ContextCompat.getColor(this, R.color.right_green_color)
        );

        optionCardView.setCardBackgroundColor(
                AppUtils.getThemeColor(this, R.attr.colorPrimary)
        );
        // If several taps post this runnable, the first run calls loadQuestion, whose
        // stopPendingActions removes the rest. One answer therefore moves the quiz on by one
        // question.
        handler.postDelayed(advanceRunnable, 400L);
    }

    /**
     * Used for fraction questions. It matches markCorrect except that the right counter shows the
     * number without formatNumber.
     */
    public void markCorrectPlain(CardView optionCardView) {
        if(!answerLocked) {
            answerLocked = true;
            rightCountText.setText(String.valueOf(++rightCount));
        }

        questionText.setColor(Color.TRANSPARENT);

        applyTextColor(
                questionText,
                ContextCompat.getColor(this, R.color.right_green_color)
        );
        applyTextColor(
                answerHintText,
                ContextCompat.getColor(this, R.color.right_green_color)
        );

        optionCardView.setCardBackgroundColor(
                AppUtils.getThemeColor(this, R.attr.colorPrimary)
        );
        handler.postDelayed(advanceRunnable, 400L);
    }

    /**
     * Single place where the question and hint texts get their colour during marking and reset.
     */
    public void applyTextColor(TextView textView, int color) {
        textView.setTextColor(color);
    }


    /**
     * Used for fraction questions. There is no vibration, and the wrong counter shows plain
     * digits.
     */
    public void markWrong(CardView optionCardView) {
        if(!answerLocked) {
            answerLocked = true;
            wrongCountText.setText(String.valueOf(++wrongCount));
        }

        optionCardView.setCardBackgroundColor(
                AppUtils.getThemeColor(this, R.attr.colorPrimary)
        );

        // Turns the CenterLineTextView colour red along with the text; loadQuestion and the
        // correct path set it to transparent.
        questionText.setColor(Color.RED);

        applyTextColor(questionText,
                Color.RED
        );

        applyTextColor(answerHintText,
                Color.RED
        );

        handler.postDelayed(advanceRunnable, 400L);
    }

    /**
     * Vibrates only when AppUtils reports vibration as enabled, then counts the first wrong answer
     * and turns the tapped card wrong_red_color and the texts red.
     */
    public void markWrongWithVibration(CardView optionCardView) {

        if(AppUtils.isVibrationEnabled(getApplicationContext())) {
            // VibrationEffect needs API 26, so a 500 ms one-shot is used there and the older 400
            // ms vibrate call is used below it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(400);
            }
        }

        if(!answerLocked) {
            answerLocked = true;
            wrongCountText.setText(formatNumber(String.valueOf(++wrongCount)));
        }


        optionCardView.setCardBackgroundColor(
                ContextCompat.getColor(this, R.color.wrong_red_color)
        );

        questionText.setColor(Color.RED);

        applyTextColor(questionText,
                Color.RED
        );

        applyTextColor(answerHintText,
                Color.RED
        );

        handler.postDelayed(advanceRunnable, 400L);
    }

    /**
     * One shared instance, so that removeCallbacks in stopPendingActions matches every post made
     * by the mark methods.
     */
    final Runnable advanceRunnable = this::showNextQuestion;

    /**
     * Moves to the next question while any remain, then resets the text colours. On the last
     * question it starts SaveResultsTask once.
     */
    public void showNextQuestion() {

        // With 20 questions, indexes 0 to 18 load the next one; at index 19 the else branch saves
        // and finishes.
        if (questionIndex < questionList.size() - 1) {
            loadQuestion(++questionIndex);

            applyTextColor(
                    questionText,
                    AppUtils.getThemeColor(this, R.attr.theme_text_color)
            );
            applyTextColor(
                    answerHintText,
                    AppUtils.getThemeColor(this, R.attr.theme_text_color)
            );
            applyTextColor(
                    questionText,
                    AppUtils.getThemeColor(this, R.attr.theme_text_color)
            );
            applyTextColor(
                    signText,
                    AppUtils.getThemeColor(this, R.attr.theme_text_color)
            );
            applyTextColor(
                    answerHintText,
                    AppUtils.getThemeColor(this, R.attr.theme_text_color)
            );

            ContextCompat.getDrawable(getApplicationContext(),
                    R.drawable.white_line)
                    .setColorFilter(
                            AppUtils.getThemeColor(this, R.attr.theme_text_color),
                            PorterDuff.Mode.SRC_IN);
            // Only a fraction answer sets selectedAnswerText, so after a plain question this is
            // skipped.
            if(selectedAnswerText != null) {
                selectedAnswerText.setBackgroundResource(R.drawable.black_line);
            }
            selectedAnswerText = null;
        } else {
            if (!finishedAll) {
                finishedAll = true;
                new SaveResultsTask().execute();
            }
        }


    }

    /**
     * Cancels any pending advance, empties the list and opens ActivityDailyTestAdvanced as a new
     * task. Answers recorded so far are not saved on this path.
     */
    public void openDailyTestList() {
        stopPendingActions();
        questionList.clear();

        //Intent to open the daily test list
        launchIntent = new Intent(this, ActivityDailyTestAdvanced.class);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        //Starting the daily test list
        startActivity(launchIntent);
    }

    /**
     * Called on pause, before each question loads and before leaving. Removing advanceRunnable
     * stops a delayed advance from running on a paused or abandoned screen.
     */
    public void stopPendingActions() {
        if(handler != null) {
            handler.removeCallbacks(advanceRunnable);
        }
        if(answerPlayer != null) {
            answerPlayer.release();
        }
    }

    /**
     * Records the first tap on a question, then builds the expected text for its kind and compares
     * it with the tapped option's text. A match calls a correct mark method; otherwise a wrong
     * mark method runs.
     */
    public void onAnswerSelected(TextView choiceView, int position) {

        if(currentQuestion == null) { //for safety
            return;
        }

        // The view passed in is replaced with the text of the slot at this position, so the
        // comparison always uses the set that renderAnswerOptions chose for the current question.
        CardView optionCardView = answerSlots.get(position).card;
        choiceView = answerSlots.get(position).answerText;
        choiceView.setTextColor(Color.WHITE);
        answerSlots.get(position).audienceText.setTextColor(Color.WHITE);
        
        //save result
        if(!answerLocked) {

            // Captured only before the lock is set, so a second tap on the same question does not
            // add a second record.
            chosenAnswer = choiceView.getText().toString();
            if (currentQuestion.numberType == 3) {//If answer is displayed like fraction, replace "\n" with "/"
                chosenAnswer = chosenAnswer.replace("\n", "/");
            }

            attemptCount++;
            resultRecords.add(new ResultRecord(
                    questionKey,
                    correctAnswer,
                    chosenAnswer,
                    AppUtils.getCurrentUserId(this)
            ));
        }
        // For questions that are not operand or fraction questions, both texts are trimmed before
        // comparing, so surrounding spaces do not cause a wrong mark.
        if(currentQuestion.numberType != 1
                && currentQuestion.numberType != 2
                && currentQuestion.numberType != 3) {
            String trimmedAnswer = currentQuestion.answer.trim();
            if (choiceView.getText().toString().trim().equals(trimmedAnswer)) {
                markCorrect(optionCardView);
            } else {
                checkAnswerOption(currentQuestion.answer);
                markWrongWithVibration(optionCardView);
            }
        } else if(currentQuestion.numberType == 3) {
            // The white_line background marks the picked fraction option until showNextQuestion
            // restores it.
            choiceView.setBackgroundResource(R.drawable.white_line);
            selectedAnswerText = choiceView;
            // formatFractionAnswer puts the stored answer into the same top, line break, bottom
            // order that setFractionText uses for the options.
            if(choiceView.getText().toString().equals(formatFractionAnswer(currentQuestion.answer))) {
                markCorrectPlain(optionCardView);
            }
            else {
                markWrong(optionCardView);
                checkAnswerOption(formatFractionAnswer(currentQuestion.answer));
            }
        } else {
            // For non-division operand questions, the option text must equal the stored answer
            // exactly, including any dot-zero that loadQuestion added.
            if(!isDivisionQuestion) {
                if (choiceView.getText().toString().equals(currentQuestion.answer)) {
                    markCorrect(optionCardView);
                } else {
                    checkAnswerOption(currentQuestion.answer);
                    markWrongWithVibration(optionCardView);
                }
            }
            else {//is division question
                if(!isRemainderQuestion) {//not need to check for remainder
                    if(choiceView.getText().toString().equals(currentQuestion.answer)) {
                        markCorrect(optionCardView);
                    } else {
                        checkAnswerOption(currentQuestion.answer);
                        markWrongWithVibration(optionCardView);
                    }
                }
                else {//need to check for remainder, too
                    // Rebuilds the text given to the correct option: answer, rem string and
                    // remainder joined by single spaces.
                    if(choiceView.getText().toString().equals(currentQuestion.answer
                    + " " + getString(R.string.rem) + " "
                            + currentQuestion.remainder)) {
                        markCorrect(optionCardView);
                    } else {
                        checkAnswerOption(currentQuestion.answer
                                + " " + getString(R.string.rem)
                                + " " + currentQuestion.remainder);
                        markWrongWithVibration(optionCardView);
                    }
                }
            }

        }
    }


    public void checkAnswerOption(String correctAnswer) {
        for (int i = 0; i < answerSlots.size(); i++) {
            if(answerSlots.get(i).answerText.getText().toString().equals(correctAnswer)) {
                int numberType = currentQuestion.numberType;
            }

        }
    }

    /**
     * Maps each of the eight option layouts to its text view and slot index 0 to 3. Plain and
     * fraction layouts share indexes because answerSlots holds only one set at a time.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if(viewId == R.id.linear_1) {
            onAnswerSelected(answerText1, 0);
        } else if(viewId == R.id.linear_2) {
            onAnswerSelected(answerText2, 1);
        } else if(viewId == R.id.linear_3) {
            onAnswerSelected(answerText3, 2);
        } else if(viewId == R.id.linear_4) {
            onAnswerSelected(answerText4, 3);
        } else if(viewId == R.id.linear_1_frac) {
            onAnswerSelected(fractionAnswerText1, 0);
        } else if(viewId == R.id.linear_2_frac) {
            onAnswerSelected(fractionAnswerText2, 1);
        } else if(viewId == R.id.linear_3_frac) {
            onAnswerSelected(fractionAnswerText3, 2);
        } else if(viewId == R.id.linear_4_frac) {
            onAnswerSelected(fractionAnswerText4, 3);
        }
    }

    /**
     * Builds the questions off the UI thread behind a progress dialog that cannot be cancelled,
     * then shows the total and the first question on the UI thread.
     */
    public class LoadQuestionsTask
            extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            // Each of the 20 questions gets a random kind from 1 to 4: nextInt(4) gives 0 to 3,
            // plus 1.
            for (int i = 0; i < 20; i++) {
                questionList.add(QuestionFactory.
                        create(
                                DailyQuizActivityAdvanced.this,
                                new Random().nextInt(4) + 1
                        ));
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            // Shows the total after the slash string, for example the slash followed by 20.
            totalCountText.setText(
                    AppUtils.formatHtml(getString(R.string.slash)
                            + questionList.size()));
            // The check keeps get(0) from throwing when no questions were added.
            if (questionList.size() > 0) {
                // questionIndex is still 0 here, so the first question is shown.
                loadQuestion(questionIndex);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.show();
            progressDialog.setCancelable(false);
        }
    }

    /**
     * Writes every recorded result in answering order through AppUtils.saveResult off the UI
     * thread. After that it hands over to AppUtils.finishWithResults.
     */
    public class SaveResultsTask
            extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            for (int i = 0; i < resultRecords.size(); i++) {
                AppUtils.saveResult(
                        DailyQuizActivityAdvanced.this,
                        resultRecords.get(i)
                );
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            AppUtils.finishWithResults(DailyQuizActivityAdvanced.this);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.show();
        }
    }

    /**
     * AppUtils.applyTheme runs before setContentView, so whatever theme it sets is in place when
     * the layout is built. init then needs those views to exist.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.applyTheme(this);
        setContentView(AppUtils.buildContentView(this, false, true));

        init();
    }

    /**
     * Removes a pending advance while paused. Nothing posts it again on resume, so the screen
     * waits until another tap posts a new one.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopPendingActions();
    }

    /**
     * Clears pending work and the lock, resets colours and slots, then fills the question and
     * options by numberType. Operand questions show operands and sign, numberType 3 switches to
     * the fraction layout, and the rest show a single question line.
     */
    public void loadQuestion(int index) {
        // Drops any advance still queued from earlier taps before the new question is shown.
        stopPendingActions();
        answerLocked = false;
        // Starts from the plain layout; only the fraction branch below switches it.
        fractionLayout.setVisibility(View.GONE);
        dailyQuizLayout.setVisibility(View.VISIBLE);
        currentQuestion = questionList.get(index);

        questionText.setColor(Color.TRANSPARENT);
        applyTextColor(
                questionText,
                AppUtils.getThemeColor(this, R.attr.theme_text_color)
        );
        applyTextColor(
                signText,
                AppUtils.getThemeColor(this, R.attr.theme_text_color)
        );
        applyTextColor(
                answerHintText,
                AppUtils.getThemeColor(this, R.attr.theme_text_color)
        );

        // Has to run before the options are filled, because it rebuilds answerSlots for this
        // numberType.
        renderAnswerOptions();

        // This is the question's own option list, so the dot-zero edits made below change the
        // stored options too.
        List<String> questionOptions =
                currentQuestion.options;
        currentQuestion = questionList.get(index);

        // Default expected answer; the operand branch replaces it after its loop.
        correctAnswer = currentQuestion.answer;
        // number types 1 and 2: arithmetic questions, 3: fraction question
        if (currentQuestion.numberType != 1
                && currentQuestion.numberType != 2
                && currentQuestion.numberType != 3) {
            questionType = currentQuestion.questionType;
            questionText.setGravity(Gravity.CENTER);
            answerHintText.setVisibility(View.GONE);
            questionText.setText(
                    String.valueOf(currentQuestion.question));
            questionKey = currentQuestion.question;
            // question type 3: square, 5: cube
            if(questionType == 3) {
                questionText.setPadding(
                        8,
                        18,
                        8,
                        8);
                questionText.setText(Html.fromHtml(
                        currentQuestion.question +
                                getString(R.string.square_format)));
            }
            else if(questionType == 5) {
                questionText.setPadding(
                        8,
                        18,
                        8,
                        8);
                questionText.setText(Html.fromHtml(
                        currentQuestion.question +
                                getString(R.string.cube_format)));
            }
            // The count is shown 1-based: index 0 appears as 1.
            questionCountText.setText(
                    String.valueOf(index + 1));
            questionList.get(index).setOptions(
                    questionOptions);
            // Fills one option per slot, so questionOptions needs at least four entries.
            for (int i = 0; i < answerSlots.size(); i++) {
                answerSlots.get(i).answerText.setText(
                        String.valueOf(questionOptions.get(i)));
                if (questionType == 3 ||
                        questionType == 5) {
                    answerSlots.get(i).answerText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getResources().getDimension(R.dimen.rem_text_size));
                } else {
                    answerSlots.get(i).answerText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getResources().getDimension(R.dimen.option_text_size));
                }
            }
        } else if(currentQuestion.numberType == 1
                || currentQuestion.numberType == 2) {

            // Operand questions align the first operand to the end and show the sign and second
            // operand in the hint line below it.
            questionText.setGravity(Gravity.END);
            answerHintText.setVisibility(View.VISIBLE);
            questionText.setText(String.valueOf(currentQuestion.firstOperand));
            answerHintText.setText(AppUtils.formatHtml(
                    currentQuestion.sign
                            + getString(R.string.single_space)
                            + currentQuestion.secondOperand)
            );
            // Record key of the first operand, the sign and the second operand, separated by the
            // str_space string.
            questionKey = currentQuestion.firstOperand
                    + getString(R.string.str_space) +
                    currentQuestion.sign +
                    getString(R.string.str_space)
                    + currentQuestion.secondOperand;
            questionCountText.setText(
                    String.valueOf(index + 1)
            );
            questionList.get(index).setOptions(
                    questionOptions
            );

            divisor = currentQuestion.divisor;

            // Division is detected by comparing the sign with the division_sign string resource.
            if(currentQuestion.sign.equals(getString(R.string.division_sign))) {
                isDivisionQuestion = true;
                isRemainderQuestion = currentQuestion.operationSet.equals(getString(R.string.str_division_set));
            }
            else {
                isDivisionQuestion = false;
                isRemainderQuestion = false;
            }

            // Options with a remainder get the smaller rem_text_size so the longer text fits.
            for (int i = 0; i < answerSlots.size(); i++) {
                if(isRemainderQuestion) {
                    answerSlots.get(i).answerText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getResources().getDimension(R.dimen.rem_text_size));
                } else {
                    answerSlots.get(i).answerText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getResources().getDimension(R.dimen.option_text_size));
                }
                // With integer options, the correct option shows the question's remainder, and any
                // other option shows its own remainder. For example, option 7 with second operand
                // 3 shows 7 % 3 = 1.
                if (divisor == 1) {
                    if(isRemainderQuestion) {
                        if (Integer.parseInt(questionOptions.get(i)) ==
                                Integer
                                .parseInt(currentQuestion.answer)) {
                            answerSlots.get(i).answerText.setText(
                                    AppUtils.formatHtml(
                                            questionOptions
                                                    .get(i)
                                                    + " "
                                                    + getString(R
                                                    .string
                                                    .rem)
                                                    + " "
                                                    + currentQuestion
                                                    .remainder
                                    )
                            );
                        } else {
                            answerSlots.get(i).answerText.setText(
                                    AppUtils.formatHtml(
                                            questionOptions
                                                    .get(i)
                                                    + " "
                                                    + getString(R
                                                    .string
                                                    .rem)
                                                    + " "
                                                    + Integer.parseInt(questionOptions
                                                    .get(i))
                                                    % (Integer.parseInt(currentQuestion.secondOperand))
                                    )
                            );
                        }
                    }
                    else {
                        answerSlots.get(i).answerText.setText(
                                String.valueOf(questionOptions.get(i))
                        );
                    }

                } else {
                    // The decimal path parses values as doubles. For example, 7.5 % 2 gives 1.5,
                    // which then passes through roundAnswer before being shown.
                    if(isRemainderQuestion) {
                        if (Double
                                .parseDouble(questionOptions.get(i)) ==
                                Double
                                .parseDouble(currentQuestion.answer)) {
                            answerSlots.get(i).answerText.setText(
                                    AppUtils.formatHtml(
                                            questionOptions
                                                    .get(i)
                                                    + " "
                                                    + getString(R
                                                    .string
                                                    .rem)
                                                    + " "
                                                    + roundAnswer(Double
                                                    .parseDouble(
                                                            currentQuestion
                                                                    .remainder
                                                    )))

                            );
                        } else {
                            answerSlots.get(i).answerText.setText(
                                    AppUtils.formatHtml(
                                            questionOptions
                                                    .get(i)
                                                    + " "
                                                    + getString(R
                                                    .string
                                                    .rem)
                                                    + " "
                                                    + roundAnswer(
                                                    Double
                                                            .parseDouble(
                                                                    questionOptions
                                                                            .get(i)
                                                            )
                                                            % Double
                                                            .parseDouble(
                                                                    currentQuestion
                                                                            .secondOperand
                                                            )
                                            )
                                    )
                            );
                        }
                    }
                    else{
                        // The dot is checked with the str_dot string resource. For example, an
                        // option 6 that equals answer 6 shows as 6.0, and the stored answer
                        // becomes 6.0 as well.
                        if(!questionOptions.get(i)
                                .contains(getString(R.string.str_dot))) {
                            //if the option has no decimal part, add one before displaying
                            //
                            //also, if current option is correct answer
                            //the answer of the question is stored with decimal part
                            if(String.valueOf(questionOptions
                                    .get(i)).equals(currentQuestion.answer)) {
                                questionList.get(index).setAnswer(
                                        questionOptions
                                                .get(i)
                                                + getString(R.string.str_dot)
                                                + "0"
                                );
                            }
                            answerSlots.get(i).answerText.setText(
                                    AppUtils.formatHtml(
                                            questionOptions
                                                    .get(i)
                                                    + getString(R.string.str_dot)
                                                    + "0"
                                    )
                            );
                            questionOptions
                                    .set(i, questionOptions.get(i)
                                            + getString(R.string.str_dot)
                                            + "0");
                            currentQuestion = questionList.
                                    get(index);
                        } else {
                            answerSlots.get(i).answerText.setText(
                                    questionOptions
                                            .get(i)
                            );

                        }

                    }
                }
            }

            // Computed after the loop, so an answer extended in it is what gets recorded. For
            // remainder questions, it holds the full shown form that onAnswerSelected compares
            // against.
            if(isDivisionQuestion && isRemainderQuestion) {
                correctAnswer = currentQuestion.answer
                        + " " + getString(R.string.rem)
                        + " " + currentQuestion.remainder;
            }
            else {
                correctAnswer = currentQuestion.answer;
            }

        } else if(currentQuestion.numberType == 3)
        {
            // Numerator and denominator of the question are shown in separate text views, with the
            // sign between them.
            fractionLayout.setVisibility(View.VISIBLE);/*daily test layout transition
         :daily_quiz_layout -> layout_fraction*/
            dailyQuizLayout.setVisibility(View.GONE);
            signText.setText(currentQuestion.sign);
            setFractionText(fractionTopText, currentQuestion.firstOperand);
            setFractionText(fractionBottomText, currentQuestion.secondOperand);

            questionCountText.setText(
                    String.valueOf(index + 1));
            questionList.get(index).setOptions(
                    questionOptions
            );
            // Unlike operand questions, the fraction key joins the parts with no spaces.
            questionKey = currentQuestion.firstOperand +
                    currentQuestion.sign +
                    currentQuestion.secondOperand;

            // Each option is split into top and bottom on two lines; the same order is what
            // formatFractionAnswer rebuilds.
            for (int i = 0; i < answerSlots.size(); i++) {
                setFractionText(answerSlots.get(i).answerText, questionOptions.get(i));
            }
        }

    }

    /**
     * Shows the parts before and after the slash string on two lines. An option without the slash
     * has no index 1 and throws ArrayIndexOutOfBoundsException.
     */
    public void setFractionText(TextView answerText, String fractionOption) {
        answerText.setText(AppUtils.formatHtml(splitFractionParts(fractionOption)[0] + "\n" + splitFractionParts(fractionOption)[1]));
    }

    /**
     * String.split reads the slash resource as a regular expression, so any regex metacharacters
     * in it are not taken literally.
     */
    public String[] splitFractionParts(String fractionOption) {
        return fractionOption.split(getString(R.string.slash));
    }

    /**
     * Back goes to the daily test list the same way as the toolbar arrow, not through the default
     * back behaviour.
     */
    @Override
    public void onBackPressed() {
        openDailyTestList();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Puts a stored fraction answer into the top, line break, bottom form, so it can be compared
     * with the tapped option's text. It needs the same slash string as setFractionText.
     */
    public String formatFractionAnswer(String answerText) {
        return splitFractionParts(answerText)[0] + "\n" + splitFractionParts(answerText)[1];
    }

    /**
     * Passes digits through AppUtils.localizeDigits. It is used for the right counter and for the
     * wrong counter on the vibration path.
     */
    public String formatNumber(String numberString) {
        return AppUtils.localizeDigits(numberString);
    }
}
