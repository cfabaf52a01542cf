/*
 * Holds a menu row's position, title and operation names; expanded is not set by the constructor,
 * so every new row has it false.
 */
package model;

import java.util.List;

/**
 * One row of the main menu: a number type (or find missing) and the operations it opens.
 */
public class MenuItem {
    /** 1 integer, 2 decimal, 3 fraction, 4 mixed, 5 find missing. */
    public int mainPosition;
    public String title;
    public List<String> items;
    public boolean expanded;

    public MenuItem(int mainPosition, String title, List<String> items) {
        this.mainPosition = mainPosition;
        this.title = title;
        this.items = items;
    }
}
