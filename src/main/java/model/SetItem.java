/*
 * Pairs an id and name for a selection dialog entry; selected starts false until setSelected or an
 * assignment changes it.
 */
package model;

/**
 * A choice in the worksheet's selection dialogs: an operation or root set, or a question type.
 */
public class SetItem {
    public int id;
    public String name;
    public boolean selected;

    public SetItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
