/*
 * Moves launch-parameter delivery to after the base class's onCreate by swapping the intent: the
 * "key" extra is hidden for that call, then the original intent is restored and its "key" and
 * "values" extras go to onReceiveParams. A runnable posted to the decor view then calls afterInit,
 * and uiHandler forwards main-thread messages to handleMessage; both check pageDestroyed before
 * calling the hook.
 */
package wk.frame.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.Serializable;

import wk.frame.app.BaseActivity;

/**
 * 框架页面的基类，建在 wk.frame.app.BaseActivity 之上。
 * <p>
 * 与基类不同，启动参数在控件和数据都初始化之后才交给 onReceiveParams（没有参数时 action、args 为 null），
 * 打开本页的动作记在 requestAction，结果以它为键发回；界面第一次布局完成后调用 afterInit；
 * 发给 uiHandler 的消息交给 handleMessage。
 */
public class WkBaseActivity extends BaseActivity {

    /** 打开本页时的动作（标记），页面结果以它为键发回 **/
    public String requestAction = "";

    /** 界面线程的 handler，消息交给 handleMessage **/
    public Handler uiHandler = new UiHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 基类在 initViews 之前分发启动参数，这里先交给它一个不带标记的 intent，初始化完成后再分发
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("key")) {
            Intent bare = new Intent(intent);
            bare.removeExtra("key");
            setIntent(bare);
        }
        super.onCreate(savedInstanceState);
        // Restoring the original intent lets getIntent return the full extras again for
        // subclasses.
        setIntent(intent);

        String action = null;
        Object[] args = null;
        // Without a "key" extra, onReceiveParams still runs, with a null action and null args.
        if (intent != null && intent.hasExtra("key")) {
            action = intent.getStringExtra("key");
            args = toArgs(intent.getSerializableExtra("values"));
        }
        onReceiveParams(action, args);

        getWindow().getDecorView().post(new AfterInitRunnable(this));
    }

    /**
     * 启动参数：action 为打开本页的动作，args 为参数数组（可为 null）
     */
    @Override
    public void onReceiveParams(String action, Object[] args) {
        super.onReceiveParams(action, args);
        // A launch without an action leaves requestAction as the empty string, not null.
        requestAction = action == null ? "" : action;
    }

    /**
     * 启动参数缺少或不全时由子类调用
     */
    public void onInvalidParams() {
        log("invalid params for action: " + requestAction);
    }

    /**
     * 界面第一次布局完成后调用（此时 ViewPager 中的 Fragment 已建好视图）
     */
    protected void afterInit() {
    }

    /**
     * 处理发给 uiHandler 的消息，默认交给 onHandleMessage
     */
    public void handleMessage(Message msg) {
        onHandleMessage(msg);
    }

    @Override
    protected void onDestroy() {
        // Clearing queued messages and runnables before super.onDestroy keeps them from running
        // against a destroyed page.
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * An Object[] extra is used as is, any other Serializable is wrapped in a one-element array,
     * e.g. "42" becomes {"42"}, and a missing extra stays null.
     */
    private Object[] toArgs(Serializable extra) {
        if (extra instanceof Object[]) {
            return (Object[]) extra;
        }
        return extra == null ? null : new Object[] {
                extra
        };
    }

    private static class UiHandler extends Handler {
        final WkBaseActivity owner;

        UiHandler(WkBaseActivity owner) {
            super(Looper.getMainLooper());
            this.owner = owner;
        }

        @Override
        public void handleMessage(Message msg) {
            // 页面销毁后到达的消息不再处理
            if (owner.pageDestroyed) {
                return;
            }
            owner.handleMessage(msg);
        }
    }

    /**
     * The decor view's queue holds this runnable, and the pageDestroyed check stops afterInit if
     * the page closes before the post runs.
     */
    private static class AfterInitRunnable implements Runnable {
        final WkBaseActivity owner;

        AfterInitRunnable(WkBaseActivity owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            if (!owner.pageDestroyed) {
                owner.afterInit();
            }
        }
    }
}
