package app.work;

import app.util.ChangeEvent;

/** Told of each change event; refresh says whether the view is to be rebuilt. */
public interface ChangeListener {
    void onChanged(ChangeEvent event, boolean refresh);
}
