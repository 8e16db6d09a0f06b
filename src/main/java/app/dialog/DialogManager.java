/*
 * Builds custom Dialogs from a layout that has a title, a message and up to three button slots
 * (dialog_negativeButton, dialog_neutralButton and dialog_positiveButton), each of which may be a
 * Button or a plain TextView. The create methods resolve strings, replace "myguide.city" with the
 * top_bar_title string, and pack labels and listeners into lists that go to buildDialog;
 * createDialogWithoutButtons builds its dialog directly. buildDialog stores the lists and the
 * views it finds in fields, wires DialogButtonListeners that read the lists back on click, and
 * then applyBarColors tints the views from AppData. Because this state lives in fields, one
 * manager describes only the dialog it built last.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.CompoundButtonCompat;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.ResourceProvider;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.vontobelcoaching.guide.R;

import app.log.Logger2;

import java.util.ArrayList;
import java.util.List;

public final class DialogManager {
    /**
     * The layout resource most recently set by a build method.
     */
    public int layoutId;
    public TextView messageView;
    public TextView titleView;
    public TextView subtitleView;

    /**
     * For each slot, buildDialog sets at most one of the Button and TextView pair, depending on
     * the class of the view found.
     */
    public Button negativeButton;
    public TextView negativeText;
    public Button neutralButton;
    public TextView neutralText;
    public Button positiveButton;
    public TextView positiveText;

    /**
     * Indexed by slot: 0 is the negative view, 1 the neutral view and 2 the positive view.
     * DialogButtonListener reads it on each click.
     */
    public List listeners;

    /**
     * Labels indexed by slot in the same way as listeners.
     */
    public List labels;

    /**
     * Builds a dialog with two entries. firstLabel and listener fill slot 0, shown on the negative
     * view. secondLabel fills slot 1 on the neutral view with a null listener, so clicking that
     * view only cancels the dialog. The strings come from
     * ResourceProvider.getStringForCurrentLocale.
     */
    public final Dialog createTripleButtonDialog(Context context, int titleId, int messageId, int firstLabelId, int secondLabelId, DialogInterface.OnClickListener listener) {
        String title = ResourceProvider.getStringForCurrentLocale(titleId);
        String message = ResourceProvider.getStringForCurrentLocale(messageId);
        message = message.replace("myguide.city", AGApplication.appContext.getString(R.string.top_bar_title));
        String firstLabel = ResourceProvider.getStringForCurrentLocale(firstLabelId);
        String secondLabel = ResourceProvider.getStringForCurrentLocale(secondLabelId);
        this.layoutId = R.layout.alert_dialog;
        return this.createTwoButtonDialog(context, title, message, firstLabel, secondLabel, listener, (DialogInterface.OnClickListener) null, R.layout.alert_dialog);
    }

    /**
     * Resolves the three strings through the provider's package-locale lookup for the given
     * context and builds a dialog with one button.
     */
    public final Dialog createDialogFromResources(Context context, int titleId, int messageId, int labelId, DialogInterface.OnClickListener listener) {
        ResourceProvider provider = ResourceProvider.getInstance();
        String title = provider.getPackageLocaleResource(context, titleId);
        String message = provider.getPackageLocaleResource(context, messageId);
        message = message.replace("myguide.city", AGApplication.appContext.getString(R.string.top_bar_title));
        String label = provider.getPackageLocaleResource(context, labelId);
        return this.createDialog(context, title, message, label, listener);
    }

    /**
     * A button appears only when both label and listener are non-null. A null label makes labels
     * null and a null listener makes listeners null, and either one sends buildDialog down the
     * branch that hides all buttons.
     */
    public final Dialog createDialog(Context context, String title, String message, String label, DialogInterface.OnClickListener listener) {
        ArrayList<String> labels = new ArrayList<>(1);
        if (label == null) {
            labels = null;
        } else {
            labels.add(label);
        }
        ArrayList<DialogInterface.OnClickListener> listeners = null;
        if (listener != null) {
            listeners = new ArrayList<>(1);
            listeners.add(listener);
        }
        this.layoutId = R.layout.alert_dialog;
        if (message != null) {
            message = message.replace("myguide.city", AGApplication.appContext.getString(R.string.top_bar_title));
        }
        return this.buildDialog(context, title, message, labels, listeners, this.layoutId);
    }


    /**
     * The two-button form of createDialog, the same as createTwoButtonDialog.
     */
    public final Dialog createDialog(Context context, String title, String message, String positiveLabel, String negativeLabel,
            DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, int layoutId) {
        return createTwoButtonDialog(context, title, message, positiveLabel, negativeLabel, positiveListener, negativeListener, layoutId);
    }

    /**
     * Unlike createDialog, the listener list is always created. A label with a null listener
     * therefore still shows a slot 0 button whose click only cancels the dialog; a null label
     * hides all buttons.
     */
    public final Dialog createDialogWithLayout(Context context, String title, String message, String label, DialogInterface.OnClickListener listener, int layoutId) {
        ArrayList<String> labels = new ArrayList<>(1);
        if (label != null) {
            labels.add(label);
        } else {
            labels = null;
        }
        ArrayList listeners = new ArrayList(1);
        listeners.add(listener);
        if (message != null) {
            message = message.replace("myguide.city", AGApplication.appContext.getString(R.string.top_bar_title));
        }

        return this.buildDialog(context, title, message, labels, listeners, layoutId);
    }

    /**
     * positiveLabel and positiveListener fill slot 0, so they appear on the dialog_negativeButton
     * view and are reported with -2. negativeLabel fills slot 1 on the neutral view and is
     * reported with -3. With only two entries, buildDialog leaves the positive view as the layout
     * defines it.
     */
    public final Dialog createTwoButtonDialog(Context context, String title, String message, String positiveLabel, String negativeLabel,
            DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener,
                                              int layoutId) {
        List<String> labels = new ArrayList<>(2);
        labels.add(positiveLabel);
        labels.add(negativeLabel);
        List<DialogInterface.OnClickListener> listeners = new ArrayList<>(2);
        listeners.add(positiveListener);
        listeners.add(negativeListener);
        // The replacement is skipped when the message or the context is null, or when
        // context.toString() contains "GotoMgc".
        if (null != message && null != context && !context.toString().contains("GotoMgc"))
            message = message.replace("myguide.city", AGApplication.appContext.getString(R.string.top_bar_title));
        return this.buildDialog(context, title, message, labels, listeners, layoutId);
    }

    /**
     * The layout must contain dialog_title and dialog_text, which are used without null checks.
     * When labels or listeners is null, all three button ids must be Button instances, because
     * their visibility is set without a check. The passed lists are kept as fields and are not
     * copied here.
     */
    public final Dialog buildDialog(Context context, String title, String message, List labels, List listeners, int layoutId) {
        this.listeners = listeners;
        this.labels = labels;

        // Clears the references left from the previous dialog, so a slot that is missing in this
        // layout is not filled with another dialog's view.
        this.negativeButton = null;
        this.neutralButton = null;
        this.positiveButton = null;

        this.negativeText = null;
        this.neutralText = null;
        this.positiveText = null;

        Dialog dialog = new Dialog(context);
        // Android requires this before setContentView, and the layout supplies its own title view.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        this.layoutId = layoutId;
        dialog.setCancelable(true);

        this.titleView = (TextView) dialog.findViewById(R.id.dialog_title);
        this.messageView = (TextView) dialog.findViewById(R.id.dialog_text);

        // Button is tested first because Button extends TextView. Testing TextView first would
        // file every Button as a text slot.
        if (dialog.findViewById(R.id.dialog_negativeButton) instanceof Button) {
            this.negativeButton = (Button) dialog.findViewById(R.id.dialog_negativeButton);
        } else if (dialog.findViewById(R.id.dialog_negativeButton) instanceof TextView) {
            this.negativeText = (TextView) dialog.findViewById(R.id.dialog_negativeButton);
        }

        if (dialog.findViewById(R.id.dialog_neutralButton) instanceof Button) {
            this.neutralButton = (Button) dialog.findViewById(R.id.dialog_neutralButton);
        } else if (dialog.findViewById(R.id.dialog_neutralButton) instanceof TextView) {
            this.neutralText = (TextView) dialog.findViewById(R.id.dialog_neutralButton);
        }

        if (dialog.findViewById(R.id.dialog_positiveButton) instanceof Button) {
            this.positiveButton = (Button) dialog.findViewById(R.id.dialog_positiveButton);
        } else if (dialog.findViewById(R.id.dialog_positiveButton) instanceof TextView) {
            this.positiveText = (TextView) dialog.findViewById(R.id.dialog_positiveButton);
        }

        // A title of only spaces counts as absent.
        if (title == null || title.trim().isEmpty()) {
            this.titleView.setVisibility(View.GONE);
        } else {
            this.titleView.setText(title);
        }

        // For a non-null message, the question icon is chosen when the last '?' is the final
        // character. "Continue?" has length 9, and 8 > 7 gives the question icon. "Why? No" gives
        // 3 > 5, which is false, so it gets the information icon. "" gives -1 > -2, which is true,
        // so it gets the question icon.
        if (message == null) {
            this.messageView.setVisibility(View.GONE);
        } else {
            // A message ending with a question mark gets the question icon, otherwise the information icon
            this.titleView.setCompoundDrawablesWithIntrinsicBounds(
                    ResourcesCompat.getDrawable(AGApplication.appContext.getResources(),
                            message.lastIndexOf("?") > message.length() - 2 ? R.drawable.question : R.drawable.information, null),
                    null, null, null);
            this.messageView.setText(message);
        }

        // If either list is null, every slot is hidden. Non-null lists go to the else branch even
        // when empty, and any slot that branch does not wire keeps the visibility the layout gives
        // it.
        if (this.labels == null || this.listeners == null) {
            this.negativeButton.setVisibility(View.GONE);
            this.neutralButton.setVisibility(View.GONE);
            this.positiveButton.setVisibility(View.GONE);

            if (this.negativeText != null) {
                this.negativeText.setVisibility(View.GONE);
            }

            if (this.neutralText != null) {
                this.neutralText.setVisibility(View.GONE);
            }

            if (this.positiveText != null) {
                this.positiveText.setVisibility(View.GONE);
            }

            applyBarColors(dialog, context);
            return dialog;
        } else {
            // Ids 3 and 4 call listeners[0] with -2.
            if (this.labels.size() > 0 && this.listeners.size() > 0) {
                // A Button gets id 3 and a TextView gets id 4; both resolve to the same listener
                // and constant.
                if (this.negativeButton != null) {
                    this.negativeButton.setText((CharSequence) this.labels.get(0));
                    this.negativeButton.setOnClickListener(new DialogButtonListener(this, dialog, 3));
                    this.negativeButton.setVisibility(View.VISIBLE);
                } else if (this.negativeText != null) {
                    this.negativeText.setText((CharSequence) this.labels.get(0));
                    this.negativeText.setOnClickListener(new DialogButtonListener(this, dialog, 4));
                    this.negativeText.setVisibility(View.VISIBLE);
                }
            }

            // Slot 1 is wired only when both lists hold at least two entries.
            if (this.labels.size() > 1 && this.listeners.size() > 1) {
                if (this.neutralButton != null) {
                    String label = (String) this.labels.get(1);
                    // The layoutId parameter is reused to hold the orientation; the field already
                    // holds the layout from the earlier assignment. A value of 1 is
                    // Configuration.ORIENTATION_PORTRAIT.
                    layoutId = AGApplication.appContext.getResources().getConfiguration().orientation;
                    // Long labels get a smaller text size in portrait orientation
                    if (AGActionBarActivity.screenSize == 0 && layoutId == 1 && label.length() > 9) {
                        // For example, a label of 10 characters on a screenSize of 0 in portrait
                        // drops to 14 sp, while a label of 9 characters keeps the layout's text
                        // size.
                        this.neutralButton.setTextSize(14.0F);
                    }

                    this.neutralButton.setText(label);

                    this.neutralButton.setOnClickListener(new DialogButtonListener(this, dialog, 5));
                    this.neutralButton.setVisibility(View.VISIBLE);
                } else if (this.neutralText != null) {
                    this.neutralText.setText((CharSequence) this.labels.get(1));
                    this.neutralText.setOnClickListener(new DialogButtonListener(this, dialog, 6));
                    this.neutralText.setVisibility(View.VISIBLE);
                }
            }

            // The check requires three listeners but only one label, yet labels.get(2) is read.
            // Any caller that passes three listeners must therefore also pass three labels.
            if (this.labels.size() > 0 && this.listeners.size() > 2) {
                if (this.positiveButton != null) {
                    this.positiveButton.setText((CharSequence) this.labels.get(2));
                    this.positiveButton.setOnClickListener(new DialogButtonListener(this, dialog, 7));
                    this.positiveButton.setVisibility(View.VISIBLE);
                } else if (this.positiveText != null) {
                    this.positiveText.setText((CharSequence) this.labels.get(2));
                    this.positiveText.setOnClickListener(new DialogButtonListener(this, dialog, 8));
                    this.positiveText.setVisibility(View.VISIBLE);
                }
            }

            // Colors are applied after the slot fields are set, because applyBarColors reads those
            // fields.
            applyBarColors(dialog, context);
            return dialog;
        }
    }

    /**
     * Uses alert_dialog_4, which adds a dialog_title_2 subtitle view, and hides every button. The
     * labels field is not touched, so it keeps the previous dialog's list.
     */
    public final Dialog createDialogWithoutButtons(Context context, String title, String subtitle, String message) {
        new ArrayList<>(1).add("");
        this.layoutId = R.layout.alert_dialog_4;
        // Resets the shared fields so applyBarColors colors only the views of this dialog.
        this.listeners = null;
        this.negativeButton = null;
        this.neutralButton = null;
        this.positiveButton = null;
        this.negativeText = null;
        this.neutralText = null;
        this.positiveText = null;
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_dialog_4);
        this.layoutId = R.layout.alert_dialog_4;
        dialog.setCancelable(true);
        this.titleView = (TextView) dialog.findViewById(R.id.dialog_title);
        this.subtitleView = (TextView) dialog.findViewById(R.id.dialog_title_2);
        this.messageView = (TextView) dialog.findViewById(R.id.dialog_text);

        if (dialog.findViewById(R.id.dialog_negativeButton) instanceof Button) {
            this.negativeButton = (Button) dialog.findViewById(R.id.dialog_negativeButton);
        } else if (dialog.findViewById(R.id.dialog_negativeButton) instanceof TextView) {
            this.negativeText = (TextView) dialog.findViewById(R.id.dialog_negativeButton);
        }

        if (dialog.findViewById(R.id.dialog_neutralButton) instanceof Button) {
            this.neutralButton = (Button) dialog.findViewById(R.id.dialog_neutralButton);
        } else if (dialog.findViewById(R.id.dialog_neutralButton) instanceof TextView) {
            this.neutralText = (TextView) dialog.findViewById(R.id.dialog_neutralButton);
        }

        if (dialog.findViewById(R.id.dialog_positiveButton) instanceof Button) {
            this.positiveButton = (Button) dialog.findViewById(R.id.dialog_positiveButton);
        } else if (dialog.findViewById(R.id.dialog_positiveButton) instanceof TextView) {
            this.positiveText = (TextView) dialog.findViewById(R.id.dialog_positiveButton);
        }

        // Unlike buildDialog, a title made only of spaces is still shown; only null hides it.
        if (title == null) {
            this.titleView.setVisibility(View.GONE);
        } else {
            this.titleView.setText(title);
        }

        if (subtitle == null) {
            this.subtitleView.setVisibility(View.GONE);
        } else {
            this.subtitleView.setText(subtitle);
        }

        // The icon rule is the same as in buildDialog: a final '?' gives the question icon, and
        // anything else gives the information icon.
        if (message == null) {
            this.messageView.setVisibility(View.GONE);
        } else {
            Resources resources = AGApplication.appContext.getResources();
            int iconId;
            if (message.lastIndexOf("?") > message.length() - 2) {
                iconId = R.drawable.question;
            } else {
                iconId = R.drawable.information;
            }

            Drawable icon = ResourcesCompat.getDrawable(resources, iconId, null);
            this.titleView.setCompoundDrawables(icon, null, null, null);
            this.messageView.setText(message);
        }

        // alert_dialog_4 must give Buttons for all three ids, because they are hidden here without
        // null checks.
        this.negativeButton.setVisibility(View.GONE);
        this.neutralButton.setVisibility(View.GONE);
        this.positiveButton.setVisibility(View.GONE);
        if (this.negativeText != null) {
            this.negativeText.setVisibility(View.GONE);
        }

        if (this.neutralText != null) {
            this.neutralText.setVisibility(View.GONE);
        }

        if (this.positiveText != null) {
            this.positiveText.setVisibility(View.GONE);
        }

        this.applyBarColors(dialog, context);
        return dialog;
    }

    /**
     * Reads two color strings from AppData and applies each non-empty one through
     * Color.parseColor, which accepts forms such as "#RRGGBB", "#AARRGGBB" or a known color name
     * and throws on anything else. An exception is logged and stops only the rest of its own
     * block, so a bad back color still lets the icon color be applied.
     */
    public final void applyBarColors(Dialog dialog, Context context) {
        AppData appData = AppData.getInstance();
        String backColor = appData.getBarsBackColor();
        String iconsColor = appData.getBarsIconsColor();

        if (backColor != null && !backColor.isEmpty()) {
            try {
                // A root view that is missing is skipped. A root view that is not a LinearLayout
                // fails the cast, and the catch below handles it.
                LinearLayout rootLayout = (LinearLayout) dialog.findViewById(R.id.dialog_layout_root);
                if (rootLayout != null) {
                    rootLayout.setBackgroundColor(Color.parseColor(backColor));
                }

                Button button = this.negativeButton;
                if (button != null) {
                    button.setBackgroundColor(Color.parseColor(backColor));
                    button = this.negativeButton;
                    Resources resources = context.getResources();
                    Drawable ripple = ResourcesCompat.getDrawable(resources, R.drawable.ripple_effect_4, null);
                    // The ripple drawable is set as the foreground, so it draws over the flat
                    // background color just set.
                    button.setForeground(ripple);
                }

                button = this.neutralButton;
                if (button != null) {
                    button.setBackgroundColor(Color.parseColor(backColor));
                    button = this.neutralButton;
                    Resources resources = context.getResources();
                    Drawable ripple = ResourcesCompat.getDrawable(resources, R.drawable.ripple_effect_4, null);
                    button.setForeground(ripple);
                }

                button = this.positiveButton;
                if (button != null) {
                    button.setBackgroundColor(Color.parseColor(backColor));
                    button = this.positiveButton;
                    Resources resources = context.getResources();
                    Drawable ripple = ResourcesCompat.getDrawable(resources, R.drawable.ripple_effect_4, null);
                    button.setForeground(ripple);
                }
            } catch (Exception exception) {
                Logger2.logErrorWithCause("DialogManager", "Exception!!!", exception);
            }
        }

        // Applies the text color to the title, subtitle, message, the text slots and the Button
        // labels, then to an optional check box and its label.
        if (iconsColor != null && !iconsColor.isEmpty()) {
            try {
                TextView textView = this.titleView;
                if (textView != null) {
                    textView.setTextColor(Color.parseColor(iconsColor));
                }

                textView = this.subtitleView;
                if (textView != null) {
                    textView.setTextColor(Color.parseColor(iconsColor));
                }

                textView = this.messageView;
                if (textView != null) {
                    textView.setTextColor(Color.parseColor(iconsColor));
                }

                textView = this.negativeText;
                if (textView != null) {
                    textView.setTextColor(Color.parseColor(iconsColor));
                }

                textView = this.neutralText;
                if (textView != null) {
                    textView.setTextColor(Color.parseColor(iconsColor));
                }

                textView = this.positiveText;
                if (textView != null) {
                    textView.setTextColor(Color.parseColor(iconsColor));
                }

                Button button = this.negativeButton;
                if (button != null) {
                    button.setTextColor(Color.parseColor(iconsColor));
                }

                button = this.neutralButton;
                if (button != null) {
                    button.setTextColor(Color.parseColor(iconsColor));
                }

                button = this.positiveButton;
                if (button != null) {
                    button.setTextColor(Color.parseColor(iconsColor));
                }

                // The check box views are looked up on the dialog because the manager keeps no
                // fields for them; layouts without them return null and are skipped.
                textView = (TextView) dialog.findViewById(R.id.dialog_check_box_TV);
                if (textView != null) {
                    textView.setTextColor(Color.parseColor(iconsColor));
                }

                CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.dialog_check_box);
                if (checkBox != null) {
                    // The check box is tinted through CompoundButtonCompat so the same call works
                    // on older platform versions as well.
                    ColorStateList tint = ColorStateList.valueOf(Color.parseColor(iconsColor));
                    CompoundButtonCompat.setButtonTintList(checkBox, tint);
                }

            } catch (Exception exception) {
                Logger2.logErrorWithCause("DialogManager", "Exception!!!", exception);
            }
        }
    }
}
