package decode;

import backend.TaskBackend;

/**
 * A pooled decode job, bound to its source and backend.
 */
public final class DecoderTask {
    public final TaskSource source;
    public final TaskBackend backend;

    public DecoderTask(TaskSource source, TaskBackend backend) {
        this.source = source;
        this.backend = backend;
    }
}
