/*
 * Records a worksheet category choice: the level of the set to draw from, the category key and a
 * key.
 */
package model;

/**
 * A category chosen for the worksheet: the set (level) to draw questions from and its key.
 */
public class SelectedCategory {
    public int level;
    public String categoryKey;
    public String key;

    public SelectedCategory(int level, String categoryKey, String key) {
        this.level = level;
        this.categoryKey = categoryKey;
        this.key = key;
    }
}
