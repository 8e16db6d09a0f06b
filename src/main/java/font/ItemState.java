package font;

/** The style of one font: its weight (count) and whether it is italic (flag). */
public class ItemState {
    public final int count;
    public final boolean flag;

    public ItemState(int count, boolean flag) {
        this.count = count;
        this.flag = flag;
    }
}
