/*
 * Callback contract for anything that sets a header title from a string.
 */
package app.ui;

public interface TitleListener{
    void setHeaderTitle(String str);
}
