// Stand-in for lifecycle's Lifecycle.Event under its renamed name (androidx.lifecycle.n_2).
package androidx.lifecycle;

public final class n_2 {
    public final Lifecycle.Event event;

    public n_2(Lifecycle.Event event) {
        this.event = event;
    }
}
