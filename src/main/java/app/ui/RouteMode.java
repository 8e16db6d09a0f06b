/*
 * Three route modes, VIEW, EDIT and CHOOSE, carrying no extra data.
 */
package app.ui;

public enum RouteMode {
    VIEW,
    EDIT,
    CHOOSE
}
