/*
 * Binds a learn-quiz option's text and card views; value is not set by the constructor and stays
 * null until assigned.
 */
package models;

import android.widget.TextView;

import androidx.cardview.widget.CardView;

/**
 * The views of one answer option of the learn quiz, and the option it shows.
 */
public class AnswerSlot {
    public TextView textView;
    public CardView cardView;
    public String value;

    public AnswerSlot(TextView textView, CardView cardView) {
        this.textView = textView;
        this.cardView = cardView;
    }
}
