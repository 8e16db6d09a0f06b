// Stand-in for emoji2's DefaultEmojiCompatConfig helper (API 28) under its renamed name (androidx.emoji2.text.d_2).
package androidx.emoji2.text;

public class d_2 extends c_2 {
}
