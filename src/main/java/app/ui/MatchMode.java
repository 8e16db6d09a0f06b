/*
 * Enum of two match modes, REGEXP and WITEST, carrying no extra data.
 */
package app.ui;

public enum MatchMode {
    REGEXP,
    WITEST
}
