// Stand-in for chatkit's MessageInput: a text field with an attachment and a send button.
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.stfalcon.chatkit.R;

public class MessageInput extends LinearLayout {
    protected final EditText messageInput;
    protected final ImageButton messageSendButton;
    protected final ImageButton attachmentButton;
    private InputListener inputListener;
    private AttachmentsListener attachmentsListener;

    public MessageInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Always shown here; in chatkit the attachment button stays hidden unless the
        // showAttachmentButton attribute is set.
        attachmentButton = new ImageButton(context);
        attachmentButton.setId(R.id.attachmentButton);
        attachmentButton.setImageResource(android.R.drawable.ic_input_add);
        attachmentButton.setContentDescription(context.getString(android.R.string.paste));
        messageInput = new EditText(context);
        messageInput.setId(R.id.messageInput);
        messageSendButton = new ImageButton(context);
        messageSendButton.setId(R.id.messageSendButton);
        messageSendButton.setImageResource(android.R.drawable.ic_menu_send);
        messageSendButton.setContentDescription(context.getString(android.R.string.ok));
        addView(attachmentButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(messageInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(messageSendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        attachmentButton.setOnClickListener(v -> {
            if (attachmentsListener != null) {
                attachmentsListener.onAddAttachments();
            }
        });
        messageSendButton.setOnClickListener(v -> submit());
    }

    /** Hands the typed text to the listener; the field is cleared when the listener accepts it. */
    private void submit() {
        CharSequence text = messageInput.getText();
        // Text of only spaces is dropped here; chatkit enables sending for any non-empty text.
        if (inputListener != null && text.toString().trim().length() > 0 && inputListener.onSubmit(text)) {
            messageInput.setText("");
        }
    }

    public void setInputListener(InputListener listener) {
        inputListener = listener;
    }

    public void setAttachmentsListener(AttachmentsListener listener) {
        attachmentsListener = listener;
    }

    public interface InputListener {
        boolean onSubmit(CharSequence input);
    }

    public interface AttachmentsListener {
        void onAddAttachments();
    }
}
