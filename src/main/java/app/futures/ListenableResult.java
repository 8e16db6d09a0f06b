package app.futures;

import com.google.common.util.concurrent.ListenableFuture;

/** A future that runs listeners once it completes. */
public interface ListenableResult<V> extends ListenableFuture<V> {
}
