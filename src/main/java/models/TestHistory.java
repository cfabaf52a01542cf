/*
 * Groups the tests taken in one session under its id; the constructor keeps the list it is given.
 */
package models;

import java.util.List;

/**
 * The tests taken in one session.
 */
public class TestHistory {
    public int sessionId;
    public List<PracticeRecord> tests;

    public TestHistory(int sessionId, List<PracticeRecord> tests) {
        this.sessionId = sessionId;
        this.tests = tests;
    }
}
