/*
 * Records one answered question for a user; one constructor takes the date text as given, the
 * other stamps the current time.
 */
package models;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One answered question: the question, its right answer, the user's answer and when.
 */
public class ResultRecord {
    public int userId;
    public String question;
    public String answer;
    public String yourAnswer;
    public String date;

    public ResultRecord(int userId, String question, String answer, String yourAnswer, String date) {
        this.userId = userId;
        this.question = question;
        this.answer = answer;
        this.yourAnswer = yourAnswer;
        this.date = date;
    }

    public ResultRecord(String question, String answer, String yourAnswer, int userId) {
        // The stamp is day, short month name, year, then 12-hour time with an AM/PM marker,
        // formatted in the device's default locale, so the stored text changes with that locale.
        this(userId, question, answer, yourAnswer,
                new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(new Date()));
    }
}
