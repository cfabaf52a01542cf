/*
 * Holds a question, its option list and the answer string; the constructor keeps the list
 * reference it receives.
 */
package models;

import java.util.List;

/**
 * A learn-quiz question: the question, four options and the answer, which is one of them.
 */
public class QuizQuestion2 {
    public String question;
    public List<String> options;
    public String answer;

    public QuizQuestion2(String question, List<String> options, String answer) {
        this.question = question;
        this.options = options;
        this.answer = answer;
    }
}
