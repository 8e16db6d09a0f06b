package tg.mob.datatools;

import java.io.File;

/**
 * A file to upload with a request, under the given entry name.
 */
public class FileEntry {

    public String name;
    public File file;
}
