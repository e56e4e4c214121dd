/*
 * Application object sitting above App that holds the state shared across the process by the page
 * classes. That state covers the current user and its school fields, screen sizes, a static
 * key-to-object map for handing objects to pages and broadcast receivers, the cart, players, theme
 * colours, and settings flags kept in AppPreferences. Many public fields are aliases: several
 * names point at the same map, list or array, so a write through one name is seen through all of
 * them, and many methods only forward to one implementation. onCreate prepares preferences, the
 * version code and the nine colour schemes that changeTheme indexes. Objects reach pages or
 * receivers in two steps: the object is put into dataMap under a key, only the key travels in an
 * Intent, and the receiver looks the object up by that key.
 */
package com.weltalor.global;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.weltalor.adapter.AppPreferences;
import com.weltalor.bean.BaseInfos;
import com.weltalor.bean.BlockInfos;
import com.weltalor.bean.Community;
import com.weltalor.bean.FindInfos;
import com.weltalor.bean.Module;
import com.weltalor.bean.NewsAdInfo;
import com.weltalor.bean.SecretInfos;
import com.weltalor.bean.Shelf;
import com.weltalor.bean.User;
import com.weltalor.bean.UserBaseInfos;
import com.weltalor.bean.UserVoInfo;
import com.weltalor.page.ActivityBase;
import com.weltalor.page.BaseService;
import com.weltalor.utils.JSONUtils;
import com.weltalor.view.widget.MusicPlayer;
import com.weltalor.view.widget.WgCartBar;
import com.weltalor.view.widget.WgCreatePostFloat;
import com.weltalor.view.widget.WgMusicFloat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wk.frame.app.AppConfig;

/**
 * 应用对象（清单里登记的就是它）：在 App 之上保存页面一代（page.*）共用的当前用户、屏幕尺寸、
 * 页面间传值、购物车、播放器、主题和消息设置，并提供打开页面、发送广播的便捷方法。
 */
public class AppContext extends App {

    // ============================ 全局状态 ============================ //
    /** 页面前后台状态：ActivityBase 在 onResume 置 0，onPause 置 1；主页在前台时为 2，消息中心为 4 */
    public static int launchCount = 0;
    /** 主页当前页签状态，2 表示卡片页 */
    public static int pageState = 0;
    /** 当前用户在圈子里的角色，2 表示匿名 */
    public static int roleType = 0;
    /** 聊天页当前的页面类型 */
    public static int currentPageType = 0;
    /** 正在聊天的用户 id，新消息到达时据此决定是否提醒 */
    public static String currentChatUserId = "";
    /** 下载完成等提醒用的长振动 */
    public static long[] vibrateLongPattern = { 0, 300, 200, 300 };

    /**
     * 页面之间、页面与广播接收者之间传递对象的表：发送方以 key 放入，接收方按同一 key 取出。
     * 各处代码用不同的名字读它，下面这些字段指向同一张表。
     */
    public static final Map<String, Object> dataMap = new HashMap<String, Object>();
    /**
     * Every field from here to eventObjects holds the same HashMap as the static dataMap, not a
     * copy. A put through pageParams can be read through extras, and clearSession's
     * dataMap.clear() empties all of these names at once.
     */
    public final Map<String, Object> extras = dataMap;
    public final Map<String, Object> dataCache = dataMap;
    public final Map<String, Object> sharedData = dataMap;
    public final Map<String, Object> transferData = dataMap;
    public final Map<String, Object> transferMap = dataMap;
    public final Map<String, Object> userCache = dataMap;
    public final Map<String, Object> pageParams = dataMap;
    public final Map<String, Object> pageParamsMap = dataMap;
    public final Map<String, Object> pageArgs = dataMap;
    public final Map<String, Object> intentCache = dataMap;
    public final Map<String, Object> pageExtras = dataMap;
    public final Map<String, Object> pageData = dataMap;
    public final Map<String, Object> extraData = dataMap;
    public final Map<String, Object> nbInfoCache = dataMap;
    public final Map<String, Object> cache = dataMap;
    public final Map<String, Object> intentMsgMap = dataMap;
    public final Map<String, Object> transferObjects = dataMap;
    public final Map<String, Object> pageDataMap = dataMap;
    public final Map<String, Object> eventObjects = dataMap;

    /** 选图页选中的图片路径，各页面以不同的名字读写同一个列表 */
    public final List<String> recentKeys = new ArrayList<String>();
    /**
     * These five names hold the same list object as recentKeys, so adding a path through one name
     * shows up through the others.
     */
    public final List<String> selectedImagePaths = recentKeys;
    public final List<String> selectedImgPaths = recentKeys;
    public final List<String> selectedPaths = recentKeys;
    public final List<String> pickedPhotoPaths = recentKeys;
    public final List<String> pickedImagePaths = recentKeys;

    /** 板块 id 到板块信息 */
    public final Map<Integer, BlockInfos> blockInfosMap = new HashMap<Integer, BlockInfos>();
    /**
     * pbBlocks and blockList are further references to blockInfosMap, not separate maps.
     */
    public final Map<Integer, BlockInfos> pbBlocks = blockInfosMap;
    /** 商户列表页的板块，以板块 id 取（同 blockInfosMap） */
    public final Map<Integer, BlockInfos> blockList = blockInfosMap;

    /** 配色表（九套），以主题序号取用 */
    public final List<int[]> gridPositions = new ArrayList<int[]>();
    /**
     * themeColorMap is the same list as gridPositions. onCreate fills it with nine schemes in a
     * fixed order, and changeTheme uses its size as the upper bound for a valid position.
     */
    public final List<int[]> themeColorMap = gridPositions;
    /** 注册流程使用的配色 */
    public int[] currentTheme = AppConstants.DEFAULT_THEME;
    /** 当前主题序号 */
    public int userType = 0;
    /**
     * userType, themeIndex and saveDlgIconRes are all set to the same chosen position by
     * changeTheme.
     */
    public int themeIndex = 0;
    public int saveDlgIconRes = 0;
    /** 当前主题的配色，对话框以这些名字读取；换主题时一起更新 */
    public int[] themeColors = AppConstants.DEFAULT_THEME;
    /**
     * changeTheme assigns these fields the very array stored in gridPositions, not a copy, so
     * writing into an element of one of them also changes that scheme in the list.
     */
    public int[] dialogColors = AppConstants.DEFAULT_THEME;
    public int[] defaultColors = AppConstants.DEFAULT_THEME;
    public int[] topActivity = AppConstants.DEFAULT_THEME;
    public int[] userId = AppConstants.DEFAULT_THEME;

    /** 购物车：商品 id 到购物项，几个名字是同一张表 */
    public final Map<Integer, WgCartBar.CartItem> cartItems = new HashMap<Integer, WgCartBar.CartItem>();
    /**
     * cartMap and selectedGoods are the same map as cartItems, keyed by goods id; clearSession
     * empties it through cartItems.clear().
     */
    public final Map<Integer, WgCartBar.CartItem> cartMap = cartItems;
    public final Map<Integer, WgCartBar.CartItem> selectedGoods = cartItems;
    /**
     * One WgCartBar is created in onCreate and reused for the whole process; nothing here replaces
     * it.
     */
    public WgCartBar cartBar;
    /** 商户的货架 */
    public List<Shelf> shelves = new ArrayList<Shelf>();
    /** 拨打过电话的商户 */
    private final List<Integer> merchantCallRecords = new ArrayList<Integer>();
    /**
     * -1 means no merchant is waiting to be recorded. setCallMerchantId arms it, and the next
     * callPhone with a non-empty number records the id once and resets the value to -1.
     */
    private int callMerchantId = -1;

    /** 播放器：音乐、语音和视频页各自持有一个 */
    public MusicPlayer musicPlayer;
    public MusicPlayer topWidget;
    public MusicPlayer bottomWidget;
    public MusicPlayer player;
    public boolean playingVoice = false;
    public boolean isVoicePlaying = false;
    public WgMusicFloat musicFloat;
    public WgMusicFloat floatView;
    public WgCreatePostFloat postFloat;

    /** 用户基本信息（备注名等）缓存：用户 id 到 UserBaseInfos */
    public final Map<String, UserBaseInfos> baseInfoCache = new HashMap<String, UserBaseInfos>();

    /** 主页相关 */
    public int pageSize = 20;
    public int mainHeight = 0;
    public int retryTimes = 0;
    public String lastPath;
    public String communityIds = "";
    public List<Community> communities;
    private final List<NewsAdInfo> adList = new ArrayList<NewsAdInfo>();
    private List<FindInfos> findInfos = new ArrayList<FindInfos>();
    private boolean mainLaunched = false;
    private boolean ready = false;
    private boolean online = false;
    private int refreshFlag = 0;
    private ActivityBase homeActivity;

    // ============================ 用户 ============================ //
    private SecretInfos secretInfos;
    /** 即时通讯的连接令牌 */
    private String imToken = "";
    /**
     * Created lazily by getBaseInfos, so it is null until the first getter call.
     */
    private BaseInfos baseInfos;

    @Override
    public void onCreate() {
        // super.onCreate() comes first so App's own setup is done before preferences and toasts
        // are initialised; later setters in this class read and write through AppPreferences.
        super.onCreate();
        AppPreferences.init(this);
        ToastUtil.init(this);
        // 请求里上报的版本号取自安装包
        if (loadPackageInfo() != null) {
            AppConstants.versionCode = pInfo.versionCode;
            AppConstants.cVersion = String.valueOf(pInfo.versionCode);
        }
        // 九套配色，顺序同 InitBaseDataTask；先放好，页面在那个任务跑完之前也能取到配色
        int[][] schemes = { AppConstants.TAB_FRIENDS, AppConstants.TAB_WORK_CIRCLE, AppConstants.TAB_CLASSROOM,
                AppConstants.TAB_DYNAMIC, AppConstants.TAB_LIFE, AppConstants.TAB_CAMPUS, AppConstants.TAB_CHAT,
                AppConstants.TAB_SETTINGS, AppConstants.TAB_HAOBA };
        // With only these nine entries in the list, index 0 is TAB_FRIENDS and index 8 is
        // TAB_HAOBA, so changeTheme accepts positions 0 to 8.
        for (int[] scheme : schemes) {
            gridPositions.add(scheme);
        }
        // 购物车条各商家页共用一个，页面打开时挂到自己的购物车里
        cartBar = new WgCartBar(this);
    }

    // 当前用户即 App 的 getCurrentUser（UserVoInfo 是 User 的子类，两代页面共用一个对象）

    /**
     * 当前用户。登录页也直接给这个字段赋值，下次取用户时换成所赋的用户。
     */
    public User currentUser;
    /**
     * Remembers the object that updateNetworkType last returned. A later direct assignment to
     * currentUser can then be spotted by reference comparison.
     */
    private User adoptedUser;

    @Override
    public UserVoInfo updateNetworkType() {
        // The identity check (!=, not equals) catches a new object assigned to currentUser from
        // outside. That object is converted and handed to App before super builds the returned
        // user, so the assignment is not lost.
        if (currentUser != null && currentUser != adoptedUser) {
            setUserInfo(toUserVo(currentUser));
        }
        UserVoInfo user = super.updateNetworkType();
        // 当前用户带着嘻游圈的当前身份（loadSecret 的那个）
        user.setSecretInfos(secretInfos);
        // Both fields point at the returned object afterwards, so the next call skips the
        // conversion unless currentUser is reassigned again.
        currentUser = user;
        adoptedUser = user;
        return user;
    }

    public User getUserVo() {
        return getCurrentUser();
    }

    public User getProfile() {
        return getCurrentUser();
    }

    public void setCurrentUser(User user) {
        // communityIds is recomputed from the user App now holds, so the cached string matches the
        // new user. This path uses setUserInfo and does not copy the login token into
        // AppConstants.
        setUserInfo(toUserVo(user));
        communityIds = getCommunityIdsOf(getCurrentUser());
    }

    /**
     * 登录后 App 把令牌记在 AppConfig.userKey，HttpHelper 等读的是 AppConstants.token，这里同步过去。
     */
    @Override
    public void updateUserInfo(UserVoInfo uinfo) {
        // super runs first so AppConfig.userKey already holds the new token when it is copied into
        // AppConstants.token.
        super.updateUserInfo(uinfo);
        AppConstants.token = AppConfig.userKey;
    }

    /** 登录令牌 */
    public String getToken() {
        return AppConstants.token;
    }

    @Override
    public void logout2() {
        super.logout2();
        // Copied after super.logout2() so AppConstants.token reflects whatever value App left in
        // userKey.
        AppConstants.token = AppConfig.userKey;
    }

    /**
     * 页面一代的 User 转成当前用户：字段原样带过去，账号、昵称、头像取 User 的用户名、姓名、头像。
     */
    private UserVoInfo toUserVo(User user) {
        // A null user becomes an empty UserVoInfo, and a UserVoInfo is returned as the same object
        // without copying.
        if (user == null) {
            return new UserVoInfo();
        }
        if (user instanceof UserVoInfo) {
            return (UserVoInfo) user;
        }
        // Any other User is copied by a JSON round trip, so only fields with matching JSON names
        // carry over. If parsing yields null, a blank UserVoInfo gets just the three fields set
        // below.
        UserVoInfo vo = JSONUtils.fromJson(user.toJsonStr(), UserVoInfo.class);
        if (vo == null) {
            vo = new UserVoInfo();
        }
        vo.setAccount(user.getUserId());
        vo.setNickName(user.getUserName());
        vo.setHeadImg(user.getProfileImgs());
        return vo;
    }

    /** 登录或注册成功后保存登录用户 */
    public void setLoginUser(User user) {
        // 登录的用户经 App 记下令牌，两代页面的请求都带上它；App 见 IM 令牌换了，连接 IM
        updateUserInfo(toUserVo(user));
        communityIds = getCommunityIdsOf(getCurrentUser());
    }

    /** 记下是否已登录，下次启动据此直接进入主页 */
    public void setLogin(boolean loggedIn) {
        // Only the flag is stored here; the user itself is not written to preferences.
        AppPreferences.getInstance(this).putBoolean(AppConstants.KEY_LOGGED_IN, loggedIn);
    }

    /**
     * 登录成功后由资料生成当前用户；资料为空时给一个空用户。
     */
    public User buildUser(User profile) {
        // A non-null profile is returned as the same object, not copied.
        return profile == null ? new User() : profile;
    }

    public SecretInfos loadSecret() {
        return secretInfos;
    }

    public SecretInfos getNickInfo() {
        return secretInfos;
    }

    public void setSecret(SecretInfos secret) {
        secretInfos = secret;
    }

    /** 即时通讯令牌（页面重建时以 "ryToken" 保存和恢复） */
    public String getSchoolName() {
        return imToken;
    }

    public void setSchoolName(String token) {
        // A null token is stored as "", so the token getters never return null.
        imToken = token == null ? "" : token;
    }

    public String getChatToken() {
        return imToken;
    }

    public String getSchoolName(User user) {
        return getCommunityName(user);
    }

    /**
     * 当前用户的类别，"2" 的用户在二手板块发布的是物品交换。
     */
    public String getBlockType() {
        String type = getCurrentUser().getType();
        // A missing type comes back as "", so comparisons such as "2".equals(...) need no null
        // check.
        return type == null ? "" : type;
    }

    public String getClientType() {
        return getBlockType();
    }

    public void clearSession() {
        // The session is replaced with an empty UserVoInfo through setUserInfo rather than
        // updateUserInfo, which is why the token is cleared by hand below.
        setUserInfo(new UserVoInfo());
        secretInfos = null;
        imToken = "";
        communityIds = "";
        communities = null;
        cartItems.clear();
        // Clears every alias of dataMap. The image path list, block map, user info cache and ad
        // list are left as they are.
        dataMap.clear();
        // The chained assignment empties both token copies at once, so code reading either one
        // sees no login.
        AppConfig.userKey = AppConstants.token = "";
        AppConstants.clientUser = "";
    }

    /**
     * 以账号密码登录，结果由 httpHelper 的监听按 requestCode 返回。
     */
    public void login(String account, String password, int requestCode, HttpHelper httpHelper) {
        RequestParams params = new RequestParams();
        params.put("account", account);
        params.put("password", password);
        params.put("deviceId", deviceId);
        // clientUser is set before the request is sent, so it holds the account even if the login
        // later fails.
        AppConstants.clientUser = account;
        httpHelper.sendRequest(ApiEndpoints.loginUrl, params, requestCode);
    }

    public void fetchData(String account, String password, int requestCode, HttpHelper httpHelper) {
        login(account, password, requestCode, httpHelper);
    }

    /** 拼在网页地址后的令牌参数 */
    public String buildTokenQuery() {
        // Starts with "&", so it is meant to be appended to a URL that already has a query. With
        // token "abc" and versionCode 37 the result begins "&token=abc&cVersion=37&cOsType=". It
        // uses the int versionCode, not cVersion.
        return "&token=" + AppConstants.token + "&cVersion=" + AppConstants.versionCode + "&cOsType="
                + AppConstants.osType;
    }

    // ============================ 学校（社区） ============================ //
    public String getCommunityIdsOf(User user) {
        // A null user or null community_ids gives "", so callers can split or search the result
        // without a null check.
        if (user == null || user.getCommunity_ids() == null) {
            return "";
        }
        return user.getCommunity_ids();
    }

    public String getCommunityIds() {
        return getCommunityIdsOf(getCurrentUser());
    }

    public String getCommunityParam(User user) {
        return getCommunityIdsOf(user);
    }

    /**
     * 用户所在学校的 id：community_ids 以逗号分隔时取第一个。
     */
    public String getCommunityId(User user) {
        String ids = getCommunityIdsOf(user);
        // For example "12,15" gives "12", "12" gives "12", and "" gives "".
        int comma = ids.indexOf(',');
        return comma >= 0 ? ids.substring(0, comma) : ids;
    }

    public String getCommId(User user) {
        return getCommunityId(user);
    }

    public String getCurrentCommId() {
        return getCommunityId(getCurrentUser());
    }

    public String getCommunityName(User user) {
        if (user == null || user.getCommunityDescription() == null) {
            return "";
        }
        return user.getCommunityDescription();
    }

    public String getCommunityError(User user) {
        return getCommunityName(user);
    }

    /** 标题栏显示的当前学校名 */
    public String getCurrentCommunityError() {
        return getCommunityName(getCurrentUser());
    }

    public String getCityId(User user) {
        return user == null || user.getCityId() == null ? "" : user.getCityId();
    }

    public String getCityIdOf(User user) {
        return getCityId(user);
    }

    public String getCityName(User user) {
        return user == null || user.getCityName() == null ? "" : user.getCityName();
    }

    public String getDistrictId(User user) {
        return user == null || user.getDistictId() == null ? "" : user.getDistictId();
    }

    public String getAreaId(User user) {
        return getDistrictId(user);
    }

    private boolean containsCommunity(int communityId) {
        // Each comma-separated id is trimmed and compared as text. With ids "12, 15", community 15
        // matches " 15" after trimming, but "015" would not match 15. With empty ids, split yields
        // one empty string, so no id matches.
        for (String id : getCommunityIds().split(",")) {
            if (id.trim().equals(String.valueOf(communityId))) {
                return true;
            }
        }
        return false;
    }

    public boolean isInCommunity(int communityId) {
        return containsCommunity(communityId);
    }

    public boolean isCommunityMember(int communityId) {
        return containsCommunity(communityId);
    }

    /**
     * 管理员身份由服务端在用户类别里标为 "2"（帖子详情页的管理菜单同样认 "2"），且须是本校。
     */
    public boolean isCommunityManager(int communityId) {
        // The type check runs first; the membership test only runs for users whose type is "2".
        return "2".equals(getCurrentUser().getType()) && containsCommunity(communityId);
    }

    /**
     * 切换学校：写入当前用户，并清掉按学校缓存的广告。
     */
    public void updateCommunity(String communityId, String communityName, String cityId, String cityName) {
        // The current user object is changed in place, so anything holding that same object sees
        // the new school at once. Ads are cleared because they are cached per school.
        User user = getCurrentUser();
        user.setCommunity_ids(communityId);
        user.setCommunityDescription(communityName);
        user.setCityId(cityId);
        user.setCityName(cityName);
        communityIds = getCommunityIdsOf(user);
        adList.clear();
    }

    public void saveCommunity(String communityId, String communityName, String cityId, String cityName) {
        // Update runs before save because saveCommunityInfo reads the ids and name back from the
        // current user.
        updateCommunity(communityId, communityName, cityId, cityName);
        saveCommunityInfo();
    }

    public void setCommunity(String communityId, String communityName) {
        // Only the school changes; the user's current city id and name are passed through
        // unchanged.
        updateCommunity(communityId, communityName, getCurrentUser().getCityId(), getCurrentUser().getCityName());
    }

    /** 把当前学校记入偏好设置，下次启动沿用 */
    public void saveCommunityInfo() {
        AppPreferences prefs = AppPreferences.getInstance(this);
        // Stored under "community_ids" and "community_name"; city fields are not saved here.
        prefs.putString("community_ids", getCurrentUser().getCommunity_ids());
        prefs.putString("community_name", getCurrentUser().getCommunityDescription());
    }

    /** 发现页的功能模块，由服务端下发 */
    private List<Module> modules;

    public boolean hasModules() {
        // False both when the server list was never set (null) and when it is empty.
        return modules != null && !modules.isEmpty();
    }

    public List<Module> getModules() {
        return modules;
    }

    public void setModules(List<Module> list) {
        modules = list;
    }

    /** 清掉缓存的学校列表，校园圈页面打开时重新加载 */
    public void resetSchoolCircle() {
        communities = null;
    }

    public List<NewsAdInfo> getAdList() {
        return adList;
    }

    public void saveAdList(List<NewsAdInfo> list) {
        // If the caller passes adList itself, clearing first would wipe the source before addAll,
        // so that case is skipped. Otherwise the items are copied, and later changes to the
        // caller's list do not reach adList. A null list just empties it.
        if (list != adList) {
            adList.clear();
            if (list != null) {
                adList.addAll(list);
            }
        }
    }

    public void saveFindInfos(List<FindInfos> list) {
        // Keeps the caller's list by reference, with null replaced by a new empty list.
        findInfos = list == null ? new ArrayList<FindInfos>() : list;
    }

    // ============================ 屏幕尺寸 ============================ //
    /**
     * 屏幕与常用尺寸。scrW 为 0 表示还没初始化，第一个页面据此启动 InitBaseDataTask 来填写。
     */
    public BaseInfos getBaseInfos() {
        // The first call creates an empty BaseInfos, whose scrW of 0 is what marks it as not yet
        // filled. Later calls return that same instance.
        if (baseInfos == null) {
            baseInfos = new BaseInfos();
        }
        return baseInfos;
    }

    /**
     * Every getter from here down to config() returns the one object built by getBaseInfos, so
     * they are interchangeable.
     */
    public BaseInfos getBaseInfosSmall() {
        return getBaseInfos();
    }

    public BaseInfos getScreenInfo() {
        return getBaseInfos();
    }

    public BaseInfos getScreenParams() {
        return getBaseInfos();
    }

    public BaseInfos getScreenConfig() {
        return getBaseInfos();
    }

    public BaseInfos getUiConfig() {
        return getBaseInfos();
    }

    public BaseInfos getUiSizes() {
        return getBaseInfos();
    }

    public BaseInfos getUiParams() {
        return getBaseInfos();
    }

    public BaseInfos getDimens() {
        return getBaseInfos();
    }

    public BaseInfos getSizeConfig() {
        return getBaseInfos();
    }

    public BaseInfos getDisplayParams() {
        return getBaseInfos();
    }

    public BaseInfos getDisplayConfig() {
        return getBaseInfos();
    }

    public BaseInfos getDisplayMetrics() {
        return getBaseInfos();
    }

    public BaseInfos getDeviceInfos() {
        return getBaseInfos();
    }

    public BaseInfos getDeviceInfo() {
        return getBaseInfos();
    }

    public BaseInfos getImageSettings() {
        return getBaseInfos();
    }

    public BaseInfos config() {
        return getBaseInfos();
    }

    /**
     * All four map getters below return the same baseInfoCache instance.
     */
    public Map<String, UserBaseInfos> getBaseInfoCache() {
        return baseInfoCache;
    }

    /** 用户 id 到 UserBaseInfos（备注名等） */
    public Map<String, UserBaseInfos> getUserBaseInfosMap() {
        return baseInfoCache;
    }

    public Map<String, UserBaseInfos> getUserMap() {
        return baseInfoCache;
    }

    public Map<String, UserBaseInfos> getFriendMap() {
        return baseInfoCache;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    /**
     * Both package getters forward to loadPackageInfo with no caching of their own here.
     */
    public PackageInfo getPackageInfo2() {
        return loadPackageInfo();
    }

    public PackageInfo getPackageInfo() {
        return loadPackageInfo();
    }

    // ============================ 页面 ============================ //
    public void setMainActivity(ActivityBase activity) {
        homeActivity = activity;
    }

    public ActivityBase getHomeActivity() {
        return homeActivity;
    }

    public void setMainLaunched(boolean launched) {
        mainLaunched = launched;
    }

    public void onMainPageReady() {
        // Sets both flags together, unlike setMainLaunched and setReady, which change one each.
        mainLaunched = true;
        ready = true;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setRefreshFlag(int flag) {
        refreshFlag = flag;
    }

    /**
     * 把 extra 以 key 放入传值表，再以 key 打开页面；目标页在 onCreate 按 EXTRA_KEY 取回。
     */
    public void startPageWithExtra(Class<?> cls, String key, Object extra) {
        Intent intent = new Intent(this, cls);
        // The page is started from the application context rather than an Activity, and Android
        // needs FLAG_ACTIVITY_NEW_TASK in that case.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(AppConstants.EXTRA_KEY, key);
        // The key goes into the Intent even when null, but the map is only written for a non-null
        // key. startPage(cls) passes key "" and extra null, which stores null under "" and
        // overwrites any earlier entry there.
        if (key != null) {
            extras.put(key, extra);
        }
        startActivity(intent);
    }

    public void startPage(Class<?> cls) {
        startPageWithExtra(cls, "", null);
    }

    public void startPage(Class<?> cls, String key, Object extra) {
        startPageWithExtra(cls, key, extra);
    }

    public void openPage(Class<?> cls, String key, Object extra) {
        startPageWithExtra(cls, key, extra);
    }

    public void openActivity(Class<?> cls, String key, Object extra) {
        startPageWithExtra(cls, key, extra);
    }

    public void startActivityWithExtra(Class<?> cls, String key, Object extra) {
        startPageWithExtra(cls, key, extra);
    }

    public void startActivityWithData(Class<?> cls, String key, Object extra) {
        startPageWithExtra(cls, key, extra);
    }

    public void startActivity(Class<?> cls, String key, Object extra) {
        startPageWithExtra(cls, key, extra);
    }

    /** 打开网页，title 为标题栏文字 */
    public void openWebPage(String url, String title) {
        openUrlWithTitle(url, title);
    }

    public void openNewsById(String newsUrl, String title) {
        openUrlWithTitle(newsUrl, title);
    }

    /** 应用商店里给本应用评分 */
    public void openOnlineComment() {
        // Uses the market: scheme with this app's package name. If no installed app handles it,
        // the ActivityNotFoundException is caught and a toast is shown instead.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            ToastUtil.show(this, "未找到应用市场");
        }
    }

    /** 新版本安装包的地址，检查更新时写入 */
    public String apkUrl = "";

    /**
     * 用系统下载器下载新版本安装包，完成后由 BcrDownload 提示安装。
     */
    public void downloadApp() {
        // An empty apkUrl shows a toast and enqueues nothing.
        if (TextUtils.isEmpty(apkUrl)) {
            ToastUtil.show(this, "暂无可下载的新版本");
            return;
        }
        android.app.DownloadManager dm = (android.app.DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        android.app.DownloadManager.Request request = new android.app.DownloadManager.Request(Uri.parse(apkUrl));
        request.setTitle(getString(com.weltalor.R.string.app_name));
        request.setMimeType("application/vnd.android.package-archive");
        // The request is handed to the system DownloadManager; the returned download id is not
        // kept here.
        dm.enqueue(request);
        ToastUtil.show(this, "开始下载新版本");
    }

    /**
     * 有待打开的新闻（推送点开）时交给启动页处理，并清除记录。
     */
    public void checkPendingNews(ActivityBase activity) {
        // pendingData is cleared before the page opens, so a second call finds nothing and does
        // not open the news again.
        if (!TextUtils.isEmpty(pendingData)) {
            String url = pendingData;
            pendingData = "";
            openNewsById(url, activity.getString(com.weltalor.R.string.app_name));
        }
    }

    /** 后台服务负责音乐悬浮窗等全局界面 */
    public void startBaseService() {
        Intent intent = new Intent(this, BaseService.class);
        startService(intent);
    }

    public void startService() {
        startBaseService();
    }

    /** 退出确认后关闭所有页面 */
    public void confirmAppAction() {
        // The exit broadcast goes out before exitApp. It carries no object, so nothing is added to
        // dataMap.
        sendExtraBroadcast(AppConstants.ACTION_EXIT, null);
        exitApp();
    }

    // ============================ 广播 ============================ //
    /**
     * 发出页面广播：obj 以 key 放入传值表，接收方在 ACTION_BROADCAST 上收到 key 后取出。
     */
    public void sendExtraBroadcast(String key, Object obj) {
        // A null key stops the send altogether.
        if (key == null) {
            return;
        }
        // A null obj leaves any earlier entry under the key in place, so a receiver reading the
        // map may get that older value.
        if (obj != null) {
            extras.put(key, obj);
        }
        Intent intent = new Intent();
        intent.setAction(AppConstants.ACTION_BROADCAST);
        // The key travels as an extra whose name is the same string as the action.
        intent.putExtra(AppConstants.ACTION_BROADCAST, key);
        sendBroadcast(intent);
    }

    public void sendGlobalBroadcast(String key, Object obj) {
        sendExtraBroadcast(key, obj);
    }

    public void broadcastData(String key, Object obj) {
        sendExtraBroadcast(key, obj);
    }

    public void postData(String key, Object obj) {
        sendExtraBroadcast(key, obj);
    }

    public void setData(String key, Object obj) {
        sendExtraBroadcast(key, obj);
    }

    public void postEvent(String key, Object obj) {
        sendExtraBroadcast(key, obj);
    }

    // ============================ 主题 ============================ //
    /**
     * 换主题：记下序号，更新各处读取的当前配色，并按用户保存。
     */
    public void changeTheme(User user, int position) {
        // Out-of-range positions are ignored: with nine schemes, 9 or -1 returns without changing
        // any field or preference.
        if (position < 0 || position >= gridPositions.size()) {
            return;
        }
        userType = position;
        themeIndex = position;
        saveDlgIconRes = position;
        int[] scheme = gridPositions.get(position);
        themeColors = scheme;
        dialogColors = scheme;
        defaultColors = scheme;
        topActivity = scheme;
        userId = scheme;
        AppPreferences prefs = AppPreferences.getInstance(this);
        // The position is saved under the bare prefix and, for a user with an id, also under
        // prefix plus ":" plus the id, e.g. ":u1" appended for user "u1".
        prefs.putInt(AppConstants.SCHEME_KEY_PREFIX, position);
        if (user != null && !TextUtils.isEmpty(user.getUserId())) {
            prefs.putInt(AppConstants.SCHEME_KEY_PREFIX + ":" + user.getUserId(), position);
        }
        // Pages listening on ACTION_BROADCAST get the colour-changed key and can re-read the theme
        // fields updated above.
        sendExtraBroadcast(AppConstants.ACTION_COLOR_CHANGED, null);
    }

    // ============================ 设置 ============================ //
    private boolean getFlag(String key, boolean def) {
        // The default applies when the key has never been written. Notification sound, vibration
        // and push default to on; do-not-disturb, tap feedback and no-image mode default to off.
        return AppPreferences.getInstance(this).getBoolean(key, def);
    }

    private void setFlag(String key, boolean on) {
        AppPreferences.getInstance(this).putBoolean(key, on);
    }

    /** 通知声音（设置页的声音开关用setAlarmEnabled保存） */
    public boolean isPushEnabled() {
        return getFlag("setting_notify_sound", true);
    }

    /** 保存通知振动（设置页的振动开关） */
    public void setShowNotify(boolean on) {
        setFlag("setting_notify_vibrate", on);
    }

    /** 通知振动（设置页的振动开关用setShowNotify保存） */
    public boolean isAlarmEnabled() {
        return getFlag("setting_notify_vibrate", true);
    }

    /** 保存通知声音（设置页的声音开关） */
    public void setAlarmEnabled(boolean on) {
        setFlag("setting_notify_sound", on);
    }

    public boolean isVibrateEnabled() {
        return isAlarmEnabled();
    }

    /** 后台免打扰 */
    public boolean isVoiceOff() {
        return getFlag("setting_undisturb", false);
    }

    public void setVoiceOff(boolean on) {
        setFlag("setting_undisturb", on);
    }

    /** 接收推送 */
    public boolean isPushOff() {
        return getFlag("setting_receive_push", true);
    }

    public void setPushOff(boolean on) {
        setFlag("setting_receive_push", on);
    }

    /** 点击声音反馈 */
    public boolean isVoiceFeedbackOn() {
        return getFlag("setting_voice_feedback", false);
    }

    public void setVoiceFeedbackOn(boolean on) {
        setFlag("setting_voice_feedback", on);
    }

    /** 点击振动反馈 */
    public boolean isVibrateFeedbackOn() {
        return getFlag("setting_vibrate_feedback", false);
    }

    public void setVibrateFeedbackOn(boolean on) {
        setFlag("setting_vibrate_feedback", on);
    }

    /** 无图模式 */
    public boolean isNoImageMode() {
        return getFlag("setting_no_image", false);
    }

    public void setNoImageMode(boolean on) {
        setFlag("setting_no_image", on);
    }

    public boolean isSoundOff() {
        return isNoImageMode();
    }

    /**
     * 通讯录类页面下拉刷新时调用：refresh 为真时通知页面重新加载，phoneContacts 为真是手机通讯录页，否则是推荐好友页。
     */
    public void setMusicFlags(boolean refresh, boolean phoneContacts) {
        if (refresh) {
            // A plain Intent with only the action is sent, not a sendExtraBroadcast, so nothing
            // goes into dataMap. When refresh is false nothing is sent.
            sendBroadcast(new Intent(phoneContacts ? AppConstants.ACTION_PHONE_CONTACTS : AppConstants.ACTION_RECOMMEND_FRIENDS));
        }
    }

    /** 点击反馈：开启了振动反馈时振动一下 */
    public void vibrate() {
        // The 40 ms buzz only happens when tap vibration is on, and the null check skips it if the
        // service is missing.
        if (isVibrateFeedbackOn()) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(40);
            }
        }
    }

    /** 点击反馈：开启了声音反馈时播放系统按键音 */
    public void playSoundEffect(int effect) {
        if (isVoiceFeedbackOn()) {
            AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
            if (am != null) {
                // effect 1 plays FX_KEY_CLICK; any other value plays the standard keypress sound.
                am.playSoundEffect(effect == 1 ? AudioManager.FX_KEY_CLICK : AudioManager.FX_KEYPRESS_STANDARD);
            }
        }
    }

    // ============================ 其他 ============================ //
    public void callPhone(String phone) {
        // An empty number returns early and leaves any armed merchant id in place for the next
        // call.
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // The armed merchant is recorded after the dialer is launched and then disarmed, so one
        // setCallMerchantId leads to at most one record.
        if (callMerchantId >= 0) {
            addMerchantCallRecord(callMerchantId);
            callMerchantId = -1;
        }
    }

    public void setCallMerchantId(int merchantId) {
        callMerchantId = merchantId;
    }

    public void addMerchantCallRecord(int merchantId) {
        // contains and add autobox the int, so a merchant id already in the list is not added
        // twice.
        if (!merchantCallRecords.contains(merchantId)) {
            merchantCallRecords.add(merchantId);
        }
    }

    private boolean tickRegistered = false;

    /**
     * 只注册一次系统每分钟的时间广播，收到后以 Intent.ACTION_TIME_TICK 转发成页面广播。
     */
    public void registerTickReceiver() {
        if (tickRegistered) {
            return;
        }
        // The flag is set before registering, so any later call returns early and no second
        // receiver is added.
        tickRegistered = true;
        // ACTION_TIME_TICK is only delivered to receivers registered in code, which is why it is
        // registered here rather than in the manifest.
        registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                // The tick is forwarded with Intent.ACTION_TIME_TICK as the key and no object, so
                // nothing is added to dataMap.
                sendExtraBroadcast(Intent.ACTION_TIME_TICK, null);
            }
        }, new android.content.IntentFilter(Intent.ACTION_TIME_TICK));
    }

    /** 只记日志，不做处理 */
    public void doNothing(String reason) {
        log(reason);
    }

    public boolean isOnline() {
        // Returns the flag last passed to setOnline; no network check is made here.
        return online;
    }
}
