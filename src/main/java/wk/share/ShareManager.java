/*
 * Shares content to five social platforms through the system send intent. share stores the message
 * as pending and pops up a list of platform names; a tap launches WkShareActivity with the
 * platform tag. That activity calls shareTo, which maps the tag to a platform number and targets
 * the platform's client when it is installed, otherwise opening a chooser. shareTo then records
 * the platform and outcome on the message and broadcasts BCR_SHARE_FINISH with it. The app ids and
 * key are stored and returned but not used in this class.
 */
package wk.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import wk.frame.app.AppConstants;
import wk.frame.app.WkApplication;
import wk.share.activity.WkShareActivity;
import wk.share.model.ShareMessage;

/**
 * 第三方分享：记下各平台的应用编号，弹出平台选择，把内容以系统分享发给所选平台的客户端，结束后发出
 * BCR_SHARE_FINISH 广播（参数为该 ShareMessage）
 */
public class ShareManager {
    public static final String TAG_WECHAT = "share_wx";
    public static final String TAG_MOMENTS = "share_moments";
    public static final String TAG_QQ = "share_qq";
    public static final String TAG_QZONE = "share_qqzone";
    public static final String TAG_WEIBO = "share_wb";

    /** 平台编号，与 ShareMessage.getPlatform 对应 **/
    public static final int PLATFORM_WECHAT = 1;
    public static final int PLATFORM_MOMENTS = 2;
    public static final int PLATFORM_QQ = 3;
    public static final int PLATFORM_QZONE = 4;
    public static final int PLATFORM_WEIBO = 5;

    /**
     * TAGS, NAMES and PACKAGES are parallel arrays: index i is platform i + 1, so their order must
     * match the PLATFORM_* constants.
     */
    private static final String[] TAGS = {TAG_WECHAT, TAG_MOMENTS, TAG_QQ, TAG_QZONE, TAG_WEIBO};
    private static final String[] NAMES = {"微信好友", "朋友圈", "QQ好友", "QQ空间", "新浪微博"};
    /**
     * The first two platforms share one client package, so both target the same app.
     */
    private static final String[] PACKAGES = {"com.tencent.mm", "com.tencent.mm", "com.tencent.mobileqq",
            "com.qzone", "com.sina.weibo"};

    private static ShareManager instance;
    private final Context context;
    private String qqAppId;
    private String wechatAppId;
    private String shareAppKey;
    private ShareMessage shareMsg;

    private ShareManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Keeps the application context, which share and shareTo cast to WkApplication.
     */
    public static synchronized ShareManager getInstance(Context context) {
        if (instance == null) {
            instance = new ShareManager(context);
        }
        return instance;
    }

    /**
     * 取应用启动时创建的实例
     */
    public static ShareManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("ShareManager.getInstance(Context) was not called");
        }
        return instance;
    }

    public ShareManager setQqAppId(String qqAppId) {
        this.qqAppId = qqAppId;
        return this;
    }

    public ShareManager setWechatAppId(String wechatAppId) {
        this.wechatAppId = wechatAppId;
        return this;
    }

    public ShareManager setShareAppKey(String shareAppKey) {
        this.shareAppKey = shareAppKey;
        return this;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public String getWechatAppId() {
        return wechatAppId;
    }

    public String getShareAppKey() {
        return shareAppKey;
    }

    /** 待分享的内容 **/
    public void setShareMsg(ShareMessage shareMsg) {
        this.shareMsg = shareMsg;
    }

    public ShareMessage getShareMsg() {
        return shareMsg;
    }

    /**
     * 在 anchor 所在窗口底部弹出平台选择，选中后由 WkShareActivity 完成分享
     */
    public void share(final ShareMessage message, View anchor) {
        // Also stored as pending, so WkShareActivity can fall back to it when its launch carries
        // no message.
        setShareMsg(message);
        LinearLayout body = new LinearLayout(anchor.getContext());
        body.setOrientation(LinearLayout.VERTICAL);
        body.setBackgroundColor(Color.WHITE);
        // The final true makes the popup focusable; together with the background drawable set
        // below, this lets a touch outside dismiss it.
        final PopupWindow popup = new PopupWindow(body, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        for (int i = 0; i < TAGS.length; i++) {
            // Copied into a final local so the click listener can capture it; the loop index
            // cannot be captured.
            final String tag = TAGS[i];
            TextView item = new TextView(anchor.getContext());
            item.setText(NAMES[i]);
            item.setTextSize(16);
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, 30, 0, 30);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    // Dismisses the popup, then launches from the activity the application reports
                    // as current, passing the tag and the message.
                    WkApplication app = (WkApplication) context;
                    app.launchActivityWithTag(app.getCurrentActivity(), WkShareActivity.class, tag,
                            new Object[] {message});
                }
            });
            body.addView(item, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 平台标记对应的编号，未知标记为 0
     */
    public static int platformOf(String tag) {
        // Linear scan: "share_qq" sits at index 2 and yields 3 (PLATFORM_QQ); null or an unknown
        // tag yields 0.
        for (int i = 0; i < TAGS.length; i++) {
            if (TAGS[i].equals(tag)) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * 以系统分享把内容发给该平台的客户端，未安装时让用户自选；结束后发出 BCR_SHARE_FINISH
     *
     * @return 是否已交给某个应用
     */
    public boolean shareTo(Context activityContext, String tag, ShareMessage message) {
        int platform = platformOf(tag);
        // Set before sending so the broadcast reports the chosen platform, or 0 for an unknown
        // tag.
        message.setPlatform(platform);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, message.getTitle());
        // Only the subject and text are sent; the message's image fields are not attached.
        send.putExtra(Intent.EXTRA_TEXT, message.toShareText());
        Intent target = send;
        // Platform 0 skips the package lookup, since PACKAGES[-1] would be out of range. When a
        // package is set, the send goes straight to that client.
        if (platform > 0 && isInstalled(PACKAGES[platform - 1])) {
            send.setPackage(PACKAGES[platform - 1]);
        } else {
            // Without a target package, the chooser lets the user pick any app that handles plain
            // text.
            target = Intent.createChooser(send, "分享到");
        }
        boolean started;
        try {
            activityContext.startActivity(target);
            started = true;
        } catch (ActivityNotFoundException e) {
            started = false;
        }
        // Status 1 means an app accepted the intent and 0 that none was found; it does not say
        // whether the user finished posting. The broadcast is sent in both cases.
        message.setStatus(started ? 1 : 0);
        ((WkApplication) context).sendAppBroadcast(AppConstants.BCR_SHARE_FINISH, new Object[] {message});
        return started;
    }

    private boolean isInstalled(String packageName) {
        try {
            // Flags 0 only ask whether the package exists; NameNotFoundException means it is not
            // installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
