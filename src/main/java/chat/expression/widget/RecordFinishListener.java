/*
 * Turns a finished recording into a MSG_RECORD_FINISHED event for the chat bar's callback. The
 * event carries a two-element array of file path and boxed seconds, and nothing is sent while no
 * callback is set.
 */
package chat.expression.widget;

class RecordFinishListener implements chat.expression.widget.WgRecordButton.OnRecordFinishedListener {
    final ChatInputBar chatInput;

    RecordFinishListener(ChatInputBar chatInput) {
        this.chatInput = chatInput;
    }

    @Override
    public void onRecordFinished(String filePath, int seconds) {
        if (chatInput.callback!=null){
            Object[] objects = new Object[2];
            objects[0] = filePath;
            objects[1] = seconds;
            chatInput.callback.onEvent(ChatInputBar.MSG_RECORD_FINISHED, objects);
        }
    }
}
