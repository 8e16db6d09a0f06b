/*
 * Steps of the SMS form; the click listener acts only on FILLUP and CONFIRM.
 */
package app.ui;

public enum SmsStage {
    OPTIONS,
    FILLUP,
    CONFIRM
}
