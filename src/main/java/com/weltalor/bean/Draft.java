/*
 * Holds one post draft that is saved as a row of the t_draft table, with each annotated field
 * mapped to a column. The promotion, forum, video and music details are stored as JSON text
 * columns. The four object getters parse that text again with Gson on every call, and the matching
 * setters write it back when given a non-null object. Attached file paths are joined into one
 * string with ";;;" between them. toString builds a short preview label from the post type and the
 * content.
 */
package com.weltalor.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.weltalor.db.annotation.Column;
import com.weltalor.db.annotation.Id;
import com.weltalor.db.annotation.Table;
import com.weltalor.utils.DateUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 发布帖子草稿
 */
@Table(name = "t_draft")
public class Draft implements Serializable, Cloneable {
    /**
     * 草稿表一个类型设置个数为3个
     */
    public static final int MAX_DRAFT_SIZE_EVERY_TYPE = 3;
    /**
     * Local row key. It is transient, so Java serialization and Gson both skip it, but clone
     * copies it.
     */
    @Id
    @Column(name = "_id", type = "", length = 20)
    private transient int id;
    @Column(name = "user_id", type = "String", length = 20)
    private String userId;
    /**
     * Passed unchanged to DateUtil.getFriendTime by getTitle, so it must be in the unit that
     * method expects.
     */
    @Column(name = "post_time", type = "Integer", length = 20)
    private long time;
    /* 发送内容 -->非wkForum*/
    @Column(name = "content", type = "String", length = 500)
    private String content;
    /* 呼叫的人*/
    @Column(name = "call_users", type = "String", length = 200)
    private String callUsers;
    /* 帖子类型--> 图文、动画视频音乐*/
    @Column(name = "post_type", type = "Integer", length = 4)
    private int postType;
    /*圈子ID*/
    @Column(name = "cart_type", type = "Integer", length = 4)
    private int cartType;
    /* 发帖图片路径*/
    @Column(name = "files", type = "String", length = 200)
    private String files;
    @Column(name = "video_str", type = "String", length = 200)
    private String videoStr;
    @Column(name = "music_str", type = "String", length = 200)
    private String musicStr;
    /**
     * This field and the other unannotated info objects are caches with no column; the JSON string
     * fields are what gets stored.
     */
    private MusicInfos musicInfos;
    private VideoInfos videoInfos;

    /**
     * 发帖类型：同步
     */
    public static final int BBS_NOTI_DISABLE = 0;
    /**
     * 发帖类型：不同步
     */
    public static final int BBS_NOTI_ENABLE = 1;

    /**
     * Values meant for syncType.
     */
    public static final int SYNC_ENABLE = 0;
    public static final int SYNC_DISABLE = 1;
    /* 帖子类型  0-->同步 1-->不同步*/
    @Column(name = "notiType", type = "Integer", length = 4)
    private int notiType;
    /* 帖子类型  0-->同步 1-->不同步*/
    @Column(name = "sync_type", type = "Integer", length = 4)
    private int syncType;
    /* 发送的wk帖子对象bean --> 仅仅wk帖字类型使用*/
    @Column(name = "forum_str", type = "String", length = 2000)
    private String forumStr;
    private ForumInfos forumInfos;
    @Column(name = "voice_local_path", type = "String", length = 100)
    private String voiceLocalPath;
    @Column(name = "voices_length", type = "String", length = 10)
    private int voicesLength;
    @Column(name = "promotion_str", type = "String", length = 200)
    private String promotionStr;
    private PromotionInfos promotionInfos;

    /**
     * Parses promotionStr again on each call, so changes made to the returned object are lost
     * unless it is passed back through setPromotionInfos. A null or empty string gives a new
     * default PromotionInfos.
     */
    public PromotionInfos getPromotionInfos() {
        if (!TextUtils.isEmpty(promotionStr)) {
            promotionInfos = new Gson().fromJson(promotionStr, PromotionInfos.class);
        } else {
            promotionInfos = new PromotionInfos();
        }
        return promotionInfos;
    }

    /**
     * A null argument clears the cache but leaves promotionStr as it was, so the next get returns
     * the previously stored value.
     */
    public void setPromotionInfos(PromotionInfos promotionInfos) {
        this.promotionInfos = promotionInfos;
        if (promotionInfos != null) {
            promotionStr = new Gson().toJson(promotionInfos);
        }
    }

    public String getPromotionStr() {
        return promotionStr;
    }

    public void setPromotionStr(String promotionStr) {
        this.promotionStr = promotionStr;
    }

    public String getVoiceLocalPath() {
        return voiceLocalPath;
    }

    public void setVoiceLocalPath(String voiceLocalPath) {
        this.voiceLocalPath = voiceLocalPath;
    }

    public int getVoicesLength() {
        return voicesLength;
    }

    public void setVoicesLength(int voicesLength) {
        this.voicesLength = voicesLength;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFiles() {
        return files;
    }

    /**
     * Read by toString for every fallback; each call parses forumStr from scratch.
     */
    public ForumInfos getForumInfos() {
        if (!TextUtils.isEmpty(forumStr)) {
            forumInfos = new Gson().fromJson(forumStr, ForumInfos.class);
        } else {
            forumInfos = new ForumInfos();
        }
        return forumInfos;
    }

    /**
     * As with the other setters, null keeps the old forumStr.
     */
    public void setForumInfos(ForumInfos forumInfos) {
        this.forumInfos = forumInfos;
        if (forumInfos != null) {
            forumStr = new Gson().toJson(forumInfos);
        }
    }


    public VideoInfos getVideoInfos() {
        if (!TextUtils.isEmpty(videoStr)) {
            videoInfos = new Gson().fromJson(videoStr, VideoInfos.class);
        } else {
            videoInfos = new VideoInfos();
        }
        return videoInfos;
    }

    public void setVideoInfos(VideoInfos videoInfos) {
        this.videoInfos = videoInfos;
        if (videoInfos != null) {
            videoStr = new Gson().toJson(videoInfos);
        }
    }

    public MusicInfos getMusicInfos() {
        if (!TextUtils.isEmpty(musicStr)) {
            musicInfos = new Gson().fromJson(musicStr, MusicInfos.class);
        } else {
            musicInfos = new MusicInfos();
        }
        return musicInfos;
    }

    public void setMusicInfos(MusicInfos musicInfos) {
        this.musicInfos = musicInfos;
        if (musicInfos != null) {
            musicStr = new Gson().toJson(musicInfos);
        }
    }

    public String getVideoStr() {
        return videoStr;
    }

    public void setVideoStr(String videoStr) {
        this.videoStr = videoStr;
    }

    public String getMusicStr() {
        return musicStr;
    }

    public void setMusicStr(String musicStr) {
        this.musicStr = musicStr;
    }

    /**
     * A null list leaves files unchanged. Paths that do not exist on disk are dropped, so an
     * all-missing list stores "".
     */
    public void setFiles(List<File> files) {
        if (files != null) {
            List<String> list = new ArrayList<String>();

            for (File file : files) {
                if (file.exists()) {
                    list.add(file.getPath());
                }
            }
            this.files = listToStr(list);
        }
    }

    /**
     * Inverse of setFiles. Files are not checked for existence here. An empty or null column gives
     * an empty, mutable list.
     */
    public List<File> getFileList() {
        List<File> fileList;
        if (!TextUtils.isEmpty(this.files)) {
            List<String> list = strToList(this.files);
            fileList = new ArrayList<File>();

            for (String path : list) {
                fileList.add(new File(path));
            }
        } else {
            fileList = new ArrayList<File>();
        }
        return fileList;
    }

    public long getTime() {
        return time;
    }

    public String getTitle() {
        return DateUtil.getFriendTime(this.time);
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCallUsers() {
        return callUsers;
    }

    public void setCallUsers(String callUsers) {
        this.callUsers = callUsers;
    }

    public int getPostType() {
        return postType;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public int getNotiType() {
        return notiType;
    }

    public void setNotiType(int notiType) {
        this.notiType = notiType;
    }

    public int getCartType() {
        return cartType;
    }

    public void setCartType(int cartType) {
        this.cartType = cartType;
    }

    public String getForumStr() {
        return forumStr;
    }

    public void setForumStr(String forumStr) {
        this.forumStr = forumStr;
    }

    public int getSyncType() {
        return syncType;
    }

    public void setSyncType(int syncType) {
        this.syncType = syncType;
    }


    /**
     * Example: "a;;;b" gives ["a","b"]. The result is a fresh ArrayList, so callers may add to or
     * remove from it.
     */
    public static List<String> strToList(String str) {
        List<String> list = new ArrayList<String>();
        if (!TextUtils.isEmpty(str)) {
            List<String> temp = Arrays.asList(str.split(";;;"));
            list = new ArrayList<String>(temp);
        }
        return list;
    }

    /**
     * Empty entries are skipped. Example: ["a","","b"] builds "a;;;b;;;", which is trimmed to
     * "a;;;b". An all-empty list builds "", and the trim check then leaves it alone.
     */
    public static String listToStr(List<String> list) {
        String result = "";

        if (list != null && list.size() != 0) {
            StringBuffer stringBuffer = new StringBuffer();

            for (String s : list) {
                if (!TextUtils.isEmpty(s)) {
                    stringBuffer.append(s).append(";;;");
                }
            }
            result = stringBuffer.toString();
            // strip the trailing separator, if any entry was appended
            if (result.length() >= 3) {
                result = result.substring(0, result.length() - 3);
            }
        }
        return result;
    }

    /**
     * Shallow copy: the cached info objects are shared with the original, while the String fields
     * are immutable.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    //动画[动画]--〉有gif路径取gif
    //视频[视频]--〉取视频标签，无的话取图片路径
    //音乐[音乐]--〉取音乐名，无的话取图片路径
    //图文[图文]：取文字；无的话取活动标题；无标题则显示[活动]
    @Override
    public String toString() {
        // The prefix is chosen by postType 0 to 3; any other value adds no prefix.
        StringBuffer sb = new StringBuffer();

        if (postType == 3) {
            sb.append("[音乐]");
        } else if (postType == 2) {
            sb.append("[视频]");
        } else if (postType == 1) {
            sb.append("[动画]");
        } else if (postType == 0) {
            sb.append("[图文]");
        }

        if (!TextUtils.isEmpty(content)) {
            // Takes at most the first 30 UTF-16 chars. For example, a 45-char content keeps chars
            // 0 to 29.
            sb.append(content.substring(0, Math.min(30, content.length())));
        } else {
            if (postType == 3) {
                // The music fallback reads the forum JSON's nested music info, not musicStr.
                if (!TextUtils.isEmpty(this.getForumInfos().getMusicInfos().getMusicName())) {
                    sb.append(this.getForumInfos().getMusicInfos().getMusicName());
                } else {
                    sb.append(this.getForumInfos().getMusicInfos().getMusicImgLocalPath());
                }
            } else if (postType == 2) {
                if (!TextUtils.isEmpty(this.getForumInfos().getVideoInfos().getVideoTag())) {
                    sb.append(this.getForumInfos().getVideoInfos().getVideoTag());
                } else {
                    sb.append(this.getForumInfos().getVideoInfos().getVideoImgLocalPath());
                }
            } else if (postType == 1) {
                // With no gif path, only the prefix is returned.
                if (!TextUtils.isEmpty(this.getForumInfos().getGifLocalPath())) {
                    sb.append(this.getForumInfos().getGifLocalPath());
                }
            } else if (postType == 0) {
                // For postType outside 0 to 3 with empty content, the result is "".
                if (this.getForumInfos().getPromotionInfos() != null) {
                    if (!TextUtils.isEmpty(this.getForumInfos().getPromotionInfos().getTitle())) {
                        sb.append(this.getForumInfos().getPromotionInfos().getTitle());
                    } else {
                        sb.append("[活动]");
                    }
                }
            }
        }
        return sb.toString();
    }
}
