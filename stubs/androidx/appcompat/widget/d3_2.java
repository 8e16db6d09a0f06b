// Stand-in for appcompat's PopupMenu.OnMenuItemClickListener under its renamed name (androidx.appcompat.widget.d3_2).
package androidx.appcompat.widget;

public interface d3_2 extends PopupMenu.OnMenuItemClickListener {
}
