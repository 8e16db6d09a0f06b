// Stand-in for a renamed appcompat listener interface (androidx.appcompat.widget.s4_2) that GuideEventHandler
// declares; it asks for no method of its own.
package androidx.appcompat.widget;

public interface s4_2 {
}
