/*
 * Has no constructor, so every field keeps its Java default until a caller assigns it.
 */
package model;

/**
 * One operation set of the question database, with a sample question and its answer.
 */
public class QuestionSet {
    public int id;
    public String category;
    public int stage;
    public int numberType;
    public int questionCount;
    public String label;
    public String key;
    public String question;
    public String answer;
}
