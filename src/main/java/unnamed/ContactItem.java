/*
 * Immutable pair of the display name shown in the chooser row and the contact id string.
 */
package unnamed;

/**
 * A contact as the chooser lists it: its display name and its contact id.
 */
public class ContactItem {
    public final String name;
    public final String id;

    public ContactItem(String name, String id) {
        this.name = name;
        this.id = id;
    }
}
