/*
 * Gathers app-wide values as public statics, with no instances and no startup logic. Most are
 * final strings, numbers and resource ids that other classes read. A handful of non-final fields,
 * such as token, clientUser and the playing ids, are shared state that any class may overwrite at
 * run time. Final arrays, lists and maps are fixed references whose contents stay writable, so a
 * change made through one reader is seen by all. Many event and key names share one string value
 * and so act as one event. Four static methods turn numeric codes into Chinese labels.
 */
package com.weltalor.global;

import android.os.Environment;

import com.weltalor.R;
import com.weltalor.bean.Img;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局常量：广播与事件名、页面传值 key、偏好设置 key、目录、主题配色，以及请求公共参数。
 */
public class AppConstants {

    // ============================ 请求公共参数 ============================ //
    /** 登录后写入的令牌，HttpHelper 每次请求都带上 */
    public static String token = "";
    /** 登录账号 */
    public static String clientUser = "";
    /** 客户端版本号，随请求上报 */
    public static int versionCode = 1;
    /** 客户端系统类型：1 为 Android */
    public static int osType = 1;
    /**
     * Computed once, when the class is first loaded, from versionCode as it stands at that moment,
     * so assigning versionCode later leaves cVersion at "1". Declaration order matters here: if
     * cVersion were moved above versionCode, it would read the default 0 and hold "0".
     */
    public static String cVersion = String.valueOf(versionCode);
    /**
     * Same rule as cVersion: a snapshot of osType taken at class load, so it stays "1" unless it
     * is reassigned directly.
     */
    public static String cOsType = String.valueOf(osType);
    /** 页面重建时保存、恢复的两段令牌 */
    public static String savedTokenA = "";
    /**
     * Like savedTokenA and token, this is a non-final static that any class can reassign. Its
     * value lasts only as long as the process, so anything that must survive a restart has to be
     * stored elsewhere.
     */
    public static String savedTokenB = "";

    // ============================ 运行中的共享状态 ============================ //
    /** 正在播放的帖子音乐 id，-1 表示没有 */
    public static int playingMediaId = -1;
    /** 正在播放的音乐 id，-1 表示没有 */
    public static int playingMusicId = -1;
    /** 正在播放的语音所在位置，-1 表示没有 */
    public static int playingVoicePosition = -1;
    /** 当前聊天对象，退出登录时清空 */
    public static Object currentChatUser;
    /**
     * Typed Object like currentChatUser, so readers must cast it to whatever class the writer
     * stored; it is null until something assigns it.
     */
    public static Object currentChatGroup;
    /** 自己的相册缓存 */
    public static List<Img> ALBUM_LIST;
    /** 相册管理页与名片页共享的图片列表 */
    public static final List<Img> selectedImgs = new ArrayList<Img>();
    /** 已打开过的页面标记 */
    public static final Map<String, Boolean> OPENED_FLAGS = new HashMap<String, Boolean>();
    /** 会话期间的临时缓存 */
    public static final Map<String, Object> SESSION_CACHE = new HashMap<String, Object>();
    /** 未读消息数，按会话 id 记 */
    public static final Map<String, Integer> unreadMessages = new HashMap<String, Integer>();

    // ============================ 数值 ============================ //
    public static final int COLOR_LOGIN_USER_NAME = 0xff3b79c4;
    /**
     * An ARGB value with alpha 0xff, so fully opaque; its RGB part, 576b95, is the same colour
     * that HINT_COLOR and its siblings spell as the string "#576b95".
     */
    public static final int COLOR_USER_NAME = 0xff576b95;
    /** 头像外圈比头像多出的像素 */
    public static final int FACE_RING_EXTRA = 8;
    /** 启动次数超过此数才提示评价与反馈 */
    public static final int FEEDBACK_LAUNCH_THRESHOLD = 10;
    /** 一次最多召唤的好友数 */
    public static final int MAX_AT_FRIENDS = 10;
    /** "我" 发布公告时用的圈子 id */
    public static final int MY_BBS_ID = 0;
    /** 重复登录提示框所用的主题序号 */
    public static final int NOTICE_LOGGED_ELSEWHERE_ID = 0;
    /**
     * A compile-time constant, like the other final primitives and string literals here, so Java
     * copies its value into each class that reads it; a change to 20 takes effect only in classes
     * recompiled afterwards.
     */
    public static final int PAGE_SIZE = 20;
    /** 帖子操作框的结果码 */
    public static final int DEL_FORUM = 1;
    /**
     * Distinct from DEL_FORUM's 1, so a single result handler can tell the two outcomes apart by
     * value.
     */
    public static final int DEL_REPLY_FORUM = 2;
    /** 用户取消订单的对话框类型 */
    public static final int dlgUserOrderCancel = 501;
    /** 默认配色在配色表里的序号 */
    public static final int DEFAULT_SCHEME_KEY = 0;
    /** 轮询：首次延迟与间隔（毫秒） */
    public static final long TIMER_DELAY_MS = 1000;
    /**
     * Together with the 1000 ms first delay, a fixed-period schedule runs at 1 s, 31 s, 61 s and
     * so on.
     */
    public static final long TIMER_PERIOD_MS = 30000;

    // ============================ 文字 ============================ //
    /** 回复提示里用户名的颜色 */
    public static final String HINT_COLOR = "#576b95";
    /**
     * Another name for "#576b95". Android's Color.parseColor turns this text into 0xff576b95,
     * exactly COLOR_USER_NAME, so the string and int forms stay in step only if both are edited
     * together.
     */
    public static final String HIGHLIGHT_COLOR = "#576b95";
    public static final String HTML_COLOR = "#576b95";
    public static final String HINT_REPLY = "#576b95";
    public static final String HINT_REPLY_TO = "#576b95";
    public static final String replyHintColor = "#576b95";
    /**
     * Unlike the five names above it, this is a separate grey, "#999999", so it does not follow
     * edits made to the blue ones.
     */
    public static final String TITLE_FONT_COLOR = "#999999";
    /** 语音回复的文字内容 */
    public static final String VOICE_CONTENT = "[语音]";
    /**
     * This and the five names after it are defined from VOICE_CONTENT rather than from their own
     * literal, so editing "[语音]" in one place changes all six, and each of them compares equal to
     * it.
     */
    public static final String VOICE_REPLY_CONTENT = VOICE_CONTENT;
    public static final String VOICE_REPLY_TEXT = VOICE_CONTENT;
    public static final String SPEECH_CONTENT = VOICE_CONTENT;
    public static final String SPEECH_REPLY_CONTENT = VOICE_CONTENT;
    public static final String DEFAULT_REPLY_CONTENT = VOICE_CONTENT;
    public static final String DEFAULT_REPLY_TEXT = VOICE_CONTENT;
    /** 没有简介时服务端返回的占位 */
    public static final String NO_DESCRIPTION = "暂无简介";
    /** 菜单末项 */
    public static final String MENU_CANCEL = "取消";
    /**
     * Four names here take MENU_CANCEL's text and three below take MENU_HELP's; each group changes
     * as one when its source literal is edited.
     */
    public static final String MENU_ITEM_LABEL = MENU_CANCEL;
    public static final String NB_MENU_EXTRA_LABEL = MENU_CANCEL;
    public static final String POPUP_EXTRA_ITEM = MENU_CANCEL;
    public static final String POPUP_MY_FOLLOW = MENU_CANCEL;
    /**
     * A second menu label with its own literal; MENU_EXTRA_ITEM, MENU_ITEM_MORE and MENU_TAIL_ITEM
     * all resolve to it.
     */
    public static final String MENU_HELP = "使用帮助";
    public static final String MENU_EXTRA_ITEM = MENU_HELP;
    public static final String MENU_ITEM_MORE = MENU_HELP;
    public static final String MENU_TAIL_ITEM = MENU_HELP;

    // ============================ 选项 ============================ //
    public static final String[] DEAL_TYPES = { "面交", "邮寄", "面交或邮寄" };
    /**
     * Four entries, from 全新 at index 0 to 七成新及以下 at index 3. Declaring the array final fixes only
     * the reference: a caller can still overwrite an element, and every reader of OLD_TYPES then
     * sees the new text.
     */
    public static final String[] OLD_TYPES = { "全新", "九成新", "八成新", "七成新及以下" };
    /** 下标 1 的原因由页面按交换/变卖改写 */
    public static final String[] SELL_OFF_TYPES = { "闲置不用", "资金短缺", "毕业清仓", "其他" };
    /**
     * Holds the same four texts as SELL_OFF_TYPES but is its own array, so the page rewrite of
     * SELL_OFF_TYPES[1] described above does not reach SELL_OFF_REASONS.
     */
    public static final String[] SELL_OFF_REASONS = { "闲置不用", "资金短缺", "毕业清仓", "其他" };
    public static final String[] RENOVATION_TYPES = { "毛坯", "简单装修", "精装修" };
    /**
     * Not a copy: RENT_RENOVATION_TYPES is the very array that RENOVATION_TYPES refers to, so an
     * element written through either name is seen through both.
     */
    public static final String[] RENT_RENOVATION_TYPES = RENOVATION_TYPES;
    public static final String[] FAMILY_TYPES = { "一室", "两室", "三室", "四室及以上" };
    public static final String[] SINGLE_FAMILY_TYPES = { "单间", "一房一厅", "两房一厅", "三房及以上" };
    /**
     * SINGLE_FAMILY_TYPES and RENT_HOUSE_TYPES share one array, separate from FAMILY_TYPES;
     * writing RENT_HOUSE_TYPES[0] also changes SINGLE_FAMILY_TYPES[0].
     */
    public static final String[] RENT_HOUSE_TYPES = SINGLE_FAMILY_TYPES;
    public static final String[] IDENTITY_TYPES = { "个人", "中介" };
    /**
     * Shares the two-element IDENTITY_TYPES array: 个人 at index 0 and 中介 at index 1.
     */
    public static final String[] RENT_POSTER_TYPES = IDENTITY_TYPES;
    /**
     * Four entries where the index plus one is the head count shown, up to 4人及以上 at index 3.
     */
    public static final String[] RENT_LIVING_NUMBERS = { "1人", "2人", "3人", "4人及以上" };
    /**
     * Thirteen entries, with 美食 at index 0 and the catch-all 其他 last, at index 12; adding a type
     * before 其他 shifts its index.
     */
    public static final String[] MERCHANT_TYPES = { "美食", "休闲娱乐", "培训教育", "快递搬家", "购物生活", "美容美发", "运动健身",
            "便利士多", "新鲜蔬果", "维修维护", "电子产品", "复印打印", "其他" };
    /**
     * Twelve signs in the usual order, from 白羊座 at index 0 to 双鱼座 at index 11.
     */
    public static final String[] starSigns = { "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座",
            "摩羯座", "水瓶座", "双鱼座" };
    /**
     * Three entries whose positions line up with SCOPE_OPTIONS below: 0 is the school, 1 is
     * nationwide and 2 is friends.
     */
    public static final String[] FORWARD_OPTIONS = { "转发到本校", "转发到全国", "转发给好友" };
    public static final String[] SCOPE_OPTIONS = { "本校可见", "全国可见", "仅好友可见" };
    /**
     * A one-item option list, so index 0 is its only valid position.
     */
    public static final String[] OPTION_POST_BODY = { "复制" };

    // ============================ 主题 ============================ //
    /** 主题名称 */
    public static final int THEME_BOY = R.string.theme_boy;
    /**
     * With THEME_BOY above, these nine string ids run in the same order as the nine scheme arrays
     * below, as their resource names show: THEME_BOY goes with TAB_FRIENDS, built from the
     * theme_boy colours, THEME_GIRL with TAB_WORK_CIRCLE, and so on down to THEME_NATURE with
     * TAB_HAOBA.
     */
    public static final int THEME_GIRL = R.string.theme_girl;
    public static final int THEME_CHOCOLATE = R.string.theme_chocolate;
    public static final int THEME_MEDITERRANEAN = R.string.theme_mediterranean;
    public static final int THEME_BLUEBERRY = R.string.theme_blueberry;
    public static final int THEME_PHANTOM = R.string.theme_phantom;
    public static final int THEME_ORANGE = R.string.theme_orange;
    public static final int THEME_BLACK = R.string.theme_black;
    public static final int THEME_NATURE = R.string.theme_nature;

    /**
     * 一套配色：0、1 为选中/未选背景，2 为按钮，3 为内容底色（色值），5、6 为确定/取消按钮，7 为文字色（色值），9 为标题栏。
     */
    private static int[] scheme(int bar, int button, int light, int bodyColor, int textColor) {
        // Fills ten slots from five inputs: slots 0, 2 and 5 get the button colour id, slots 1, 4,
        // 6 and 8 the light id, and slot 9 the bar id, while slots 3 and 7 hold raw ARGB values
        // rather than resource ids. For TAB_FRIENDS, slot 3 is 0xfff2f6fa and slot 7 is
        // 0xff2f7fd0, so a reader must resolve every other slot as a color resource. Each call
        // builds a new array, so the nine schemes never share storage.
        return new int[] { button, light, button, bodyColor, light, button, light, textColor, light, bar };
    }

    /** 九套配色，顺序与设置页的主题一致 */
    public static final int[] TAB_FRIENDS = scheme(R.color.theme_boy_bar, R.color.theme_boy_button, R.color.theme_boy_light, 0xfff2f6fa, 0xff2f7fd0);
    /**
     * The second scheme, built from the girl colours, with body 0xfffcf2f6 and text 0xffe0558c in
     * slots 3 and 7. Like its neighbours, it is built once when the class loads and kept for the
     * life of the process.
     */
    public static final int[] TAB_WORK_CIRCLE = scheme(R.color.theme_girl_bar, R.color.theme_girl_button, R.color.theme_girl_light, 0xfffcf2f6, 0xffe0558c);
    public static final int[] TAB_CLASSROOM = scheme(R.color.theme_chocolate_bar, R.color.theme_chocolate_button, R.color.theme_chocolate_light, 0xfff6f1ec, 0xff7b4a2a);
    public static final int[] TAB_DYNAMIC = scheme(R.color.theme_mediterranean_bar, R.color.theme_mediterranean_button, R.color.theme_mediterranean_light, 0xffeef7fa, 0xff1b8fb3);
    public static final int[] TAB_LIFE = scheme(R.color.theme_blueberry_bar, R.color.theme_blueberry_button, R.color.theme_blueberry_light, 0xfff1f0f8, 0xff4b3f9e);
    public static final int[] TAB_CAMPUS = scheme(R.color.theme_phantom_bar, R.color.theme_phantom_button, R.color.theme_phantom_light, 0xfff4f1f7, 0xff6c3f8f);
    public static final int[] TAB_CHAT = scheme(R.color.theme_orange_bar, R.color.theme_orange_button, R.color.theme_orange_light, 0xfffbf4ec, 0xffe67e22);
    /**
     * Index 7, the black theme, whose text colour 0xff333333 is a dark grey rather than a hue.
     */
    public static final int[] TAB_SETTINGS = scheme(R.color.theme_black_bar, R.color.theme_black_button, R.color.theme_black_light, 0xfff0f0f0, 0xff333333);
    /**
     * The last of the nine, at index 8, built from the nature colours with body 0xfff0f7ef and
     * text 0xff3d8b37.
     */
    public static final int[] TAB_HAOBA = scheme(R.color.theme_nature_bar, R.color.theme_nature_button, R.color.theme_nature_light, 0xfff0f7ef, 0xff3d8b37);

    /** 默认配色 */
    public static final int[] DEFAULT_THEME = TAB_FRIENDS;
    /**
     * These seven names, DEFAULT_THEME above and DEFAULT_TAB_INDEXES below all point at
     * TAB_FRIENDS's one array, the scheme at position 0 as DEFAULT_SCHEME_KEY gives. Writing any
     * slot through one of them changes both the default and the boy theme for all readers.
     */
    public static final int[] DEFAULT_THEME_COLORS = TAB_FRIENDS;
    public static final int[] DEFAULT_COLORS = TAB_FRIENDS;
    public static final int[] DEFAULT_BUTTON_COLORS = TAB_FRIENDS;
    public static final int[] DIALOG_BG_COLORS = TAB_FRIENDS;
    public static final int[] PB_ITEM_COLORS = TAB_FRIENDS;
    public static final int[] THEME_DEFAULT = TAB_FRIENDS;
    public static final int[] defaultTheme = TAB_FRIENDS;

    /** 校园页的默认配色 */
    public static final int[] DEFAULT_TAB_INDEXES = TAB_FRIENDS;

    // ============================ 目录 ============================ //
    public static final String BASE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WkSchool/";
    /**
     * Every path below is built from BASE_DIR, which Environment.getExternalStorageDirectory()
     * supplies once, when this class is loaded, so a different storage root later is not picked
     * up. APP_DIR and DIR_ROOT are simply more names for it.
     */
    public static final String APP_DIR = BASE_DIR;
    public static final String DIR_ROOT = BASE_DIR;
    /**
     * The storage root followed by /WkSchool/image/. Like most directory constants here it ends in
     * a slash, so a file name can be appended directly; nothing in this class creates the
     * directories.
     */
    public static final String IMAGE_DIR = BASE_DIR + "image/";
    public static final String imageDir = IMAGE_DIR;
    public static final String photoDir = BASE_DIR + "photo/";
    public static final String START_IMAGE_DIR = BASE_DIR + "start/";
    /**
     * TEMP_DIR, tempDir and DIR_TEMP are one value, and TEMP_IMAGE_DIR nests under it as
     * temp/img/.
     */
    public static final String TEMP_DIR = BASE_DIR + "temp/";
    public static final String tempDir = TEMP_DIR;
    public static final String DIR_TEMP = TEMP_DIR;
    public static final String TEMP_IMAGE_DIR = TEMP_DIR + "img/";
    /**
     * Four names starting here share TEMP_IMAGE_DIR's value, so all of them point into the same
     * temp/img/ folder.
     */
    public static final String TEMP_IMAGE_PATH = TEMP_IMAGE_DIR;
    public static final String TEMP_IMG_DIR = TEMP_IMAGE_DIR;
    public static final String TEMP_IMG_PATH = TEMP_IMAGE_DIR;
    public static final String IMG_TEMP_PATH = TEMP_IMAGE_DIR;
    /**
     * A file-name prefix, not a folder: the text ends in compress_, so appending a name such as
     * 1.jpg yields temp/img/compress_1.jpg under the base directory.
     */
    public static final String TEMP_IMG_PREFIX = TEMP_IMAGE_DIR + "compress_";
    /**
     * The cache/ folder holds two subfolders: img/, reached through the three IMAGE_CACHE names,
     * and upload/, reached through UPLOAD_CACHE_PATH.
     */
    public static final String cacheDir = BASE_DIR + "cache/";
    public static final String IMAGE_CACHE_DIR = cacheDir + "img/";
    public static final String IMG_CACHE_DIR = IMAGE_CACHE_DIR;
    public static final String IMG_CACHE_PATH = IMAGE_CACHE_DIR;
    public static final String UPLOAD_CACHE_PATH = cacheDir + "upload/";
    /**
     * The audio tree: record/ for RECORD_DIR, plus voice and cache folders given without a
     * trailing slash.
     */
    public static final String AUDIO_ROOT_DIR = BASE_DIR + "audio/";
    public static final String RECORD_DIR = AUDIO_ROOT_DIR + "record/";
    /** 语音目录，不带结尾的 "/" */
    public static final String VOICE_DIR = AUDIO_ROOT_DIR + "voice";
    /**
     * Like VOICE_DIR, this lacks the trailing slash, so callers add "/" themselves;
     * VOICE_CACHE_DIR + "x" would give .../audio/cachex, a file beside the folder instead of one
     * inside it.
     */
    public static final String VOICE_CACHE_DIR = AUDIO_ROOT_DIR + "cache";
    /**
     * Back to the slash-terminated style: video/ sits directly under BASE_DIR.
     */
    public static final String VIDEO_DIR = BASE_DIR + "video/";

    // ============================ 广播与事件名、页面传值 key ============================ //
    // 广播 action 及事件名
    public static final String ACTION_ADD_BLACKLIST = "ACTION_ADD_BLACKLIST";
    /**
     * For most of these names the value is the constant's own name. Matching is by value, so any
     * two names holding the same text are one broadcast, and a receiver registered for one also
     * gets whatever is sent under the other.
     */
    public static final String ACTION_ADD_CONTACT = "ACTION_ADD_CONTACT";
    public static final String ACTION_ALBUM_SELECTED = "ACTION_ALBUM_SELECTED";
    public static final String ACTION_ALBUM_UPDATED = "ACTION_ALBUM_UPDATED";
    /**
     * ACTION_BBS_DELETED, ACTION_BBS_REMOVED, KEY_BBS_REMOVED, BBS_DISMISSED_EVENT and
     * MSG_BBS_REMOVED all hold different texts, so each is a separate event despite the similar
     * names.
     */
    public static final String ACTION_BBS_DELETED = "ACTION_BBS_DELETED";
    public static final String ACTION_BBS_MEMBERS_REMOVED = "ACTION_BBS_MEMBERS_REMOVED";
    public static final String ACTION_BBS_REMOVED = "ACTION_BBS_REMOVED";
    public static final String ACTION_BBS_UPDATED = "ACTION_BBS_UPDATED";
    public static final String ACTION_BROADCAST = "ACTION_BROADCAST";
    public static final String ACTION_CLOSE_PAGE = "ACTION_CLOSE_PAGE";
    public static final String ACTION_CLOSE_TICKETS = "ACTION_CLOSE_TICKETS";
    public static final String ACTION_COLOR_CHANGED = "ACTION_COLOR_CHANGED";
    public static final String ACTION_CREATE_TEAM = "ACTION_CREATE_TEAM";
    /**
     * Not the same text as DATA_ERROR further down, so a receiver for one misses the other.
     */
    public static final String ACTION_DATA_ERROR = "ACTION_DATA_ERROR";
    public static final String ACTION_DELETE_FRIEND = "ACTION_DELETE_FRIEND";
    public static final String ACTION_ENTER_MAIN = "ACTION_ENTER_MAIN";
    public static final String ACTION_EXIT = "ACTION_EXIT";
    public static final String ACTION_FILE_SELECTED = "ACTION_FILE_SELECTED";
    public static final String ACTION_FORCE_LOGOUT = "ACTION_FORCE_LOGOUT";
    /**
     * The first of seven names whose value is "ADD_FORUM"; ADD_FORUM, BROADCAST_NEW_FORUM,
     * BROADCAST_POST_CREATED, EVENT_CARD_CREATED, EVENT_FORUM_LIST and MSG_FORUM_ADDED are the
     * rest, so sending any one reaches the receivers of all. MSG_FORUM_CREATED is not among them.
     */
    public static final String ACTION_FORUM_ADDED = "ADD_FORUM";
    /**
     * "MSG_FORUM_DELETED" is shared by eight names: this one, ACTION_FORUM_REMOVED,
     * EVENT_CARD_DELETED, EVENT_FORUM_REMOVED, MSG_FORUM_DELETED, MSG_FORUM_REMOVED, REMOVE_FORUM
     * and forumRemoveAction.
     */
    public static final String ACTION_FORUM_DELETED = "MSG_FORUM_DELETED";
    /**
     * "ACTION_SHARE_POST" is shared by eight names: this one, ACTION_SHARE_POST,
     * ACTION_SHOW_FORUM_CARD, BROADCAST_FORUM_OPTIONS, EVENT_CARD_MENU, MSG_FORUM_MENU,
     * SHOW_FORUM_MENU and shareAction.
     */
    public static final String ACTION_FORUM_MENU = "ACTION_SHARE_POST";
    public static final String ACTION_FORUM_REMOVED = "MSG_FORUM_DELETED";
    /**
     * "EVENT_COMMENT_INPUT" is shared by eight names: this one, ACTION_REPLY_FORUM,
     * BROADCAST_REPLY_FORUM, EVENT_COMMENT_INPUT, EVENT_REPLY_CARD, MSG_REPLY_FORUM, REPLY_FORUM
     * and replyToForumAction.
     */
    public static final String ACTION_FORUM_REPLY = "EVENT_COMMENT_INPUT";
    /**
     * "MSG_FORUM_UPDATED" is shared by seven names: this one, BROADCAST_FORUM_PRAISE,
     * EVENT_CARD_CHANGED, EVENT_FORUM_UPDATED, MSG_FORUM_UPDATED, UPDATE_FORUM and
     * forumDetailAction; forumChangedAction is not one of them.
     */
    public static final String ACTION_FORUM_UPDATED = "MSG_FORUM_UPDATED";
    public static final String ACTION_HIDE_MUSIC_FLOAT = "ACTION_HIDE_MUSIC_FLOAT";
    public static final String ACTION_IMAGES_SELECTED = "ACTION_IMAGES_SELECTED";
    public static final String ACTION_IMG_SELECTED = "ACTION_IMG_SELECTED";
    public static final String ACTION_LOGGED_ELSEWHERE = "ACTION_LOGGED_ELSEWHERE";
    public static final String ACTION_LOGIN = "ACTION_LOGIN";
    public static final String ACTION_MEDIA_SELECTED = "ACTION_MEDIA_SELECTED";
    public static final String ACTION_MOVE_GROUP = "ACTION_MOVE_GROUP";
    public static final String ACTION_MUSIC_FLOAT = "ACTION_MUSIC_FLOAT";
    public static final String ACTION_PB_BAOCHE_REPLY_NOTICE = "ACTION_PB_BAOCHE_REPLY_NOTICE";
    public static final String ACTION_PHONE_CONTACTS = "ACTION_PHONE_CONTACTS";
    public static final String ACTION_PHOTOS_PICKED = "ACTION_PHOTOS_PICKED";
    public static final String ACTION_RECOMMEND_FRIENDS = "ACTION_RECOMMEND_FRIENDS";
    public static final String ACTION_REMOVE_BLACKLIST = "ACTION_REMOVE_BLACKLIST";
    /**
     * ACTION_REPLIES_REMOVED, REMOVE_REPLIES and MSG_REPLIES_DELETED are three different texts;
     * only MSG_REPLIES_DELETED has an alias, intentMsgAction.
     */
    public static final String ACTION_REPLIES_REMOVED = "ACTION_REPLIES_REMOVED";
    /**
     * "MSG_REPLY_ADDED" is shared by this name, EVENT_REPLY_ADDED, MSG_REPLY_ADDED and
     * replyAddedAction; ADD_REPLY and BROADCAST_NEW_REPLY each have their own text.
     */
    public static final String ACTION_REPLY_ADDED = "MSG_REPLY_ADDED";
    /**
     * ACTION_REPLY_DELETED, BROADCAST_REPLY_DELETED, EVENT_REPLY_DELETED and MSG_REPLY_REMOVED
     * each carry their own text, so they are four separate events.
     */
    public static final String ACTION_REPLY_DELETED = "ACTION_REPLY_DELETED";
    public static final String ACTION_REPLY_FORUM = "EVENT_COMMENT_INPUT";
    /**
     * "EVENT_REPLY_MSG" is shared by seven names: this one, ACTION_REPLY_MSG_RECEIVED,
     * ADD_REPLY_FROM_MSG, BROADCAST_REPLY_MSG, EVENT_REPLY_MSG, MSG_REPLY_MSG_ADDED and
     * replyMsgAction.
     */
    public static final String ACTION_REPLY_MSG_ADDED = "EVENT_REPLY_MSG";
    public static final String ACTION_REPLY_MSG_RECEIVED = "EVENT_REPLY_MSG";
    public static final String ACTION_REPLY_POST = "ACTION_REPLY_POST";
    /**
     * "EVENT_REPLY_INPUT" is shared by seven names: this one, BROADCAST_REPLY_REPLY,
     * EVENT_REPLY_INPUT, EVENT_REPLY_REPLY, MSG_REPLY_TO_REPLY, REPLY_REPLY and
     * replyToReplyAction; ACTION_REPLY_POST above has its own text.
     */
    public static final String ACTION_REPLY_TO_REPLY = "EVENT_REPLY_INPUT";
    // 点帖子的分享：帖子条目发出、各帖子列表按自己的名字弹出菜单的是同一个事件（几个名字同值）
    public static final String ACTION_SHARE_POST = "ACTION_SHARE_POST";
    public static final String ACTION_SHOW_COMMUNITY = "ACTION_SHOW_COMMUNITY";
    public static final String ACTION_SHOW_FORUM_CARD = "ACTION_SHARE_POST";
    public static final String ACTION_SHOW_MUSIC_FLOAT = "ACTION_SHOW_MUSIC_FLOAT";
    public static final String ACTION_THEME_CHANGED = "ACTION_THEME_CHANGED";
    /**
     * ACTION_USER_UPDATED, EVENT_USER_INFO_CHANGED, USER_UPDATE_ACTION and userRefreshAction are
     * four different texts; only USER_UPDATE_ACTION has an alias, userInfoUpdatedAction.
     */
    public static final String ACTION_USER_UPDATED = "ACTION_USER_UPDATED";
    public static final String ACTION_VOICE_CLICK = "ACTION_VOICE_CLICK";
    public static final String ADD_FORUM = "ADD_FORUM";
    /**
     * KEY_ADD_TO_CART is defined as this constant, so both spell "ADD_GOODS_TO_CART".
     */
    public static final String ADD_GOODS_TO_CART = "ADD_GOODS_TO_CART";
    public static final String ADD_REPLY = "ADD_REPLY";
    public static final String ADD_REPLY_FROM_MSG = "EVENT_REPLY_MSG";
    public static final String ALBUM_PICK_ACTION = "ALBUM_PICK_ACTION";
    public static final String ASK_COLLECT_MCT = "ASK_COLLECT_MCT";
    /**
     * ACTION_BAOCHE_CREATED carries this same text.
     */
    public static final String BAOCHE_ADDED = "BAOCHE_ADDED";
    /**
     * BAOCHE_REMOVED is also the value of ACTION_PB_BAOCHE_DELETED, BBS_DELETED and
     * TAG_DELETE_POST, so those three names send and receive this same event.
     */
    public static final String BAOCHE_REMOVED = "BAOCHE_REMOVED";
    /**
     * Also reached through ACTION_BAOCHE_MODIFIED and ACTION_PB_BAOCHE_UPDATED.
     */
    public static final String BAOCHE_UPDATED = "BAOCHE_UPDATED";
    public static final String BBS_DISMISSED_EVENT = "BBS_DISMISSED_EVENT";
    public static final String BOOK_SUBMITTED = "BOOK_SUBMITTED";
    public static final String BROADCAST_ACTION_MCT_ORDER_CHANGE = "BROADCAST_ACTION_MCT_ORDER_CHANGE";
    /**
     * The _RUNNABLE name has its own text, so it is a different event from
     * BROADCAST_ACTION_MCT_ORDER_CHANGE.
     */
    public static final String BROADCAST_ACTION_MCT_ORDER_CHANGE_RUNNABLE = "BROADCAST_ACTION_MCT_ORDER_CHANGE_RUNNABLE";
    public static final String BROADCAST_FORUM_OPTIONS = "ACTION_SHARE_POST";
    public static final String BROADCAST_FORUM_PRAISE = "MSG_FORUM_UPDATED";
    public static final String BROADCAST_NEW_FORUM = "ADD_FORUM";
    public static final String BROADCAST_NEW_REPLY = "BROADCAST_NEW_REPLY";
    // 发帖成功：发帖页发出、各帖子列表接收的是同一个事件（ADD_FORUM 等几个名字同值）
    public static final String BROADCAST_POST_CREATED = "ADD_FORUM";
    public static final String BROADCAST_REPLY_DELETED = "BROADCAST_REPLY_DELETED";
    public static final String BROADCAST_REPLY_FORUM = "EVENT_COMMENT_INPUT";
    public static final String BROADCAST_REPLY_MSG = "EVENT_REPLY_MSG";
    public static final String BROADCAST_REPLY_REPLY = "EVENT_REPLY_INPUT";
    public static final String CART_CLEARED = "CART_CLEARED";
    public static final String CMD_DEL_POST = "CMD_DEL_POST";
    /**
     * COLLECTION_CHANGED and COLLECT_CHANGED differ in value, as do PB_COLLECT_CHANGE and
     * MSG_PB_COLLECT_CHANGED, so these are four separate collection events.
     */
    public static final String COLLECTION_CHANGED = "COLLECTION_CHANGED";
    public static final String COLLECT_CHANGED = "COLLECT_CHANGED";
    public static final String DATA_ERROR = "DATA_ERROR";
    public static final String EVENT_BBS_CHANGED = "EVENT_BBS_CHANGED";
    public static final String EVENT_BBS_INFO = "EVENT_BBS_INFO";
    public static final String EVENT_CARD_CHANGED = "MSG_FORUM_UPDATED";
    public static final String EVENT_CARD_CREATED = "ADD_FORUM";
    public static final String EVENT_CARD_DELETED = "MSG_FORUM_DELETED";
    public static final String EVENT_CARD_MENU = "ACTION_SHARE_POST";
    public static final String EVENT_CARD_REFRESH = "EVENT_CARD_REFRESH";
    public static final String EVENT_CHAT_REFRESH = "EVENT_CHAT_REFRESH";
    public static final String EVENT_CHECK_BBS_UPDATE = "EVENT_CHECK_BBS_UPDATE";
    public static final String EVENT_CHECK_VERSION = "EVENT_CHECK_VERSION";
    // 点帖子的回复：帖子条目发出、各帖子列表按自己的名字接收的是同一个事件（几个名字同值）
    public static final String EVENT_COMMENT_INPUT = "EVENT_COMMENT_INPUT";
    public static final String EVENT_DIAL_MERCHANT = "EVENT_DIAL_MERCHANT";
    public static final String EVENT_FEATURE_NOT_OPEN = "EVENT_FEATURE_NOT_OPEN";
    public static final String EVENT_FORUM_LIST = "ADD_FORUM";
    public static final String EVENT_FORUM_REMOVED = "MSG_FORUM_DELETED";
    public static final String EVENT_FORUM_UPDATED = "MSG_FORUM_UPDATED";
    public static final String EVENT_FRIEND_LIST = "EVENT_FRIEND_LIST";
    public static final String EVENT_FRIEND_REQUEST = "EVENT_FRIEND_REQUEST";
    public static final String EVENT_INTENT_MSG = "EVENT_INTENT_MSG";
    public static final String EVENT_NB_CREATED = "EVENT_NB_CREATED";
    public static final String EVENT_NB_INFO_UPDATED = "EVENT_NB_INFO_UPDATED";
    public static final String EVENT_OPEN_CIRCLE = "EVENT_OPEN_CIRCLE";
    public static final String EVENT_OPEN_FORUM_DETAIL = "EVENT_OPEN_FORUM_DETAIL";
    public static final String EVENT_ORDER_CANCELED = "EVENT_ORDER_CANCELED";
    public static final String EVENT_ORDER_CHANGED = "EVENT_ORDER_CHANGED";
    public static final String EVENT_PHOTOS_SELECTED = "EVENT_PHOTOS_SELECTED";
    public static final String EVENT_PULL_BBS_CARD = "EVENT_PULL_BBS_CARD";
    public static final String EVENT_PUSH_CARD = "EVENT_PUSH_CARD";
    public static final String EVENT_PUSH_NEW_CARD = "EVENT_PUSH_NEW_CARD";
    public static final String EVENT_QUIT_BBS = "EVENT_QUIT_BBS";
    public static final String EVENT_REFRESH_ALL = "EVENT_REFRESH_ALL";
    public static final String EVENT_REPLY_ADDED = "MSG_REPLY_ADDED";
    public static final String EVENT_REPLY_CARD = "EVENT_COMMENT_INPUT";
    public static final String EVENT_REPLY_DELETED = "EVENT_REPLY_DELETED";
    // 点帖子里的一条回复：回复条目发出、各帖子列表接收的是同一个事件（几个名字同值）
    public static final String EVENT_REPLY_INPUT = "EVENT_REPLY_INPUT";
    // 收到回复消息：校园页转发、各帖子列表把它加成回复的是同一个事件（几个名字同值）
    public static final String EVENT_REPLY_MSG = "EVENT_REPLY_MSG";
    /**
     * Only the _IN suffix separates it from EVENT_REPLY_MSG, but that is enough to make it a
     * different event.
     */
    public static final String EVENT_REPLY_MSG_IN = "EVENT_REPLY_MSG_IN";
    public static final String EVENT_REPLY_REPLY = "EVENT_REPLY_INPUT";
    public static final String EVENT_SHOW_FORUM = "EVENT_SHOW_FORUM";
    public static final String EVENT_SHOW_ROLE = "EVENT_SHOW_ROLE";
    public static final String EVENT_SUBMIT_SUGGESTION = "EVENT_SUBMIT_SUGGESTION";
    public static final String EVENT_SWITCH_COMMUNITY = "EVENT_SWITCH_COMMUNITY";
    public static final String EVENT_USER_INFO_CHANGED = "EVENT_USER_INFO_CHANGED";
    public static final String FINISH_SIGNAL = "FINISH_SIGNAL";
    public static final String FORUM_INFOS_UPDATE = "FORUM_INFOS_UPDATE";
    public static final String FORUM_TRANSPOND_ACTION = "FORUM_TRANSPOND_ACTION";
    public static final String IMAGE_PICKED_ACTION = "IMAGE_PICKED_ACTION";
    public static final String KEY_BBS_REMOVED = "KEY_BBS_REMOVED";
    public static final String KEY_BBS_TO_TOP = "KEY_BBS_TO_TOP";
    public static final String KEY_BBS_UPDATED = "KEY_BBS_UPDATED";
    public static final String LOAD_PARAM_FAIL = "LOAD_PARAM_FAIL";
    public static final String MEMBER_REMOVED_KEY = "MEMBER_REMOVED_KEY";
    public static final String MSG_BBS_JOINED = "MSG_BBS_JOINED";
    public static final String MSG_CHECK_UPDATE = "MSG_CHECK_UPDATE";
    public static final String MSG_CONTACTS_UPDATED = "MSG_CONTACTS_UPDATED";
    public static final String MSG_FORUM_ADDED = "ADD_FORUM";
    /**
     * Not an alias of MSG_FORUM_ADDED above: its own text makes it an event that the "ADD_FORUM"
     * receivers never see.
     */
    public static final String MSG_FORUM_CREATED = "MSG_FORUM_CREATED";
    // 删帖成功：帖子详情页发出、各帖子列表移出该帖的是同一个事件（几个名字同值）
    public static final String MSG_FORUM_DELETED = "MSG_FORUM_DELETED";
    public static final String MSG_FORUM_FORWARDED = "MSG_FORUM_FORWARDED";
    public static final String MSG_FORUM_MENU = "ACTION_SHARE_POST";
    public static final String MSG_FORUM_REMOVED = "MSG_FORUM_DELETED";
    public static final String MSG_FORUM_SCOPE_CHANGED = "MSG_FORUM_SCOPE_CHANGED";
    // 帖子更新（赞）：帖子详情页发出、各帖子列表更新该帖的是同一个事件（几个名字同值）
    public static final String MSG_FORUM_UPDATED = "MSG_FORUM_UPDATED";
    public static final String MSG_IMGS_SELECTED = "MSG_IMGS_SELECTED";
    public static final String MSG_MUSIC_SELECTED = "MSG_MUSIC_SELECTED";
    public static final String MSG_NEW_MESSAGE = "MSG_NEW_MESSAGE";
    public static final String MSG_PB_COLLECT_CHANGED = "MSG_PB_COLLECT_CHANGED";
    public static final String MSG_PB_POST_ADDED = "MSG_PB_POST_ADDED";
    /**
     * Also spelled BROADCAST_POST_DELETED, PB_POST_DELETED, PB_POST_REMOVE and
     * KEY_PB_POST_DELETED.
     */
    public static final String MSG_PB_POST_REMOVED = "MSG_PB_POST_REMOVED";
    /**
     * Also spelled PB_POST_UPDATE, PB_POST_UPDATED and POST_UPDATE_ACTION.
     */
    public static final String MSG_PB_POST_UPDATED = "MSG_PB_POST_UPDATED";
    // 删回复成功：帖子详情页发出、我的收藏移出这些回复的是同一个事件（几个名字同值）
    public static final String MSG_REPLIES_DELETED = "MSG_REPLIES_DELETED";
    public static final String MSG_REPLY_ADDED = "MSG_REPLY_ADDED";
    public static final String MSG_REPLY_FORUM = "EVENT_COMMENT_INPUT";
    public static final String MSG_REPLY_MSG_ADDED = "EVENT_REPLY_MSG";
    public static final String MSG_REPLY_REMOVED = "MSG_REPLY_REMOVED";
    public static final String MSG_REPLY_TO_REPLY = "EVENT_REPLY_INPUT";
    public static final String MSG_SECOND_HAND_ADDED = "MSG_SECOND_HAND_ADDED";
    /**
     * Also sent or received as MSG_SEARCH_SECOND_HAND_REMOVED, PB_SECOND_HAND_DELETE and
     * KEY_PB_SECOND_HAND_DELETED.
     */
    public static final String MSG_SECOND_HAND_REMOVED = "MSG_SECOND_HAND_REMOVED";
    /**
     * Its aliases MSG_SEARCH_SECOND_HAND_UPDATED and KEY_SECOND_HAND_UPDATED carry this text;
     * PB_SECOND_HAND_UPDATE below is a different event.
     */
    public static final String MSG_SECOND_HAND_UPDATED = "MSG_SECOND_HAND_UPDATED";
    public static final String NOTIFY_NB_PUBLISHED = "NOTIFY_NB_PUBLISHED";
    public static final String ORDER_DONE_PAGE = "ORDER_DONE_PAGE";
    public static final String PB_COLLECT_CHANGE = "PB_COLLECT_CHANGE";
    public static final String PB_RENT_ADD = "PB_RENT_ADD";
    public static final String PB_RENT_DETAIL = "PB_RENT_DETAIL";
    /**
     * PB_RENT_REMOVE is reused by BROADCAST_RENT_DELETED, PB_RENT_DELETED and
     * PB_RENT_SEARCH_REMOVE; PB_RENT_UPDATE by ACTION_RENT_UPDATE and PB_RENT_SEARCH_UPDATE; and
     * PB_RENT_ADD by ACTION_RENT_CREATE.
     */
    public static final String PB_RENT_REMOVE = "PB_RENT_REMOVE";
    public static final String PB_RENT_UPDATE = "PB_RENT_UPDATE";
    public static final String PB_SECOND_HAND_UPDATE = "PB_SECOND_HAND_UPDATE";
    public static final String PHONE_STATE_CHANGED = "PHONE_STATE_CHANGED";
    public static final String REMOVE_FORUM = "MSG_FORUM_DELETED";
    public static final String REMOVE_REPLIES = "REMOVE_REPLIES";
    public static final String REPLY_FORUM = "EVENT_COMMENT_INPUT";
    public static final String REPLY_INFOS_KEY = "REPLY_INFOS_KEY";
    public static final String REPLY_REPLY = "EVENT_REPLY_INPUT";
    public static final String ROLE_JOINED_KEY = "ROLE_JOINED_KEY";
    public static final String SHOW_FORUM_MENU = "ACTION_SHARE_POST";
    public static final String TAG_SKIP_REPLY_LOAD = "TAG_SKIP_REPLY_LOAD";
    public static final String UPDATE_FORUM = "MSG_FORUM_UPDATED";
    public static final String USER_UPDATE_ACTION = "USER_UPDATE_ACTION";
    public static final String VOTE_CHANGED_ACTION = "VOTE_CHANGED_ACTION";

    // 页面间传值的 key、偏好设置的 key
    public static final String ALBUM_EXTRA_KEY = "ALBUM_EXTRA_KEY";
    /**
     * Holds ACTION_ALBUM_UPDATED's text, so the key for the images and that broadcast's action are
     * the same string.
     */
    public static final String ALBUM_IMGS_KEY = ACTION_ALBUM_UPDATED; // 圈子相册保存后广播的图片
    public static final String ALBUM_PAGE = "ALBUM_PAGE";
    public static final String ALBUM_REQUEST_CODE = "ALBUM_REQUEST_CODE";
    public static final String ALBUM_VIEW_KEY = "ALBUM_VIEW_KEY";
    public static final String BBS_INFOS_KEY = "BBS_INFOS_KEY";
    public static final String BBS_INFO_KEY = "BBS_INFO_KEY";
    public static final String DATA_KEY_BBS = "DATA_KEY_BBS";
    public static final String DATA_KEY_COMMON = "DATA_KEY_COMMON";
    public static final String EXTRA_AD_INFOS = "EXTRA_AD_INFOS";
    public static final String EXTRA_AD_PHOTO = "EXTRA_AD_PHOTO";
    public static final String EXTRA_ALBUM = "EXTRA_ALBUM";
    public static final String EXTRA_ALBUM_DATA = "EXTRA_ALBUM_DATA";
    public static final String EXTRA_ALBUM_PARAMS = "EXTRA_ALBUM_PARAMS";
    public static final String EXTRA_BBS_INFO = "EXTRA_BBS_INFO";
    public static final String EXTRA_BBS_INFOS = "EXTRA_BBS_INFOS";
    public static final String EXTRA_BBS_LIST = "EXTRA_BBS_LIST";
    public static final String EXTRA_CREATE_POST = "EXTRA_CREATE_POST";
    public static final String EXTRA_DATA = "EXTRA_DATA";
    public static final String EXTRA_ENTER_LOGIN = "EXTRA_ENTER_LOGIN";
    public static final String EXTRA_FORUM_INFOS = "EXTRA_FORUM_INFOS";
    /** 选图页返回图片路径用的 key */
    public static final String EXTRA_IMAGE_PATH = "picturePath";
    public static final String EXTRA_IMG_PARAMS = "EXTRA_IMG_PARAMS";
    public static final String EXTRA_INFOS = "EXTRA_INFOS";
    public static final String EXTRA_INFOS_LIST = "EXTRA_INFOS_LIST";
    public static final String EXTRA_INVITE_ID = "EXTRA_INVITE_ID";
    public static final String EXTRA_KEY = "EXTRA_KEY";
    public static final String EXTRA_MEDIA_PICK = "EXTRA_MEDIA_PICK";
    public static final String EXTRA_MEMBERS = "EXTRA_MEMBERS";
    public static final String EXTRA_NAME_CARD = "EXTRA_NAME_CARD";
    public static final String EXTRA_NAME_CARD_USER = "EXTRA_NAME_CARD_USER";
    public static final String EXTRA_NB_INFOS = "EXTRA_NB_INFOS";
    public static final String EXTRA_PAGE_DATA = "EXTRA_PAGE_DATA";
    public static final String EXTRA_PAYLOAD = "EXTRA_PAYLOAD";
    public static final String EXTRA_PB_DETAIL = "EXTRA_PB_DETAIL";
    public static final String EXTRA_PB_EDIT = "EXTRA_PB_EDIT";
    public static final String EXTRA_PB_POST_EDIT = "EXTRA_PB_POST_EDIT";
    public static final String EXTRA_PB_POST_REPLY = "EXTRA_PB_POST_REPLY";
    public static final String EXTRA_PB_REPLY = "EXTRA_PB_REPLY";
    public static final String EXTRA_PHOTO_INFOS = "EXTRA_PHOTO_INFOS";
    public static final String EXTRA_RECOMMEND_ID = "EXTRA_RECOMMEND_ID";
    public static final String EXTRA_REPLY_TAB = "EXTRA_REPLY_TAB";
    public static final String EXTRA_SELECTED_COUNT = "EXTRA_SELECTED_COUNT";
    public static final String EXTRA_SELECTED_IDS = "EXTRA_SELECTED_IDS";
    public static final String EXTRA_SELECTED_NAMES = "EXTRA_SELECTED_NAMES";
    public static final String EXTRA_SELECT_MODE = "EXTRA_SELECT_MODE";
    public static final String EXTRA_SHOW_SPLASH = "EXTRA_SHOW_SPLASH";
    public static final String EXTRA_TRAVERSAL = "EXTRA_TRAVERSAL";
    public static final String EXTRA_USER = "EXTRA_USER";
    public static final String EXTRA_USER_CARD = "EXTRA_USER_CARD";
    public static final String EXTRA_USER_INFO = "EXTRA_USER_INFO";
    public static final String FEEDBACK_SHOWN = "FEEDBACK_SHOWN";
    public static final String FEEDBACK_SUBMITTED_PREFIX = "FEEDBACK_SUBMITTED_PREFIX";
    public static final String FLAG_MODIFY_POST = "FLAG_MODIFY_POST";
    public static final String FLAG_POST_DELETED = "FLAG_POST_DELETED";
    public static final String FLAG_REPLY_LIST = "FLAG_REPLY_LIST";
    public static final String GOODS_DETAIL = "GOODS_DETAIL";
    public static final String GUIDE_SHOWN = "GUIDE_SHOWN";
    public static final String IM_SERVER_KEY = "IM_SERVER_KEY";
    public static final String INTENT_DATA_KEY = "INTENT_DATA_KEY";
    public static final String INTENT_NAME_CARD = "INTENT_NAME_CARD";
    public static final String INTENT_PB_RENT_MODIFY = "INTENT_PB_RENT_MODIFY";
    public static final String INTENT_PB_RENT_REPLY = "INTENT_PB_RENT_REPLY";
    public static final String INTENT_PB_RENT_REPLY_LIST = "INTENT_PB_RENT_REPLY_LIST";
    /**
     * Shares EXTRA_RECOMMEND_ID's text, so the two names put and read the same intent extra.
     */
    public static final String INTENT_POST_ID = EXTRA_RECOMMEND_ID;
    public static final String INTENT_VIEW_DETAIL = "INTENT_VIEW_DETAIL";
    // 加入购物车：商品详情页发出、商家主页接收的是同一个事件（两个名字同值）
    public static final String KEY_ADD_TO_CART = ADD_GOODS_TO_CART;
    public static final String KEY_ALBUM = "KEY_ALBUM";
    public static final String KEY_ALBUM_DATA = "KEY_ALBUM_DATA";
    public static final String KEY_ALBUM_PARAMS = "KEY_ALBUM_PARAMS";
    public static final String KEY_ANONYMOUS_CHAT = "KEY_ANONYMOUS_CHAT";
    public static final String KEY_BAOCHE_INFOS = "KEY_BAOCHE_INFOS";
    public static final String KEY_BBS_CHECK_TIME = "KEY_BBS_CHECK_TIME";
    public static final String KEY_BBS_CREATE_POST = "KEY_BBS_CREATE_POST";
    public static final String KEY_BBS_INFO = "KEY_BBS_INFO";
    public static final String KEY_BBS_INFOS = "KEY_BBS_INFOS";
    public static final String KEY_BBS_LIST = "KEY_BBS_LIST";
    public static final String KEY_BBS_LONG_PRESS = "KEY_BBS_LONG_PRESS";
    public static final String KEY_BBS_MAIN = "KEY_BBS_MAIN";
    public static final String KEY_BBS_MAIN_PAGE = "KEY_BBS_MAIN_PAGE";
    public static final String KEY_BBS_NAME_CARD = "KEY_BBS_NAME_CARD";
    public static final String KEY_CALL_MERCHANT = "KEY_CALL_MERCHANT";
    public static final String KEY_CHAT_BG_PATH = "KEY_CHAT_BG_PATH";
    public static final String KEY_CHAT_REFRESH = "KEY_CHAT_REFRESH";
    public static final String KEY_CHAT_VISIBLE = "KEY_CHAT_VISIBLE";
    public static final String KEY_DATA = "KEY_DATA";
    public static final String KEY_DELETE_MERCHANT = "KEY_DELETE_MERCHANT";
    public static final String KEY_DETAIL = "KEY_DETAIL";
    public static final String KEY_DETAIL_INFO = "KEY_DETAIL_INFO";
    public static final String KEY_FIRST_RUN = "KEY_FIRST_RUN";
    public static final String KEY_FORUM = "KEY_FORUM";
    public static final String KEY_FORUM_ID = "KEY_FORUM_ID";
    public static final String KEY_FORUM_INFO = "KEY_FORUM_INFO";
    public static final String KEY_FROM_FAVORITE = "KEY_FROM_FAVORITE";
    public static final String KEY_FROM_MERCHANT = "KEY_FROM_MERCHANT";
    public static final String KEY_GOODS_DETAIL = "KEY_GOODS_DETAIL";
    public static final String KEY_GOOD_DETAIL = "KEY_GOOD_DETAIL";
    public static final String KEY_HOME_OPENED = "KEY_HOME_OPENED";
    public static final String KEY_IMGS_SELECT = "KEY_IMGS_SELECT";
    public static final String KEY_LAST_ACCOUNT = "KEY_LAST_ACCOUNT";
    public static final String KEY_LOGGED_IN = "KEY_LOGGED_IN";
    public static final String KEY_MCT_DETAIL = "KEY_MCT_DETAIL";
    public static final String KEY_MCT_MAIN_PAGE = "KEY_MCT_MAIN_PAGE";
    public static final String KEY_MERCHANT = "KEY_MERCHANT";
    public static final String KEY_MERCHANT_CHAT = "KEY_MERCHANT_CHAT";
    public static final String KEY_MERCHANT_EVALUATE = "KEY_MERCHANT_EVALUATE";
    public static final String KEY_MESSAGE_MERCHANT = "KEY_MESSAGE_MERCHANT";
    public static final String KEY_MODIFY_BAOCHE = "KEY_MODIFY_BAOCHE";
    public static final String KEY_NAME_CARD = "KEY_NAME_CARD";
    public static final String KEY_NAME_CARD_USER = "KEY_NAME_CARD_USER";
    /**
     * KEY_NB_INFO and nbInfoKey hold the text of EVENT_NB_INFO_UPDATED, so this key and that event
     * name are one string.
     */
    public static final String KEY_NB_INFO = "EVENT_NB_INFO_UPDATED";
    public static final String KEY_NB_INFOS = "KEY_NB_INFOS";
    public static final String KEY_NB_SEARCH = "KEY_NB_SEARCH";
    public static final String KEY_NETWORK_STATUS = "KEY_NETWORK_STATUS";
    public static final String KEY_NEW_POST_TIP = "KEY_NEW_POST_TIP";
    public static final String KEY_NOTICE_INFO = "KEY_NOTICE_INFO";
    public static final String KEY_NOTIFY_DATA = "KEY_NOTIFY_DATA";
    public static final String KEY_OPEN_FROM_NOTIFICATION = "KEY_OPEN_FROM_NOTIFICATION";
    public static final String KEY_ORDER_BOOK_DETAIL = "KEY_ORDER_BOOK_DETAIL";
    public static final String KEY_PAGE_EXTRA = "KEY_PAGE_EXTRA";
    public static final String KEY_PAGE_TYPE = "KEY_PAGE_TYPE";
    public static final String KEY_PASS_DATA = "KEY_PASS_DATA";
    public static final String KEY_PB_BAOCHE_INFOS = "KEY_PB_BAOCHE_INFOS";
    public static final String KEY_PB_POST_DETAIL = "KEY_PB_POST_DETAIL";
    public static final String KEY_PB_POST_EDIT = "KEY_PB_POST_EDIT";
    public static final String KEY_PB_POST_MODIFY = "KEY_PB_POST_MODIFY";
    public static final String KEY_PB_REPLY = "KEY_PB_REPLY";
    public static final String KEY_PB_SECOND_HAND_EDIT = "KEY_PB_SECOND_HAND_EDIT";
    public static final String KEY_PB_SECOND_HAND_REPLY = "KEY_PB_SECOND_HAND_REPLY";
    public static final String KEY_PB_SECOND_HAND_REPLY_LIST = "KEY_PB_SECOND_HAND_REPLY_LIST";
    public static final String KEY_POSTER_USER = "KEY_POSTER_USER";
    public static final String KEY_POST_DETAIL = "KEY_POST_DETAIL";
    public static final String KEY_POST_EDIT = "KEY_POST_EDIT";
    public static final String KEY_PRAISE_ID = "KEY_PRAISE_ID";
    public static final String KEY_PREVIEW = "KEY_PREVIEW";
    public static final String KEY_REMEMBER_PASSWORD = "KEY_REMEMBER_PASSWORD";
    public static final String KEY_RENT_EDIT = "KEY_RENT_EDIT";
    public static final String KEY_REPLY_INFOS = "KEY_REPLY_INFOS";
    public static final String KEY_REPLY_MSG = "KEY_REPLY_MSG";
    public static final String KEY_REQUEST_CODE = "KEY_REQUEST_CODE";
    public static final String KEY_SEARCH_CONTACTS = "KEY_SEARCH_CONTACTS";
    public static final String KEY_SECOND_HAND_INFO = "KEY_SECOND_HAND_INFO";
    public static final String KEY_SERIALIZED_CHAT_USER = "KEY_SERIALIZED_CHAT_USER";
    public static final String KEY_SIGN_IN_USER = "KEY_SIGN_IN_USER";
    public static final String KEY_SPLASH_SHOWN = "KEY_SPLASH_SHOWN";
    public static final String KEY_TICKET_MANAGER = "KEY_TICKET_MANAGER";
    public static final String KEY_TRANSPOND_MSG = "KEY_TRANSPOND_MSG";
    public static final String KEY_USER = "KEY_USER";
    public static final String KEY_USER_CARD = "KEY_USER_CARD";
    public static final String KEY_USER_CHAT = "KEY_USER_CHAT";
    public static final String KEY_USER_DETAIL = "KEY_USER_DETAIL";
    public static final String KEY_VERSION_CODE = "KEY_VERSION_CODE";
    public static final String KEY_VIEW_DATA = "KEY_VIEW_DATA";
    public static final String LAUNCH_COUNT = "LAUNCH_COUNT";
    public static final String LIST_KEY = "LIST_KEY";
    public static final String MAIN_COVER_PATH = "MAIN_COVER_PATH";
    public static final String MCT_ALL_GOODS = "MCT_ALL_GOODS";
    public static final String MCT_DETAIL = "MCT_DETAIL";
    public static final String MCT_EVALUATE = "MCT_EVALUATE";
    public static final String MCT_GOOD_DETAIL = "MCT_GOOD_DETAIL";
    public static final String MCT_ID = "MCT_ID";
    public static final String NAME_CARD_KEY = "NAME_CARD_KEY";
    public static final String NAME_CARD_USER = "NAME_CARD_USER";
    public static final String OPEN_NEWS_BY_ID = "OPEN_NEWS_BY_ID";
    public static final String ORDER_BOOK_DETAIL_KEY = "ORDER_BOOK_DETAIL_KEY";
    public static final String ORDER_DETAIL_KEY = "ORDER_DETAIL_KEY";
    public static final String PAGE_FROM_PROFILE = "PAGE_FROM_PROFILE";
    public static final String PAGE_IMG_AND_TEXT_AD = "PAGE_IMG_AND_TEXT_AD";
    public static final String PAGE_OPEN_FLAG = "PAGE_OPEN_FLAG";
    public static final String PAGE_ORG_BBS_NAME_CARD = "PAGE_ORG_BBS_NAME_CARD";
    public static final String PAGE_PB_POST_CREATE = "PAGE_PB_POST_CREATE";
    public static final String PAGE_PB_SECOND_HAND_POST_CREATE = "PAGE_PB_SECOND_HAND_POST_CREATE";
    public static final String PREF_CART_TYPE_HINT = "PREF_CART_TYPE_HINT";
    public static final String PREF_PENDING_FORWARD = "PREF_PENDING_FORWARD";
    public static final String PREF_PENDING_RECOMMEND = "PREF_PENDING_RECOMMEND";
    public static final String RATING_PROMPTED_PREFIX = "RATING_PROMPTED_PREFIX";
    public static final String REQUEST_CODE_ALBUM = "REQUEST_CODE_ALBUM";
    public static final String SAVED_TOKEN_A_KEY = "SAVED_TOKEN_A_KEY";
    public static final String SAVED_TOKEN_B_KEY = "SAVED_TOKEN_B_KEY";
    public static final String SCHEME_KEY_PREFIX = "SCHEME_KEY_PREFIX";
    public static final String SECRET_KEY = "SECRET_KEY";
    public static final String SHOW_DETAIL = "SHOW_DETAIL";
    public static final String SHOW_ORG_BBS = "SHOW_ORG_BBS";
    public static final String SHOW_USER_CARD = "SHOW_USER_CARD";
    public static final String SIGN_UP_KEY = "SIGN_UP_KEY";
    public static final String USER_EXTRA_KEY = "USER_EXTRA_KEY";
    public static final String USER_KEY = "USER_KEY";
    /**
     * Its value is a short code rather than the constant's name, as are the four MSG_ names a
     * little below. Match it through the constant, because searching for the name's text finds
     * nothing.
     */
    public static final String EXTRA_DEPARTMENT_BBS_LIST = "aV";
    /**
     * Another name for EXTRA_KEY, which seven more names in the block below also share.
     */
    public static final String albumKey = EXTRA_KEY;
    public static final String MSG_BBS_UPDATED = "cb";
    public static final String MSG_BBS_REMOVED = "ce";
    public static final String MSG_RELATED_REPLY_REMOVED = "cf";
    public static final String MSG_REPLY_UPDATED = "ch";
    /**
     * Has its own value, unlike forumDetailAction just below, which holds "MSG_FORUM_UPDATED" and
     * so joins the forum-update group.
     */
    public static final String forumChangedAction = "forumChangedAction";
    public static final String forumDetailAction = "MSG_FORUM_UPDATED";
    public static final String forumForwardKey = "forumForwardKey";
    public static final String forumLoadedAction = "forumLoadedAction";
    public static final String forumRemoveAction = "MSG_FORUM_DELETED";
    /**
     * Carries the text of MSG_REPLIES_DELETED and fires together with that event.
     */
    public static final String intentMsgAction = "MSG_REPLIES_DELETED";
    public static final String nbInfoKey = "EVENT_NB_INFO_UPDATED";
    public static final String pickedImgsAction = "pickedImgsAction";
    public static final String replyAddedAction = "MSG_REPLY_ADDED";
    public static final String replyMsgAction = "EVENT_REPLY_MSG";
    public static final String replyToForumAction = "EVENT_COMMENT_INPUT";
    public static final String replyToReplyAction = "EVENT_REPLY_INPUT";
    public static final String shareAction = "ACTION_SHARE_POST";
    /**
     * Equal to USER_UPDATE_ACTION, while userRefreshAction next to it has its own text.
     */
    public static final String userInfoUpdatedAction = USER_UPDATE_ACTION;
    public static final String userRefreshAction = "userRefreshAction";

    // 同一个 key 在不同页面里的名字
    public static final String EXTRA_DATA_KEY = EXTRA_KEY;
    public static final String INTENT_EXTRA_KEY = EXTRA_KEY;
    public static final String INTENT_KEY = EXTRA_KEY;
    public static final String KEY_INTENT_DATA = EXTRA_KEY;
    public static final String KEY_FLAG = EXTRA_KEY;
    public static final String KEY_EXTRA = EXTRA_KEY;
    public static final String KEY_PAGE_DATA = EXTRA_KEY;
    /**
     * Five names for EXTRA_SELECT_MODE's extra; the next three groups do the same for the selected
     * ids, names and count.
     */
    public static final String CONTACT_MODE_KEY = EXTRA_SELECT_MODE;
    public static final String EXTRA_SELECT_TYPE = EXTRA_SELECT_MODE;
    public static final String EXTRA_MODE = EXTRA_SELECT_MODE;
    public static final String INTENT_TYPE = EXTRA_SELECT_MODE;
    public static final String EXTRA_CONTACT_TYPE = EXTRA_SELECT_MODE;
    /**
     * EXTRA_SELECTED_IDS under five more names; ids put under EXTRA_AT_USER_IDS read back under
     * EXTRA_CALL_USERS.
     */
    public static final String EXTRA_USER_IDS = EXTRA_SELECTED_IDS;
    public static final String EXTRA_SELECTED_CONTACTS = EXTRA_SELECTED_IDS;
    public static final String EXTRA_CALL_USERS = EXTRA_SELECTED_IDS;
    public static final String EXTRA_AT_USER_IDS = EXTRA_SELECTED_IDS;
    public static final String KEY_AT_USER_IDS = EXTRA_SELECTED_IDS;
    public static final String AT_FRIEND_NAMES_KEY = EXTRA_SELECTED_NAMES;
    public static final String EXTRA_AT_USERS = EXTRA_SELECTED_NAMES;
    public static final String AT_USER_EXTRA = EXTRA_SELECTED_NAMES;
    public static final String intentExtraKey = EXTRA_SELECTED_NAMES;
    /**
     * Four names for EXTRA_SELECTED_COUNT, so any of them returns the same count extra.
     */
    public static final String AT_FRIEND_COUNT_KEY = EXTRA_SELECTED_COUNT;
    public static final String EXTRA_SELECT_COUNT = EXTRA_SELECTED_COUNT;
    public static final String EXTRA_AT_COUNT = EXTRA_SELECTED_COUNT;
    public static final String EXTRA_USER_COUNT = EXTRA_SELECTED_COUNT;
    /**
     * EXTRA_ATTACHMENT_PATH and EXTRA_PATH both resolve to "picturePath", so a path put under any
     * of the three names is read back under the others.
     */
    public static final String EXTRA_ATTACHMENT_PATH = EXTRA_IMAGE_PATH;
    public static final String EXTRA_PATH = EXTRA_IMAGE_PATH;
    public static final String ACTION_BAOCHE_CREATED = BAOCHE_ADDED;
    public static final String ACTION_BAOCHE_MODIFIED = BAOCHE_UPDATED;
    /**
     * Seven names from here through BROADCAST_ACTION resolve to "ACTION_BROADCAST":
     * ACTION_BASE_SERVICE, ACTION_DATA_BROADCAST, ACTION_DATA_UPDATE, ACTION_EVENT,
     * ACTION_NOTICE_UPDATE, ACTION_UPDATE and BROADCAST_ACTION are all one broadcast with
     * ACTION_BROADCAST itself.
     */
    public static final String ACTION_BASE_SERVICE = ACTION_BROADCAST;
    public static final String ACTION_DATA_BROADCAST = ACTION_BROADCAST;
    public static final String ACTION_DATA_UPDATE = ACTION_BROADCAST;
    public static final String ACTION_EVENT = ACTION_BROADCAST;
    /**
     * Music play and stop map onto the float show and hide actions, so ACTION_MUSIC_PLAY holds
     * ACTION_SHOW_MUSIC_FLOAT's text and ACTION_MUSIC_STOP holds ACTION_HIDE_MUSIC_FLOAT's.
     */
    public static final String ACTION_MUSIC_PLAY = ACTION_SHOW_MUSIC_FLOAT;
    public static final String ACTION_MUSIC_STOP = ACTION_HIDE_MUSIC_FLOAT;
    public static final String ACTION_NOTICE_UPDATE = ACTION_BROADCAST;
    /**
     * An action name that holds a key's text: ACTION_OPEN_CHAT, EXTRA_CHAT_USER, INTENT_CHAT_USER,
     * KEY_CHAT, KEY_CHAT_USER and KEY_USER_INFO all equal KEY_USER_CHAT.
     */
    public static final String ACTION_OPEN_CHAT = KEY_USER_CHAT;
    public static final String ACTION_PB_BAOCHE_DELETED = BAOCHE_REMOVED;
    public static final String ACTION_PB_BAOCHE_UPDATED = BAOCHE_UPDATED;
    public static final String ACTION_RENT_CREATE = PB_RENT_ADD;
    public static final String ACTION_RENT_UPDATE = PB_RENT_UPDATE;
    public static final String ACTION_UPDATE = ACTION_BROADCAST;
    public static final String BBS_DELETED = BAOCHE_REMOVED;
    public static final String BROADCAST_ACTION = ACTION_BROADCAST;
    public static final String BROADCAST_POST_DELETED = MSG_PB_POST_REMOVED;
    public static final String BROADCAST_RENT_DELETED = PB_RENT_REMOVE;
    /**
     * The EVENT_ names here and the KEY_CONTACT_ names below mirror the six contact actions, so
     * EVENT_ADD_BLACKLIST, KEY_CONTACT_ADD_BLACKLIST and ACTION_ADD_BLACKLIST are one string.
     */
    public static final String EVENT_ADD_BLACKLIST = ACTION_ADD_BLACKLIST;
    public static final String EVENT_ADD_CONTACT = ACTION_ADD_CONTACT;
    public static final String EVENT_CREATE_TEAM = ACTION_CREATE_TEAM;
    public static final String EVENT_DELETE_FRIEND = ACTION_DELETE_FRIEND;
    public static final String EVENT_MOVE_TO_GROUP = ACTION_MOVE_GROUP;
    public static final String EVENT_REMOVE_BLACKLIST = ACTION_REMOVE_BLACKLIST;
    public static final String MSG_SEARCH_SECOND_HAND_REMOVED = MSG_SECOND_HAND_REMOVED;
    public static final String MSG_SEARCH_SECOND_HAND_UPDATED = MSG_SECOND_HAND_UPDATED;
    public static final String PB_POST_COLLECT_CHANGED = MSG_PB_COLLECT_CHANGED;
    public static final String PB_POST_DELETED = MSG_PB_POST_REMOVED;
    public static final String PB_POST_REMOVE = MSG_PB_POST_REMOVED;
    public static final String PB_POST_UPDATE = MSG_PB_POST_UPDATED;
    public static final String PB_POST_UPDATED = MSG_PB_POST_UPDATED;
    public static final String PB_RENT_DELETED = PB_RENT_REMOVE;
    public static final String PB_RENT_SEARCH_REMOVE = PB_RENT_REMOVE;
    public static final String PB_RENT_SEARCH_UPDATE = PB_RENT_UPDATE;
    public static final String PB_SECOND_HAND_DELETE = MSG_SECOND_HAND_REMOVED;
    public static final String POST_CREATE_ACTION = MSG_PB_POST_ADDED;
    public static final String POST_ID_EXTRA = KEY_FORUM_ID;
    public static final String POST_UPDATE_ACTION = MSG_PB_POST_UPDATED;
    public static final String TAG_DELETE_POST = BAOCHE_REMOVED;
    /**
     * Holds KEY_ANONYMOUS_CHAT's text, which KEY_SECRET_CHAT_USER also shares.
     */
    public static final String EXTRA_CHAT_FROM_GROUP = KEY_ANONYMOUS_CHAT;
    public static final String EXTRA_CHAT_USER = KEY_USER_CHAT;
    public static final String EXTRA_CONTACT = KEY_TICKET_MANAGER;
    public static final String EXTRA_FIRST_LAUNCH = EXTRA_SHOW_SPLASH;
    public static final String EXTRA_LINK = OPEN_NEWS_BY_ID;
    /**
     * MCT_ID is shared by EXTRA_MCT_ID, KEY_MCT_ID, KEY_MERCHANT_ID, KEY_MERCHANT_MAIN and
     * SHOW_MERCHANT, so the merchant id travels under one key whichever name a page uses.
     */
    public static final String EXTRA_MCT_ID = MCT_ID;
    /**
     * EXTRA_REPLY_NOTICE, KEY_NOTICE_EXTRA and KEY_NOTICE_RENT_REPLY all read KEY_NOTICE_INFO's
     * extra.
     */
    public static final String EXTRA_REPLY_NOTICE = KEY_NOTICE_INFO;
    public static final String EXTRA_SCHOOL_MODIFY = PAGE_FROM_PROFILE;
    public static final String INTENT_CHAT_USER = KEY_USER_CHAT;
    public static final String KEY_CHAT = KEY_USER_CHAT;
    public static final String KEY_CHAT_USER = KEY_USER_CHAT;
    public static final String KEY_CONTACT_ADD_BLACKLIST = ACTION_ADD_BLACKLIST;
    public static final String KEY_CONTACT_ADD_FRIEND = ACTION_ADD_CONTACT;
    public static final String KEY_CONTACT_CREATE_TEAM = ACTION_CREATE_TEAM;
    public static final String KEY_CONTACT_DELETE_FRIEND = ACTION_DELETE_FRIEND;
    public static final String KEY_CONTACT_MOVE_GROUP = ACTION_MOVE_GROUP;
    public static final String KEY_CONTACT_REMOVE_BLACKLIST = ACTION_REMOVE_BLACKLIST;
    public static final String KEY_MCT_ID = MCT_ID;
    public static final String KEY_MERCHANT_ID = MCT_ID;
    public static final String KEY_MERCHANT_MAIN = MCT_ID;
    public static final String KEY_NOTICE_EXTRA = KEY_NOTICE_INFO;
    public static final String KEY_NOTICE_RENT_REPLY = KEY_NOTICE_INFO;
    public static final String KEY_PB_POST_DELETED = MSG_PB_POST_REMOVED;
    public static final String KEY_PB_RENT_INFO = PB_RENT_DETAIL;
    public static final String KEY_PB_SECOND_HAND_DELETED = MSG_SECOND_HAND_REMOVED;
    /**
     * Like POST_ID_EXTRA, an alias of KEY_FORUM_ID.
     */
    public static final String KEY_POST_ID = KEY_FORUM_ID;
    public static final String KEY_RENT_DETAIL = PB_RENT_DETAIL;
    public static final String KEY_REPLY_MSG_INFOS = KEY_REPLY_MSG;
    public static final String KEY_SECOND_HAND_ADDED = MSG_SECOND_HAND_ADDED;
    public static final String KEY_SECOND_HAND_UPDATED = MSG_SECOND_HAND_UPDATED;
    public static final String KEY_SECRET_CHAT_USER = KEY_ANONYMOUS_CHAT;
    public static final String KEY_USER_INFO = KEY_USER_CHAT;
    public static final String SHOW_MERCHANT = MCT_ID;

    // ============================ 类型名称 ============================ //

    /**
     * 圈子类型名称；未知类型返回空串，由界面隐藏类型一行。
     */
    public static String getBbsTypeName(int bbsType) {
        // The only known codes are 1 to 3 and 10001 to 10004; any other value, such as 4 or 10000,
        // falls to default and returns an empty string.
        switch (bbsType) {
        case 1:
            return "学生社团";
        case 2:
            return "学院";
        case 3:
            return "班级";
        case 10001:
            return "兴趣圈子";
        case 10002:
            return "话题圈子";
        case 10003:
            return "大杂烩圈子";
        case 10004:
            return "俱乐部圈子";
        default:
            return "";
        }
    }

    /**
     * 公告类型名称：发布页以 11 起编号，依次为讲座、文娱、体育、公益、社会、其他。
     */
    public static String getNbTypeName(int type) {
        // The array is rebuilt on every call. Type 11 maps to index 0, 讲座, and 16 maps to index 5,
        // 其他; anything below 11 or from 17 up also returns 其他, so type 16 and an unknown type read
        // the same.
        String[] names = { "讲座", "文娱", "体育", "公益", "社会", "其他" };
        if (type >= 11 && type < 11 + names.length) {
            return names[type - 11];
        }
        return "其他";
    }

    /**
     * 货架类型名称：0 预约，1 点单，2 展示。
     */
    public static String getShelfTypeName(int type) {
        // Codes here start at 0, while getOrderStatusText below uses 2 for 预约 and 3 for 点单, so the
        // two methods' numbers are not interchangeable.
        switch (type) {
        case 0:
            return "预约";
        case 1:
            return "点单";
        case 2:
            return "展示";
        default:
            return "";
        }
    }

    /**
     * 订单状态说明，状态值与类型值同 Order 里的定义。
     */
    public static String getOrderStatusText(int status, int type) {
        // Any type other than 2 or 3, including 0 and 1, gets the generic 订单. For example, status
        // 1 with type 3 gives 点单已被商家接受, and status 7 gives an empty string whatever the type.
        String name = type == 2 ? "预约" : (type == 3 ? "点单" : "订单");
        switch (status) {
        case 0:
            return name + "等待商家处理";
        case 1:
            return name + "已被商家接受";
        case 2:
            return name + "已被商家拒绝";
        case 3:
            return name + "已完成";
        case 4:
            return name + "已超时";
        case 5:
            return name + "已被用户删除";
        case 6:
            return name + "已被商家删除";
        default:
            return "";
        }
    }
}
