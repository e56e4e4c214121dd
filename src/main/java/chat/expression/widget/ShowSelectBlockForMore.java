/*
 * Delayed step of opening the more panel, posted by switchMode 300 ms after the keyboard is asked
 * to hide. It shows the select block, the input block and the box background, and hides the record
 * button.
 */
package chat.expression.widget;

import android.view.View;

class ShowSelectBlockForMore implements Runnable {
    final ChatInputBar chatInput;

    ShowSelectBlockForMore(ChatInputBar chatInput) {
        this.chatInput = chatInput;
    }

    @Override
    public void run() {
        chatInput.selectBlock.setVisibility(View.VISIBLE);
        chatInput.inputBlock.setVisibility(View.VISIBLE);
        chatInput.recordButton.setVisibility(View.GONE);
        chatInput.inputBoxBg.setVisibility(View.VISIBLE);
    }
}
