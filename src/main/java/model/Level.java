/*
 * Each constructor fills only the fields of its own shape and leaves the others at Java defaults,
 * so a category level has zero user and setting ids and a user level has a null title.
 */
package model;

/**
 * A stored level: either of a mixed category (title, category and menu position) or of a user at
 * a difficulty (user and setting ids).
 */
public class Level {
    public String title;
    public int categoryId;
    public int mainPosition;
    public int userId;
    public int settingId;
    public int level;
    public int score;

    public Level(String title, int categoryId, int mainPosition, int level, int score) {
        this.title = title;
        this.categoryId = categoryId;
        this.mainPosition = mainPosition;
        this.level = level;
        this.score = score;
    }

    public Level(int userId, int settingId, int level, int score) {
        this.userId = userId;
        this.settingId = settingId;
        this.level = level;
        this.score = score;
    }
}
