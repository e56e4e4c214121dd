/*
 * Holds the data of one forum feed card and turns it into a layout type and a share message. Some
 * fields stand in for each other: id and cardId, and user and accountVo, are written together by
 * their setters and back-filled by their getters, so either key in the data gives the same value.
 * getForumType maps the card type (cartType), the image count and the voice URL to a layout type.
 * getShareMsg switches on that layout type to fill a ShareMsg, using shareUrl when it is set and
 * otherwise a URL built by App.buildShareUrl. Several getters create empty objects or defaults and
 * store them, so reading a field can change state.
 */
package com.weltalor.bean;

import android.text.TextUtils;

import com.weltalor.R;
import com.weltalor.global.App;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import wk.frame.bean.ImgInfo;
import wk.frame.util.LogUtils;
import wk.share.model.ShareMsg;

/**
 * 论坛Item主体信息
 *
 */
public class ForumInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 通用信息 */
    private String summary;//摘要
    private String coverImg;//封面图
    private long id;// 唯一id
    /**
     * Mirrors id. Both setters write both fields, and each getter copies the other field when its
     * own is 0, so data carrying either key gives the same value.
     */
    private long cardId;// 唯一id
    private UserVoInfo user;// 帖子用户
    /**
     * Second name for the poster. setUser and setAccountVo write both fields, and getUser and
     * getAccountVo copy one into the other when it is null.
     */
    private UserVoInfo accountVo;// 帖子用户

    private int isDel = 0;// 是否被删除
    private String speechTime;//语音转换的时间
    private String speechUrl;//语音url
    private TopicInfo topic;//话题信息
    private ActInfo act;//活动信息
    private long bbsId;//帖子的id
    private long replyCount = 0;//评论数
    private long glanceCount = 0;//浏览数
    private long praiseCount = 0;//点赞数
    private String nickName;//昵称
    private int isNavy = 0;//是否为匿名：1对应匿名0对应不是匿名
    private int isEssence = 0;//是否为精华帖：1为精华0为普通
    private int isStick = 0;//是否置顶：1为置顶0为普通
    private int isPraise = 1;//1为可点赞0为不可点赞
    private long communityId;//所属社区id
    private String belongCommunityName;//所属社区名称
    private String createUserName;//创建人名称
    private String createTime;//发布时间
    private String operationTime;//操作时间
    private GroupInfo group;//发布时选择的班级
    private int isNeedRefresh = 1;// 是否有更新

    private List<ImgInfo> images;//图片列表
    private List<PraiseInfo> praiseList;//点赞列表
    private List<ReplyInfo> replyList;// 回复

    private String essenceContentUrl;
    private List<UserVoInfo> recommendUser;

    private String essayImage;// 文章图片

    /**
     * Uses cardId when id was never set. For example, id 0 and cardId 42 makes id 42 from then on.
     * A negative cardId is not copied.
     */
    public long getId() {
        if (id == 0 && cardId > 0) {
            id = cardId;
        }
        return id;
    }

    public void setId(long id) {
        this.id = id;
        this.cardId = id;
    }

    /**
     * Never returns null. A missing value is logged and replaced by an empty string, which stays
     * in the field.
     */
    public String getEssayImage() {
        if (essayImage == null) {
            LogUtils.logInfo("info", "essayimage is null");
            essayImage = "";
        }
        return essayImage;
    }

    public void setEssayImage(String url) {
        essayImage = url;
    }


    //cardtitle是标题，主要在帖子中使用
    private String cardTitle;
    //cardBody是内容：宣讲内容等
    private String cardBody;
    /**
     * Card type that getForumType compares against the TYPE_*_CARD constants and turns into a
     * layout type.
     */
    private int cartType;
    public static final int TYPE_NORMAL_CARD = 0;//普通贴
    /**
     * Also returned by getForumType as the layout value for ad cards (cartType 1010).
     */
    public static final int TYPE_AD_BAR = 11;//广告

    public String getCardTitle() {
        return cardTitle;
    }

    public void setCardTitle(String cardTitle) {
        this.cardTitle = cardTitle;
    }

    public String getCardBody() {
        return cardBody;
    }

    public void setCardBody(String cardBody) {
        this.cardBody = cardBody;
    }

    public int getCartType() {
        return cartType;
    }

    public void setCartType(int cartType) {
        this.cartType = cartType;
    }

    public int getRightType() {
        return rightType;
    }

    public void setRightType(int rightType) {
        this.rightType = rightType;
    }

    //rightType是帖子权限
    private int rightType = 0;

    /**
     * 获取创建时间
     */
    public String getCreateTime() {
        return createTime;
    }

    /**
     * 设置创建时间
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * 获取所属社区id
     */
    public long getCommunityId() {
        return communityId;
    }

    /**
     * 设置所属社区id
     */
    public void setCommunityId(long communityId) {
        this.communityId = communityId;
    }

    /**
     * 所属的校区名称，为空时取用户的院系名称
     */
    public String getBelongCommunityName() {
        // The fallback is written back into the field, so later calls keep returning the faculty
        // name. getUser never returns null, so a missing poster does not make this fail.
        if (TextUtils.isEmpty(belongCommunityName)) {
            belongCommunityName = getUser().getFacultyName();
        }
        return belongCommunityName;
    }

    /**
     * 设置所属的校区名称
     */
    public void setBelongCommunityName(String belongCommunityName) {
        this.belongCommunityName = belongCommunityName;
    }

    /**
     * 获取创建人名称，为空时取账号
     */
    public String getCreateUserName() {
        // Falls back to the account of getAccountVo(), which creates an empty UserVoInfo when none
        // is set, and stores the result. An empty result is looked up again on the next call.
        if (TextUtils.isEmpty(createUserName)) {
            createUserName = getAccountVo().getAccount();
        }
        return createUserName;
    }

    /**
     * 设置创建人名称
     */
    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public int getIsDel() {
        return isDel;
    }

    public void setIsDel(int isDel) {
        this.isDel = isDel;
    }

    public long getBbsId() {
        return bbsId;
    }

    public void setBbsId(long bbsId) {
        this.bbsId = bbsId;
    }

    public long getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(long replyCount) {
        this.replyCount = replyCount;
    }

    public long getGlanceCount() {
        return glanceCount;
    }

    public void setGlanceCount(long glanceCount) {
        this.glanceCount = glanceCount;
    }

    public long getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(long praiseCount) {
        this.praiseCount = praiseCount;
    }

    public String getSpeechUrl() {
        return speechUrl;
    }

    public void setSpeechUrl(String speechUrl) {
        this.speechUrl = speechUrl;
    }

    /**
     * 语音转化时间
     */
    public String getSpeechTime() {
        return speechTime;
    }

    public void setSpeechTime(String speechTime) {
        this.speechTime = speechTime;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getIsNavy() {
        return isNavy;
    }

    public void setIsNavy(int isNavy) {
        this.isNavy = isNavy;
    }

    public String getOperationTime() {
        return operationTime;
    }

    public void setOperationTime(String operationTime) {
        this.operationTime = operationTime;
    }

    /** 以毫秒时间设置，存为 yyyy-MM-dd HH:mm:ss */
    public void setOperationTime(long time) {
        // time is in milliseconds since the epoch, as java.util.Date expects. The formatted string
        // replaces any value set through the String overload.
        this.operationTime = wk.frame.util.TimeUtil.format(new java.util.Date(time), wk.frame.util.TimeUtil.PATTERN_FULL);
    }

    public int getIsStick() {
        return isStick;
    }

    public void setIsStick(int isStick) {
        this.isStick = isStick;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public int getIsNeedRefresh() {
        return isNeedRefresh;
    }

    public void setIsNeedRefresh(int isNeedRefresh) {
        this.isNeedRefresh = isNeedRefresh;
    }

    public List<ImgInfo> getImages() {
        // Creates and stores an empty list, so callers can call size() or add without a null
        // check. getForumType reads the field directly and treats null the same as empty.
        if (images == null) {
            images = new ArrayList<ImgInfo>();
        }

        return images;
    }

    public void setImages(List<ImgInfo> images) {
        this.images = images;
    }

    /**
     * Chooses the poster in this order. If user is null, accountVo is taken. Otherwise, if an
     * activity with a positive id and its own publisher is attached, that publisher replaces user.
     * A result that is still null becomes a new empty UserVoInfo. The choice is stored in user
     * only, so user and accountVo can differ afterwards.
     */
    public UserVoInfo getUser() {
        // 活动帖优先使用活动发布者
        if (user == null && accountVo != null) {
            user = accountVo;
        } else if (act != null && act.getId() > 0 && act.getAccountVo() != null) {
            user = act.getAccountVo();
        }

        if (user == null) {
            user = new UserVoInfo();
        }

        return user;
    }

    public void setUser(UserVoInfo user) {
        // Writing both fields keeps getUser and getAccountVo in agreement.
        this.user = user;
        this.accountVo = user;
    }

    public List<ReplyInfo> getReplyList() {

        if (replyList == null) {
            replyList = new ArrayList<ReplyInfo>();
        }
        return replyList;
    }

    public void setReplyList(List<ReplyInfo> replyList) {
        this.replyList = replyList;
    }

    /**
     * getAct, getTopic and getGroup each create and store an empty object when none is set, so
     * getShareMsg can chain calls such as getAct().getActName() without null checks.
     */
    public ActInfo getAct() {
        if (act == null) {
            act = new ActInfo();
        }
        return act;
    }

    public void setAct(ActInfo act) {
        this.act = act;
    }

    public TopicInfo getTopic() {
        if (topic == null) {
            topic = new TopicInfo();
        }
        return topic;
    }

    public void setTopic(TopicInfo topic) {
        this.topic = topic;
    }

    public GroupInfo getGroup() {
        if (group == null) {
            group = new GroupInfo();
        }
        return group;
    }

    public void setGroup(GroupInfo group) {
        this.group = group;
    }

    /**
     * Unlike the reply and image lists, this can return null.
     */
    public List<PraiseInfo> getPraiseList() {
        return praiseList;
    }

    public void setPraiseList(List<PraiseInfo> praiseList) {
        this.praiseList = praiseList;
    }

    /**
     * Like getUser but without the activity rule. It copies user when only user is set; otherwise
     * it creates one empty UserVoInfo and puts it in both fields.
     */
    public UserVoInfo getAccountVo() {
        if (accountVo == null && user != null) {
            accountVo = user;
        }

        if (accountVo == null) {
            accountVo = new UserVoInfo();
            user = accountVo;
        }

        return accountVo;
    }

    public void setAccountVo(UserVoInfo accountVo) {
        this.accountVo = accountVo;
        user = accountVo;
    }

    /**
     * Mirror of getId: it takes id when cardId is 0 and id is positive.
     */
    public long getCardId() {

        if (cardId == 0 && id > 0) {
            cardId = id;
        }
        return cardId;
    }

    public void setCardId(long cardId) {
        this.cardId = cardId;
        this.id = cardId;
    }

    public ImgInfo getImage() {
        return image;
    }

    public void setImage(ImgInfo image) {
        this.image = image;
    }

    private ImgInfo image;

    /**
     * Normal and group cards choose a layout from the image count: 1 image gives single image, 2–3
     * one row, 4–6 two rows and 7–9 three rows. With no images, a non-empty speechUrl gives the
     * record layout. For example, a normal card with 5 images returns TYPE_DOUBLE_LINE_IMGS (3).
     * Other card types map one to one, except that both web variants and selection cards share
     * TYPE_WEB. An unknown cartType gives TYPE_TEXT.
     */
    public int getForumType() {
        if (cartType == TYPE_NORMAL_CARD || cartType == TYPE_GROUP_CARD) {

            if (images != null && images.size() > 0) {
                if (images.size() == 1) {
                    return TYPE_SINGLE_IMG;
                } else {
                    if (images.size() <= 3) {
                        return TYPE_SINGLE_LINE_IMGS;
                    } else if (images.size() <= 6) {
                        return TYPE_DOUBLE_LINE_IMGS;
                    } else if (images.size() <= 9) {
                        return TYPE_THREE_LINE_IMGS;
                    } else {
                        // Ten or more images fall back to the text layout instead of a grid.
                        return TYPE_TEXT;
                    }
                }
            } else {
                if (!TextUtils.isEmpty(speechUrl)) {
                    return TYPE_RECORD;
                } else {
                    return TYPE_TEXT;
                }
            }
        } else if (cartType == TYPE_ACT_CARD) {
            return TYPE_ACT;
        } else if (cartType == TYPE_TOPIC_CARD) {
            return TYPE_TOPIC;
        } else if (cartType == TYPE_WEB_CARD || cartType == TYPE_WEB_CARD_2 || cartType == TYPE_SELECTION_CARD) {
            return TYPE_WEB;
        } else if (cartType == TYPE_MIGHT_KNOW_CARD) {
            return TYPE_MIGHT_KNOW;
        } else if (cartType == TYPE_AD_CARD) {
            // Returns 11, which lies outside the 0–10 range of the layout constants.
            return TYPE_AD_BAR;
        }

        return TYPE_TEXT;
    }


    /**
     * 卡片类型-活动类型
     */
    public static final int TYPE_ACT_CARD = 103;
    /**
     * 卡片类型-话题类型
     */
    public static final int TYPE_TOPIC_CARD = 104;
    /**
     * 卡片类型-群组类型
     */
    public static final int TYPE_GROUP_CARD = 105;
    /**
     * 卡片类型-网页类型
     */
    public static final int TYPE_WEB_CARD = 106;
    public static final int TYPE_WEB_CARD_2 = 107;

    public static final int TYPE_MIGHT_KNOW_CARD = 1008;
    public static final int TYPE_SELECTION_CARD = 1009;
    public static final int TYPE_AD_CARD = 1010;


    /**
     * 卡片类型-文字类型
     */
    public static final int TYPE_TEXT = 0;
    /**
     * 卡片类型-单张图片类型
     */
    public static final int TYPE_SINGLE_IMG = 1;
    /**
     * 卡片类型-单行图片类型
     */
    public static final int TYPE_SINGLE_LINE_IMGS = 2;
    /**
     * 卡片类型-两行图片类型
     */
    public static final int TYPE_DOUBLE_LINE_IMGS = 3;
    /**
     * 卡片类型-三行图片类型
     */
    public static final int TYPE_THREE_LINE_IMGS = 4;
    /**
     * 卡片类型-录音类型
     */
    public static final int TYPE_RECORD = 5;
    /**
     * 卡片类型-活动类型
     */
    public static final int TYPE_ACT = 6;
    /**
     * 卡片类型-论坛话题类型
     */
    public static final int TYPE_TOPIC = 7;
    /**
     * 卡片类型-群组类型
     */
    public static final int TYPE_GROUP = 9;
    public static final int TYPE_MIGHT_KNOW = 10;
    private String range;//离自己的距离
    private long tempId;
    public final static int MIGHT_KNOW_ID = -1000;

    /**
     * Builds the share payload for the card's layout type. Post layouts (text, images, record,
     * group) share the post text, the first image or the poster's avatar, and the card id.
     * Activities share the activity name, content, image and actId. Topics share the topic text,
     * its first image and topicId. Web cards share the title, summary and cover. In every branch a
     * non-empty shareUrl is used instead of the built URL. Layouts without a case, such as
     * TYPE_MIGHT_KNOW and TYPE_AD_BAR, get only the point report.
     */
    public ShareMsg getShareMsg(App app) {
        ShareMsg shareMsg = new ShareMsg();
        Map<String, String> params = new HashMap<>();
        switch (getForumType()) {
            case ForumInfo.TYPE_TEXT:
            case ForumInfo.TYPE_SINGLE_IMG:
            case ForumInfo.TYPE_SINGLE_LINE_IMGS:
            case ForumInfo.TYPE_DOUBLE_LINE_IMGS:
            case ForumInfo.TYPE_THREE_LINE_IMGS:
            case ForumInfo.TYPE_RECORD:
            case ForumInfo.TYPE_GROUP:
                String body = getCardBody();
                shareMsg.setId(getId());
                String title = null;
                // An empty body is replaced by a fixed text and no title is parsed, so the title
                // falls back to the poster's nickname below.
                if (TextUtils.isEmpty(body)) {
                    body = "我在云帆分享了一个帖子快来围观";
                    shareMsg.setContent(body);
                } else {
                    // For a body like 【Notice】Meet at five, the title is Notice and the content is
                    // Meet at five. If the body has no 【…】 part, or nothing follows it, the
                    // content is null or empty and the whole body, brackets included, is shared
                    // instead.
                    String[] strings = getShareTitle(body);
                    title = strings[0];
                    String content = strings[1];
                    if (TextUtils.isEmpty(content)) {
                        shareMsg.setContent(body);
                    } else {
                        shareMsg.setContent(content);
                    }
                }

                if (!TextUtils.isEmpty(title)) {
                    shareMsg.setTitle(title);
                } else {
                    String name = getUser().getNickName();
                    shareMsg.setTitle("分享" + name + "的云帆动态");
                }
                // getImages() never returns null, so the size check is enough. The first image
                // becomes the thumbnail; otherwise the poster's avatar is used.
                if (getImages().size() > 0) {
                    shareMsg.setImgUrl(getImages().get(0).getImgUrl());
                } else {
                    String userHead = getUser().getHeadImg();
                    shareMsg.setImgUrl(userHead);
                }
                // The card id is the only query parameter passed to buildShareUrl.
                params.put("id", getId() + "");

                if (!TextUtils.isEmpty(shareUrl)) {
                    shareMsg.setUrl(shareUrl);
                } else {
                    shareMsg.setUrl(app.buildShareUrl("http://api.forum-share.example/dev_sixty/articleDetail.html", params));
                }

                break;

            case ForumInfo.TYPE_ACT:
                String actTitle = "分享" + getUser().getNickName() + "的活动：" + getAct().getActName();
                shareMsg.setTitle(actTitle);
                shareMsg.setContent(getAct().getActContent());
                // getActImgUrls is one string used directly as the image URL. When it is empty,
                // the app's launcher icon resource is used instead.
                if (!TextUtils.isEmpty(getAct().getActImgUrls())) {
                    shareMsg.setImgUrl(getAct().getActImgUrls());

                } else {
                    shareMsg.setImgRes(app, R.drawable.ic_launcher);
                }
                // In this branch the share id is the activity id, not the card id.
                shareMsg.setId(getAct().getId());
                params.put("actId", getAct().getId() + "");

                if (!TextUtils.isEmpty(shareUrl)) {
                    shareMsg.setUrl(shareUrl);
                } else {
                    shareMsg.setUrl(app.buildShareUrl("http://api.forum-share.example/dev_sixty/activities.html", params));
                }
                break;

            case ForumInfo.TYPE_TOPIC:
                shareMsg.setTitle(getTopic().getContent());
                shareMsg.setContent("云帆PK话题，来战个痛快~");
                params.put("topicId", getTopic().getId() + "");

                if (!TextUtils.isEmpty(shareUrl)) {
                    shareMsg.setUrl(shareUrl);
                } else {
                    shareMsg.setUrl(app.buildShareUrl("http://api.forum-share.example/dev_sixty/topicPk.html", params));
                }
                // A topic without images gets no image at all.
                if (getTopic().getImgUrls() != null && getTopic().getImgUrls().size() > 0) {
                    shareMsg.setImgUrl(getTopic().getImgUrls().get(0).getImgUrl());
                }
                shareMsg.setId(getId());
                break;

            case ForumInfo.TYPE_WEB:
                shareMsg.setTitle(getCardTitle());
                shareMsg.setContent(getSummary());
                params.put("id", getId() + "");

                if (!TextUtils.isEmpty(shareUrl)) {
                    shareMsg.setUrl(shareUrl);
                } else {
                    shareMsg.setUrl(app.buildShareUrl("http://api.forum-share.example/dev_sixty/details.html", params));
                }

                shareMsg.setImgUrl(getCoverImg());
                shareMsg.setId(getId());
                break;
        }

        // Set after the switch, so every layout carries a point report built from this card,
        // including layouts without a case.
        PointReportInfo pointReportInfo = new PointReportInfo();

        shareMsg.setPointReport(pointReportInfo.init(this));

        return shareMsg;
    }

    /**
     * 从【标题】正文 格式的内容中取出标题和正文
     */
    private static String[] getShareTitle(String body) {
        // The pattern is compiled on each call. find() searches the whole body, so any text before
        // the matched 【 is dropped. .* is greedy and does not cross line breaks, so the title runs
        // to the last 】 on that line. [\\s\\S]* keeps all remaining lines as content. With no
        // match, both array entries stay null.
        Pattern pattern = Pattern.compile("【(.*)】([\\s\\S]*)");
        Matcher matcher = pattern.matcher(body);
        String[] strings = new String[2];
        if (matcher.find()) {
            strings[0] = matcher.group(1);
            strings[1] = matcher.group(2);
        }
        return strings;
    }

    public long getTempId() {
        return tempId;
    }

    public void setTempId(long tempId) {
        this.tempId = tempId;
    }

    public String getRange() {
        // Defaults to "0.0 m" and stores it, so a missing distance still displays.
        if (range == null) {
            range = "0.0 m";
        }
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }




    /**
     * Layout shared by TYPE_WEB_CARD, TYPE_WEB_CARD_2 and TYPE_SELECTION_CARD.
     */
    public static final int TYPE_WEB = 8;


    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public List<UserVoInfo> getRecommendUser() {
        return recommendUser;
    }

    public void setRecommendUser(List<UserVoInfo> recommendUser) {
        this.recommendUser = recommendUser;
    }

    public String getEssenceContentUrl() {
        return essenceContentUrl;
    }

    public void setEssenceContentUrl(String essenceContentUrl) {
        this.essenceContentUrl = essenceContentUrl;
    }

    public int getIsEssence() {
        return isEssence;
    }

    public void setIsEssence(int isEssence) {
        this.isEssence = isEssence;
    }

    /**
     * When non-empty, getShareMsg uses it as the share link for every layout instead of a built
     * URL.
     */
    private String shareUrl;

}
