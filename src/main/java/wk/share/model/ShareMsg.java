package wk.share.model;

/**
 * 帖子等内容生成的分享消息
 */
public class ShareMsg extends ShareMessage {
}
