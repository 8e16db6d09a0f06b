package app.state;

import android.os.Bundle;

/** Gives the state to keep when its owner is saved. */
public interface StateSaver {
    Bundle saveState();
}
