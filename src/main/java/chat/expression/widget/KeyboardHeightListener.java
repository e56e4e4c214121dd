package chat.expression.widget;

import android.view.View;

import wk.frame.util.LogUtils;

class KeyboardHeightListener implements View.OnLayoutChangeListener {
    final WgForumReplyBar replyBar;

    KeyboardHeightListener(WgForumReplyBar replyBar) {
        this.replyBar = replyBar;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // 顶部下移超过三分之一高度时，把当前输入内容通知出去
        if (top>0&&oldTop>0&&top-oldTop>replyBar.app.getConfig().getScreenHeight()/3){
            LogUtils.logInfo("iUniversal","高度变化 -- "+(top-oldTop)+"  "+top+"  "+oldTop);
            // On a 1920 px screen the top must move down by more than 640 px. Reports only while
            // the bar is visible, using event id getId()+ACTION_EXTRA with the text.
            if (replyBar.getVisibility()==View.VISIBLE){
                Object[] objects = new Object[1];
                objects[0] = replyBar.inputEdit.getText().toString();
                replyBar.listener.onEvent(replyBar.getId()+WgForumReplyBar.ACTION_EXTRA, objects);
            }
        }
    }
}
