/*
 * Groups the views of one daily-quiz answer option, so that its text, its card and its audience
 * text are handled together.
 */
package model;

import android.widget.TextView;

import androidx.cardview.widget.CardView;

/**
 * The views of one answer option of the daily quiz.
 */
public class AnswerSlot {
    public TextView answerText;
    public CardView card;
    public TextView audienceText;

    public AnswerSlot(TextView answerText, CardView card, TextView audienceText) {
        this.answerText = answerText;
        this.card = card;
        this.audienceText = audienceText;
    }
}
