/*
 * Holds one worksheet category as public fields set once by the constructor: sample question and
 * answer, label, operation, key and id.
 */
package model;

/**
 * A question category offered by the worksheet form: one operation set with a sample question.
 */
public class CategoryItem {
    public String question;
    public String label;
    public String operation;
    public String answer;
    public String key;
    public int id;

    public CategoryItem(String question, String label, String operation, String answer, String key, int id) {
        this.question = question;
        this.label = label;
        this.operation = operation;
        this.answer = answer;
        this.key = key;
        this.id = id;
    }
}
