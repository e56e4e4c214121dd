package wk.share.bean;

/**
 * 同 wk.share.model.ShareMsg：精选等内容生成的分享消息
 */
public class ShareMsg extends wk.share.model.ShareMsg {
}
