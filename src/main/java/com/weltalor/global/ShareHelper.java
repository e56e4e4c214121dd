/*
 * Shows a two-item menu for a forum post and carries out the choice: sharing sends the post's
 * name, text and detail-page URL to the system chooser, and copying puts the text on the
 * clipboard. share stores the host activity that onSelect later uses, so onSelect relies on share
 * having run first or on the constructor having received an activity. After the action, the
 * optional OnAcceptListener is told which option was picked. The web-page show overload skips the
 * menu and sends its text straight to the chooser.
 */
package com.weltalor.global;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.weltalor.bean.ForumInfos;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.popup.DlgOption;

import java.util.HashMap;
import java.util.Map;

/**
 * 帖子的分享菜单：在页面上弹出 "分享给朋友"、"复制内容"，分享走系统的分享面板，链接为帖子详情页。
 */
public class ShareHelper implements DlgOption.OnOptionSelectedListener {

    /** 选项的序号 */
    public static final int OPTION_SHARE = 0;
    public static final int OPTION_COPY = 1;
    /** 交给 OnAcceptListener 的请求码 */
    public static final int REQUEST_SHARE_MENU = 9100;

    /**
     * The order must match OPTION_SHARE and OPTION_COPY, because onSelect compares the reported
     * option against them.
     */
    private static final String[] OPTIONS = { "分享给朋友", "复制内容" };

    /** 弹出菜单的页面，每次 share 时更新 */
    private Activity activity;
    private DlgOkCancel.OnAcceptListener listener;

    /**
     * A context that is not an Activity leaves activity null until share sets it.
     */
    protected ShareHelper(Context context) {
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    /** colors 为页面配色，菜单沿用弹出菜单自己的样式 */
    public static ShareHelper getInstance(Context context, int[] colors) {
        // Each call builds a new helper; nothing is cached, so a listener set on one helper is not
        // seen by another.
        return new ShareHelper(context);
    }

    public static ShareHelper newInstance(Context context, int[] colors) {
        return new ShareHelper(context);
    }

    public static ShareHelper create(Context context, int[] colors) {
        return new ShareHelper(context);
    }

    /** 选中某个选项并做完之后通知 listener：requestCode 为 REQUEST_SHARE_MENU，resultCode 为选项序号 */
    public void setListener(DlgOkCancel.OnAcceptListener listener) {
        this.listener = listener;
    }

    /**
     * 在 page（是 View 时）下方弹出菜单，否则挂在页面根视图上。
     */
    public void share(Activity host, Object page, ForumInfos forum) {
        activity = host;
        // A null post stops before any menu appears, so no listener callback follows.
        if (forum == null) {
            ToastUtil.show(host, "帖子数据有问题");
            return;
        }
        // A page that is not a View, such as a Fragment or null, anchors the menu to the window's
        // decor view.
        View anchor = page instanceof View ? (View) page : host.getWindow().getDecorView();
        DlgOption option = new DlgOption(host);
        option.setListener(this);
        // The post goes along as the menu payload and comes back as pm in onSelect.
        option.showOptions(REQUEST_SHARE_MENU, anchor, OPTIONS, forum);
    }

    public void show(Activity host, Object page, ForumInfos forum) {
        share(host, page, forum);
    }

    public void showMenu(Activity host, Object page, ForumInfos forum) {
        share(host, page, forum);
    }

    public void open(Activity host, Object page, ForumInfos forum) {
        share(host, page, forum);
    }

    /**
     * 分享网页：标题、内容和网页地址交给系统分享面板；webView、imageUrl 等保留给分享平台使用。
     */
    public void show(WebView webView, Activity host, String title, String content, String subject, String imageUrl,
            String extra1, String extra2, String url) {
        // With content "hi" and url "u" the text is "hi\nu"; empty content leaves only the url,
        // and a null url adds nothing.
        String text = (TextUtils.isEmpty(content) ? "" : content + "\n") + (url == null ? "" : url);
        sendText(host, TextUtils.isEmpty(subject) ? title : subject, text);
    }

    @Override
    public void onSelect(int requestCode, int option, Object pm) {
        ForumInfos forum = (ForumInfos) pm;
        if (option == OPTION_SHARE) {
            // The shared text is the description, a newline, then the detail URL built from the
            // post id.
            sendText(activity, forum.getBbsName(), describe(forum) + "\n" + buildForumUrl(forum));
        } else if (option == OPTION_COPY) {
            ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText("forum", describe(forum)));
            ToastUtil.show(activity, "已复制");
        }
        // The listener is called after the action, with the menu's request code and the chosen
        // index.
        if (listener != null) {
            listener.onAccept(requestCode, option, forum);
        }
    }

    private String describe(ForumInfos forum) {
        String body = forum.getCardBody();
        // The card body wins; mood content is used when the body is empty, and null becomes an
        // empty string.
        if (TextUtils.isEmpty(body)) {
            body = forum.getMoodContent();
        }
        return body == null ? "" : body;
    }

    /** 帖子详情页地址，带上分享人 */
    private String buildForumUrl(ForumInfos forum) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(forum.getId()));
        // App.buildShareUrl builds the address from the id parameter alone; the application
        // context must be an App.
        return ((App) activity.getApplicationContext()).buildShareUrl(WebUrls.DETAILS_URL, params);
    }

    private static void sendText(Activity host, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // An empty subject is left off the intent instead of being sent blank.
        if (!TextUtils.isEmpty(subject)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // createChooser makes the system show its app picker every time instead of using a
        // remembered default.
        host.startActivity(Intent.createChooser(intent, "分享到"));
    }
}
