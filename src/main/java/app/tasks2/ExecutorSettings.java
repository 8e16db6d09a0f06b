/*
 * Holds the one shared ThrowablePolicy whose mode TaskThread reads after an uncaught throwable.
 */
package app.tasks2;

import app.util.ThrowablePolicy;

public interface ExecutorSettings {
    ThrowablePolicy POLICY = new ThrowablePolicy(9);
}
