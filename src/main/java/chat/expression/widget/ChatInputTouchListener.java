/*
 * Returns the chat bar to keyboard mode on the first touch of its text box, and returns false so
 * the box still handles the touch itself.
 */
package chat.expression.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class ChatInputTouchListener implements OnTouchListener{
    final ChatInputBar chatInput;

    ChatInputTouchListener(ChatInputBar chatInput) {
        this.chatInput = chatInput;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            chatInput.switchMode(ChatInputBar.TYPE_KEYBOARD);
        }
        return false;
    }
}
