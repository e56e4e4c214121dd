package com.weltalor.page.bbs;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.weltalor.bean.ForumInfos;
import com.weltalor.bean.ReplyInfos;
import com.weltalor.global.ToastUtil;
import com.weltalor.view.popup.DlgOption;

/**
 * Long-press options on the circle posts: a reply asks for confirmation before it is deleted (the
 * dialog hands the reply back to onAccept), a post's text is copied.
 */
class FriendsCircleOptionListener implements DlgOption.OnOptionSelectedListener {
    final FriendsCircleActivity outer;

    FriendsCircleOptionListener(FriendsCircleActivity outer) {
        this.outer = outer;
    }

    @Override
    public void onSelect(int requestCode, int option, Object pm) {
        if (pm instanceof ReplyInfos) {
            outer.okCancelDlg.showWithThemesPayload(outer.colorScheme, "确定删除这条回复？", outer.replyRequestCode, 0, pm);
        } else if (pm instanceof ForumInfos) {
            ClipboardManager clipboard = (ClipboardManager) outer.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("forum", ((ForumInfos) pm).getCardBody()));
            ToastUtil.show(outer, "已复制");
        }
    }
}
