/*
 * Both fields start at zero until a caller assigns them.
 */
package models;

/**
 * The multiplication table and the page of it that the learner chose last.
 */
public class LearnProgress {
    public int table;
    public int page;
}
