/*
 * Named states for the menu screens, with NONE as the first constant.
 */
package app.ui;

public enum MenuScreen {
    NONE,
    LOGIN,
    IDOPTIONS,
    IDFORM,
    GETTICKETS,
    TICKETS,
    USER,
    WIFINETS,
    PROVIDERS,
    TOOLS,
    OPTIONS
}
