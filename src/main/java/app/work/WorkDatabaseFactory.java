/*
 * Opens WorkManager's SQLite database through the framework helper factory, rebuilding each
 * configuration so the file lives in the app's no-backup directory.
 */
package app.work;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

public final class WorkDatabaseFactory implements SupportSQLiteOpenHelper.Factory {
    public final Context context;

    public WorkDatabaseFactory(Context context) {
        this.context = context;
    }

    @Override
    public final SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        // The new configuration is built with this stored context, not a context from the incoming
        // configuration.
        Context context = this.context;
        String name = configuration.name;
        SupportSQLiteOpenHelper.Callback callback = configuration.callback;
        // A null name would mean an in-memory database, which has no file to place, so a null or
        // empty name is rejected with IllegalArgumentException.
        if (name == null || name.length() == 0) {
            throw new IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.".toString());
        }
        // The no-backup directory is forced whatever the incoming configuration holds; only its
        // name and callback carry over.
        SupportSQLiteOpenHelper.Configuration noBackupConfig = SupportSQLiteOpenHelper.Configuration.builder(context)
                .name(name).callback(callback).noBackupDirectory(true).build();
        return new FrameworkSQLiteOpenHelperFactory().create(noBackupConfig);
    }
}
