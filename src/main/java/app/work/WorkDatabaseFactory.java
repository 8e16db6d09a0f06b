package app.work;

import android.content.Context;

import app.sqlite.OpenHelper;
import app.sqlite.OpenHelperCallback;
import app.sqlite.OpenHelperConfiguration;
import app.sqlite.OpenHelperFactory;
import app.sqlite.framework.FrameworkOpenHelper;

public final class WorkDatabaseFactory implements OpenHelperFactory {
    public final Context context;

    public WorkDatabaseFactory(Context context) {
        this.context = context;
    }

    @Override
    public final OpenHelper openDatabase(OpenHelperConfiguration configuration) {
        Context context = this.context;
        String name = configuration.name;
        OpenHelperCallback callback = configuration.callback;
        // An empty name is rejected as well as a null one.
        if (name == null || name.length() == 0) {
            throw new IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.".toString());
        }
        // Both flags are forced true whatever the incoming configuration holds; only its name and
        // callback carry over.
        OpenHelperConfiguration noBackupConfig = new OpenHelperConfiguration(context, name, callback, true, true);
        return new FrameworkOpenHelper(noBackupConfig.context, noBackupConfig.name, noBackupConfig.callback, noBackupConfig.useNoBackupDirectory, noBackupConfig.allowDataLossOnRecovery);
    }
}
