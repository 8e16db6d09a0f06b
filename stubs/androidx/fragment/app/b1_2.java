// Stand-in for fragment's FragmentPagerAdapter under its renamed name (androidx.fragment.app.b1_2).
package androidx.fragment.app;

public abstract class b1_2 extends FragmentPagerAdapter {
    @SuppressWarnings("deprecation")
    public b1_2(FragmentManager fm) {
        super(fm);
    }
}
