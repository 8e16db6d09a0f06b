/*
 * Filters file names in one of two ways chosen by kind. Kind 0 matches the whole name against the
 * Pattern held in pattern, and any other kind accepts a non-null name ending in ".ghz" or
 * "_13-gh".
 */
package app.tasks2;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

public final class NameFilter implements FilenameFilter {
    public final int kind;
    public final Object pattern;

    public NameFilter(Object object, int kind) {
        this.kind = kind;
        this.pattern = object;
    }

    @Override
    public final boolean accept(File file, String name) {
        switch(kind){
            case 0:
                // When kind is 0, pattern must hold a Pattern or this cast throws; matches() needs
                // the entire name to fit, not just part of it.
                Pattern mPattern = (Pattern) pattern;
                return mPattern.matcher(name).matches();
            default:
                if (name == null) {
                    return false;
                }
                return (name.endsWith(".ghz") || name.endsWith("_13-gh"));
        }
    }
}
