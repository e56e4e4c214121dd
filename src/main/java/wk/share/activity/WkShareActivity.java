/*
 * Shares one message to the platform named by its launch tag, then closes. initData uses the tag
 * and the optional ShareMessage that onTagData stored. Without a message it falls back to the
 * pending one in ShareManager, and with neither it closes without sharing.
 */
package wk.share.activity;

import wk.frame.app.BaseActivity;
import wk.share.ShareManager;
import wk.share.model.ShareMessage;

/**
 * 分享到一个平台：启动标记为平台（ShareManager.TAG_*），参数为 {ShareMessage}；
 * 没有参数时分享 ShareManager 中待分享的内容。交出后即关闭
 */
public class WkShareActivity extends BaseActivity {
    private String platformTag;
    private ShareMessage message;

    @Override
    public void onTagData(String tag, Object[] values) {
        super.onTagData(tag, values);
        platformTag = tag;
        // Only a ShareMessage in the first slot is taken; any other argument leaves message null
        // and triggers the fallback.
        if (values != null && values.length > 0 && values[0] instanceof ShareMessage) {
            message = (ShareMessage) values[0];
        }
    }

    @Override
    protected void initData() {
        super.initData();
        if (message == null) {
            message = ShareManager.getInstance(this).getShareMsg();
        }
        if (message != null) {
            ShareManager.getInstance(this).shareTo(this, platformTag, message);
        }
        closeActivity();
    }
}
