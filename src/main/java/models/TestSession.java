/*
 * Wraps a single session id set by the constructor.
 */
package models;

public class TestSession {
    public int sessionId;

    public TestSession(int sessionId) {
        this.sessionId = sessionId;
    }
}
