// Stand-in for fragment's BackStackRecord under its renamed name (androidx.fragment.app.a_2): a transaction of the
// manager whose ops are committed through a served BackStackRecord; c() adds an op, h()/g() commit.
package androidx.fragment.app;

public class a_2 extends FragmentTransaction {
    public final FragmentManager manager;

    @SuppressWarnings("deprecation")
    public a_2(FragmentManager manager) {
        super();
        this.manager = manager;
    }

    /** doAddOp: opcmd 1 adds, 2 replaces. */
    public void c(int containerViewId, Fragment fragment, String tag, int opcmd) {
        doAddOp(containerViewId, fragment, tag, opcmd);
    }

    /** commitInternal: false commits, true commits allowing state loss. */
    public int h(boolean allowStateLoss) {
        return allowStateLoss ? commitAllowingStateLoss() : commit();
    }

    private BackStackRecord record() {
        BackStackRecord record = new BackStackRecord(manager);
        record.mOps.addAll(mOps);
        record.mEnterAnim = mEnterAnim;
        record.mExitAnim = mExitAnim;
        record.mPopEnterAnim = mPopEnterAnim;
        record.mPopExitAnim = mPopExitAnim;
        record.mTransition = mTransition;
        record.mAddToBackStack = mAddToBackStack;
        record.mName = mName;
        record.mReorderingAllowed = mReorderingAllowed;
        if (mCommitRunnables != null) {
            for (Runnable runnable : mCommitRunnables) {
                record.runOnCommit(runnable);
            }
        }
        return record;
    }

    @Override
    public int commit() {
        return record().commit();
    }

    @Override
    public int commitAllowingStateLoss() {
        return record().commitAllowingStateLoss();
    }

    @Override
    public void commitNow() {
        record().commitNow();
    }

    @Override
    public void commitNowAllowingStateLoss() {
        record().commitNowAllowingStateLoss();
    }
}
