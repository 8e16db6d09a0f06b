// Stand-in for fragment's special-effects info under its renamed name (androidx.fragment.app.m_2): completeSpecialEffect() marks the
// effect (transition or animation) of an operation complete.
package androidx.fragment.app;

public class m_2 {
    public final r1_2 operation;
    private boolean complete;

    public m_2(r1_2 operation) {
        this.operation = operation;
    }

    public void completeSpecialEffect() {
        if (!complete) {
            complete = true;
            n_2.applyContainerChanges(operation);
        }
    }
}
