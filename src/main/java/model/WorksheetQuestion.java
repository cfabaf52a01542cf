/*
 * Holds a worksheet question with its answer, id, type and root code, all set by the constructor;
 * the public fields can still be changed afterwards.
 */
package model;

/**
 * A question of the worksheet. type 1 integer, 2 decimal, 3 root set; root is the root set's code
 * (0 for database questions).
 */
public class WorksheetQuestion {
    public int id;
    public String question;
    public String answer;
    public int type;
    public int root;

    public WorksheetQuestion(int id, String question, String answer, int type, int root) {
        this.id = id;
        this.question = question;
        this.answer = answer;
        this.type = type;
        this.root = root;
    }
}
