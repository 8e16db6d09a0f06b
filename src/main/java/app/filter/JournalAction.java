/*
 * Enum with one constant, GETJOURNALS, carrying the numeric id 1.
 */
package app.filter;

public enum JournalAction {
    GETJOURNALS(1);

    public final int id;

    JournalAction(int id) {
        this.id = id;
    }
}
