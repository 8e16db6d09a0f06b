/*
 * Decides from a view's input type whether it is a text field holding private text; a view that is
 * not a TextView never counts.
 */
package sensitive;

import android.text.InputType;
import android.view.View;
import android.widget.TextView;

public final class SensitiveViews {
    private SensitiveViews() {
    }

    /** True for text fields that hold passwords, e-mail addresses, phone numbers or addresses. */
    public static boolean isSensitive(View view) {
        if (!(view instanceof TextView)) {
            return false;
        }
        int type = ((TextView) view).getInputType();
        // The input type packs a class and a variation into separate bit ranges, and the two masks
        // pull them apart: a phone field matches by its class, the other kinds by their variation.
        int variation = type & InputType.TYPE_MASK_VARIATION;
        return (type & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_PHONE
                || variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                || variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD
                || variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                || variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                || variation == InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS;
    }
}
