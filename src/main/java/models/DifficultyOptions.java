/*
 * Built from the difficulty's id, name and number; level, practiceSet and the right and wrong
 * counts start at zero until assigned.
 */
package models;

/**
 * The chosen difficulty, the level picked at it, and the counts of the last practice set.
 */
public class DifficultyOptions {
    public int id;
    public String name;
    public int difficulty;
    public int level;
    public int practiceSet;
    public int rightAnswers;
    public int wrongAnswers;

    public DifficultyOptions(int id, String name, int difficulty) {
        this.id = id;
        this.name = name;
        this.difficulty = difficulty;
    }
}
