/*
 * Callback interface with one no-argument onComplete method that returns nothing.
 */
package app.ui;

public interface ActionCallback {
    void onComplete();
}
