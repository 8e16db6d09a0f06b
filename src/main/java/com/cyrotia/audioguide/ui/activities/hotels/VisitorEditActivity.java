/*
 * Lets the user create or edit a visitor's first name, surname and telephone number. onCreate
 * reads the title, node id and visitor id from the intent extras, then loads any existing visitor
 * through FootprintHelper and fills the fields from it. The save button is wired to a dispatcher
 * with code 22, and the telephone field's editor action to a listener with code 4. validateAndSave
 * checks all three fields and writes the visitor back through FootprintHelper.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;

import androidx.cardview.widget.CardView;

import com.google.android.material.textfield.TextInputEditText;
import com.cyrotia.audioguide.data.footprint.FootprintHelper;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.model.Visitor;
import com.vontobelcoaching.guide.R;

import app.clicks.ClickDispatcher;
import app.ui.BackgroundProvider;

public class VisitorEditActivity extends AGActionBarActivity implements BackgroundProvider {
    public String nodeId;
    public boolean defaultSetup;


    public String activityTitle = null;
    public TextInputEditText nameInput;
    public TextInputEditText surnameInput;
    public TextInputEditText telephoneInput;
    public CardView saveButton;
    /**
     * Id of the visitor to edit, taken from the extras; it is used both to prefill the form and to
     * look the record up again on save.
     */
    public String visitorId = null;
    /**
     * Record shown in the form; validateAndSave replaces it with a fresh lookup, or with a new
     * Visitor when none is found, before writing.
     */
    public Visitor visitor;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so that the back-navigation slide animations replace the default exit
        // transition.
        overridePendingTransition(R.anim.move_back_in, R.anim.move_back_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        defaultSetup = false;
        setContentView(R.layout.visitor_edit_activity);

        displayMetrics = getResources().getDisplayMetrics();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            activityTitle = extras.getString("activityTitle");
            nodeId = extras.getString("nodeId");
            visitorId = extras.getString("visitorId");
        }

        this.nameInput = (TextInputEditText) this.findViewById(R.id.name);
        this.surnameInput = (TextInputEditText) this.findViewById(R.id.surname);
        this.telephoneInput = (TextInputEditText) this.findViewById(R.id.telephone);
        // Formats the number as it is typed, following the device locale.
        this.telephoneInput.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        this.saveButton = (CardView) this.findViewById(R.id.saveVisitor);

        String title = this.activityTitle;
        // Falls back to the edit title when no extras or no title were passed.
        if (title == null) {
            title = getResources().getString(R.string.edit_visitor);
        }
        setupToolbar(title);

        this.visitor = FootprintHelper.getVisitor(this.visitorId);
        // Without a stored visitor the form starts empty, and saving creates a new Visitor.
        if (this.visitor != null) {
            this.nameInput.setText(this.visitor.getName());
            this.surnameInput.setText(this.visitor.getSurname());
            this.telephoneInput.setText(this.visitor.getPhone());
        }

        this.saveButton.setOnClickListener(new ClickDispatcher(this, 22));
        this.telephoneInput.setOnEditorActionListener(new EditorActionListener(this, 4));
    }

    /**
     * Checks telephone, then surname, then name, marking each empty field with an error and focus.
     * Because name is checked last, focus ends on the topmost empty field. Returns true only when
     * all three are filled and the visitor has been saved; otherwise it shows a toast and returns
     * false. Example: name Ann with surname and telephone empty gives errors on both, focus stays
     * on surname, and the result is false.
     */
    public static boolean validateAndSave(VisitorEditActivity visitorEditActivity) {
        boolean validationFailed = false;
        String errorMessage = "";
        if (visitorEditActivity.telephoneInput.getText().toString().isEmpty()) {
            errorMessage = visitorEditActivity.getString(R.string.empty_telephone_tip);
            visitorEditActivity.telephoneInput.setError(errorMessage);
            visitorEditActivity.telephoneInput.requestFocusFromTouch();
            validationFailed = true;
        }
        if (visitorEditActivity.surnameInput.getText().toString().isEmpty()) {
            errorMessage = visitorEditActivity.getString(R.string.empty_surname_tip);
            visitorEditActivity.surnameInput.setError(errorMessage);
            visitorEditActivity.surnameInput.requestFocusFromTouch();
            validationFailed = true;
        }
        // An empty name fails here directly, so the name branch needs no flag of its own.
        if (visitorEditActivity.nameInput.getText().toString().isEmpty()) {
            errorMessage = visitorEditActivity.getString(R.string.empty_name_tip);
            visitorEditActivity.nameInput.setError(errorMessage);
            visitorEditActivity.nameInput.requestFocusFromTouch();
        } else if (!validationFailed) {
            // Looks the visitor up again by visitorId instead of reusing the one loaded in
            // onCreate; a missing record yields a new Visitor.
            visitorEditActivity.visitor = FootprintHelper.getVisitor(visitorEditActivity.visitorId);
            if (visitorEditActivity.visitor == null) {
                visitorEditActivity.visitor = new Visitor();
            }
            visitorEditActivity.visitor.setName(visitorEditActivity.nameInput.getText().toString());
            visitorEditActivity.visitor.setSurname(visitorEditActivity.surnameInput.getText().toString());
            visitorEditActivity.visitor.setPhone(visitorEditActivity.telephoneInput.getText().toString());
            FootprintHelper.updateVisitor(visitorEditActivity.visitor);
            return true;
        }
        AGActionBarActivity.showToast(visitorEditActivity.getString(R.string.visitor_edit_tip));
        return false;
    }

    @Override
    public Drawable getBackgroundDrawable() {
        Drawable drawable2 = null;
        // Returns null, meaning no custom background, unless the journal theme is on; an
        // out-of-memory error while loading the drawable also yields null.
        if (AGActionBarActivity.journalTheme) {
            try {
                drawable2 = getResources().getDrawable(R.drawable.journal_background);
            } catch (OutOfMemoryError e) {
            }
        }
        return drawable2;
    }

}
