package app.util;

import java.util.HashSet;
import java.util.Set;

/**
 * The ids of the POIs the user has already dealt with, so they are not announced again.
 */
public final class IdSetHolder {
    public final Set<String> ids = new HashSet<>();
}
