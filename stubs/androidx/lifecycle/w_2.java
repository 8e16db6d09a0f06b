// Stand-in for lifecycle's LifecycleRegistry under its renamed name (androidx.lifecycle.w_2).
package androidx.lifecycle;

public class w_2 {
    public final LifecycleRegistry registry;

    public w_2(LifecycleOwner owner) {
        this.registry = new LifecycleRegistry(owner);
    }
}
