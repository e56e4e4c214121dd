/*
 * Chainable entry point that stores and reads the pending share content through the ShareManager
 * singleton. That singleton must already exist, or getInstance() throws.
 */
package wk.share;

import wk.share.model.ShareMessage;

/**
 * 设置待分享内容的入口，内容存入 ShareManager
 */
public class Share {
    private static final Share instance = new Share();

    public static Share build() {
        return instance;
    }

    public Share setShareMsg(ShareMessage message) {
        ShareManager.getInstance().setShareMsg(message);
        return this;
    }

    public ShareMessage getShareMsg() {
        return ShareManager.getInstance().getShareMsg();
    }
}
