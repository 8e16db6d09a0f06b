package app.clicks;

import java.util.concurrent.Executor;

/**
 * Runs each task at once on the thread that hands it over; used where a listener must run as soon
 * as its future completes.
 */
public final class CountryViewHolder implements Executor {
    public final int kind;

    public CountryViewHolder(int kind) {
        this.kind = kind;
    }

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
