/*
 * Switches the chat input bar between its send and voice buttons as the typed text becomes empty
 * or not.
 */
package chat.expression.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入框有文字时显示发送按钮，为空时显示语音按钮（录音模式下不变）
 */
class InputTextWatcher implements TextWatcher {
    final ChatInputBar chatInput;

    InputTextWatcher(ChatInputBar chatInput) {
        this.chatInput = chatInput;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (chatInput.getCurType() != ChatInputBar.TYPE_VOICE) {
            // Each edit rechecks the whole length, so deleting the last character (length 1 to 0)
            // hides send and shows voice again.
            boolean hasText = s.length() > 0;
            chatInput.sendButton.setVisibility(hasText ? android.view.View.VISIBLE : android.view.View.GONE);
            chatInput.voiceButton.setVisibility(hasText ? android.view.View.GONE : android.view.View.VISIBLE);
        }
    }
}
