package wk.share.bean;

import wk.share.model.ShareMessage;

/**
 * 精选等内容生成的分享消息
 */
public class ShareMsg extends ShareMessage {
}
