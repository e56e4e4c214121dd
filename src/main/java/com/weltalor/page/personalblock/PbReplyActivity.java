/*
 * Lets the user write a reply to one post. onCreate takes the post from the shared extras and sets
 * up the views and the API helpers, and initHomeWatcher creates the confirm dialog. Tapping
 * publish trims the text, refuses empty input and otherwise asks for confirmation; the dialog's
 * accept listener receives this activity. sendReply sends the post id and the emoji-encoded text
 * through ReplyApi. onResult shows the outcome and closes the page on success.
 */
package com.weltalor.page.personalblock;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.weltalor.R;
import com.weltalor.api.ReplyApi;
import com.weltalor.api.ResultParser;
import com.weltalor.bean.PbInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.cache.CacheHelper;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.view.emoji.EmojiconEditText;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgLlo;

/**
 * Description 回复帖子页面
 */
public class PbReplyActivity extends ActivityBase implements
        WgActionBar.OnActionBarListener {

    /* ======================
     * UI
     * ===============================================================
     */
    private WgActionBar actionBar;
    private WgLlo bodyLayout;
    private EmojiconEditText contentInput;

    private ResultParser resultParser;
    private ReplyApi api;

    private PbInfos pbInfos;
    /**
     * Trimmed text captured on the publish tap, before the confirm dialog is shown.
     */
    String replyText;
    /**
     * Created in initHomeWatcher; the publish button shows it.
     */
    private DlgOkCancel confirmDialog;

    private CacheHelper cache;
    private AppContext appContext5;
    /* =======================
     * 初始化代码
     * ========================
     */

    private void initViews() {

        // 顶部操作条
        actionBar = (WgActionBar) findViewById(R.id.action_bar_pb_reply_page);
        actionBar.setTvTitle("对 TA 说");
        actionBar.setTvLeft("返回");
        actionBar.setTvRight("发布");
        actionBar.setOnActionBarListener(this);

        bodyLayout = (WgLlo) findViewById(R.id.pb_reply_page_wgllo_body);
        contentInput = (EmojiconEditText) findViewById(R.id.pb_reply_page_et);

        // The override reads actionBar and bodyLayout, so it runs after both lookups.
        loadDefaultColorScheme();
    }

    /**
     * 发送回复
     *
     * @param contentLanguage 回复内容
     */
    void sendReply(String contentLanguage) {
        // The post id is sent as a string, and the text passes through EmojiParser before
        // sending.
        api.sendReply(pbInfos.getId() + "", com.weltalor.view.emoji.EmojiParser.getInstance().encode(contentLanguage),
                httpHelper);
    }

    @Override
    public void OnActionBarClick(View v) {

        switch (v.getId()) { // 点击
            case R.id.action_bar_llo_left:
                onBackPressed();
                break;
            case R.id.action_bar_llo_right:
                // Trimming makes whitespace-only input count as empty, which shows a toast and
                // stops here.
                replyText = contentInput.getText().toString().trim();
                if (TextUtils.isEmpty(replyText)) {
                    ToastUtil.show(this, appContext.getString(R.string.content_cannot_be_empty));
                    return;
                } else {
                    confirmDialog.showWithThemes(colorScheme, "确定无误并发布", 1231,
                            0);
                }
                break;
        }
    }

    @Override
    public void onResult(String result, int reqCode, Object sysTag) {
        // A null parse result shows a network-failure toast. A code other than the success string
        // shows the server's message. The success code shows a toast and closes the page.
        ResultBaseNew resultBase = this.resultParser.parse(result);

        if (resultBase == null) {
            ToastUtil.show(this,
                    appContext.getString(R.string.network_request_fail));
        } else if (!resultBase.getCode().equals(
                appContext.getString(R.string.network_request_success_code))) {
            ToastUtil.show(this, resultBase.getMsg());

        } else if (resultBase.getCode().equals(
                appContext.getString(R.string.network_request_success_code))) {
            ToastUtil.show(this, "回复成功");
            finish();

        }
    }

    @Override
    protected void loadDefaultColorScheme() {
        super.loadDefaultColorScheme();
        actionBar.setBackgroundResource(colorScheme[9]);
        bodyLayout.setBgColor(colorScheme[3]);

    }

    /* ------------------ 框架代码 --------------------*/

    @Override
    protected void initHomeWatcher() {
        super.initHomeWatcher();

        confirmDialog = new DlgOkCancel(this);
        confirmDialog.setAcceptListener(new ReplyAcceptListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            this.finishSafely();
        } else {

            // 设置LOG的TAG
            this.logTag = "PbReplyActivity";


            // 初始化基础值
            try {
                // If the cast fails, a data-error action is broadcast and pbInfos stays null, but
                // the layout and views are still built.
                pbInfos = (PbInfos) appContext.extras.get(extraKey);
            } catch (Exception e) {

                sendBroadcastAction(AppConstants.ACTION_DATA_ERROR, "");

            }
            setContentView(R.layout.activity_pb_reply);
            initViews();

            // These helpers are set up after initViews; in this class only sendReply and onResult
            // use them.
            api = ReplyApi.getInstance(this);
            resultParser = ResultParser.getInstance(this);

            this.appContext5 = (AppContext) this.getApplication();
            this.cache = CacheHelper.getInstance(this.context);
        }
    }
}
