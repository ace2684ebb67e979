/*
 * Builds the chat's input bar from its layout and passes every action on to the ChatView.
 * setInputMode switches among the text field, the hold-to-talk button and the more panel, then
 * tells the optional button listener. Clicks, holds and typing do nothing until setChatView has
 * been called.
 */
package net.cylalix.app.eyu.tim.uiLibrary;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.presentation.viewfeatures.ChatView;

/**
 * The chat's input bar: the text and its send button, a hold-to-talk button, and a "more" panel
 * (image, camera, file, location, collection). Each action is handed to the ChatView.
 */
public class ChatInput extends LinearLayout implements View.OnClickListener, TextWatcher {
    private final EditText editText;
    private final View morePanel;
    private final View voiceButton;
    private ChatView chatView;
    private OnBtnClickListener onBtnClickListener;
    /**
     * Only tracks the toggles. Until setInputMode first runs, the views keep the visibility the
     * layout gives them.
     */
    private InputMode inputMode = InputMode.NONE;

    public enum InputMode {
        TEXT, VOICE, MORE, NONE
    }

    public interface OnBtnClickListener {
        void doClick();
    }

    public ChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.chat_input, this);
        editText = (EditText) findViewById(R.id.input);
        morePanel = findViewById(R.id.morePanel);
        voiceButton = findViewById(R.id.voice_panel);
        editText.addTextChangedListener(this);
        // All eight buttons share onClick, which picks the action by id.
        int[] ids = {R.id.btn_send, R.id.btn_add, R.id.btn_voice, R.id.btn_image, R.id.btn_photo, R.id.btn_file,
                R.id.btn_location, R.id.btn_collection};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
        // Press starts a voice note, release sends it and a cancelled gesture drops it. Returning
        // true after the press keeps the rest of the gesture coming here. Without a ChatView it
        // returns false, so nothing more is delivered.
        voiceButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (chatView == null) {
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        chatView.startSendVoice();
                        break;
                    case MotionEvent.ACTION_UP:
                        chatView.endSendVoice();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        chatView.cancelSendVoice();
                        break;
                }
                return true;
            }
        });
    }

    public void setChatView(ChatView chatView) {
        this.chatView = chatView;
    }

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        onBtnClickListener = listener;
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void setInputMode(InputMode mode) {
        inputMode = mode;
        // MORE shows the panel, and VOICE swaps the text field for the talk button. NONE and TEXT
        // look the same and differ only in how the next toggle behaves.
        morePanel.setVisibility(mode == InputMode.MORE ? VISIBLE : GONE);
        voiceButton.setVisibility(mode == InputMode.VOICE ? VISIBLE : GONE);
        editText.setVisibility(mode == InputMode.VOICE ? GONE : VISIBLE);
        // The listener is told after every mode change, including ones made by the toggle buttons.
        if (onBtnClickListener != null) {
            onBtnClickListener.doClick();
        }
    }

    @Override
    public void onClick(View v) {
        // Without a ChatView every button is ignored, including the two mode toggles.
        if (chatView == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_send) {
            // An empty field sends nothing.
            if (editText.getText().length() > 0) {
                chatView.sendText();
            }
        } else if (id == R.id.btn_add) {
            // Toggles MORE and NONE; from VOICE or TEXT it goes to MORE, which brings the text
            // field back.
            setInputMode(inputMode == InputMode.MORE ? InputMode.NONE : InputMode.MORE);
        } else if (id == R.id.btn_voice) {
            // Toggles VOICE and TEXT; from MORE it goes to VOICE and hides the panel.
            setInputMode(inputMode == InputMode.VOICE ? InputMode.TEXT : InputMode.VOICE);
        } else if (id == R.id.btn_image) {
            chatView.sendImage();
        } else if (id == R.id.btn_photo) {
            chatView.sendPhoto();
        } else if (id == R.id.btn_file) {
            chatView.sendFile();
        } else if (id == R.id.btn_location) {
            chatView.sendLocation();
        } else if (id == R.id.btn_collection) {
            chatView.sendCollection();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // count is above zero only when characters were inserted, so deletions alone do not notify
        // the view.
        if (chatView != null && count > 0) {
            chatView.sending();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
