/*
 * Pairs a generated question with its answer as two public strings.
 */
package model;

public class GeneratorResult {
    public String question;
    public String answer;

    public GeneratorResult(String question, String answer) {
        this.question = question;
        this.answer = answer;
    }
}
