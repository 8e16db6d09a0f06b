package app.fetch;

import app.load.DataSource;

/** Fetches the data of one load request. */
public interface DataFetcher {
    DataSource getDataSource();
}
