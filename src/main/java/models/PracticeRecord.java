/*
 * Groups a test's difficulty, its answer list and the right and wrong counts; the counts are
 * stored as given, not derived from the list.
 */
package models;

import java.util.List;

/**
 * One test taken: its difficulty, its answers in the order given and the counts.
 */
public class PracticeRecord {
    public int difficulty;
    public List<ResultRecord> answers;
    public int rightCount;
    public int wrongCount;

    public PracticeRecord(int difficulty, List<ResultRecord> answers, int rightCount, int wrongCount) {
        this.difficulty = difficulty;
        this.answers = answers;
        this.rightCount = rightCount;
        this.wrongCount = wrongCount;
    }
}
