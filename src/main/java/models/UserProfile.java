/*
 * Pairs a user's id with a name, both set by the constructor.
 */
package models;

public class UserProfile {
    public int id;
    public String name;

    public UserProfile(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
