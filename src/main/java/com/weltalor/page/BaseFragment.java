/*
 * Base for the main-page fragments. onAttach wires up the host ActivityBase, the AppContext, an
 * HttpHelper whose results come back to this fragment, the shared ResponseParser and the host's
 * colors, and copies them into the alias fields. onCreate registers a receiver for the in-app
 * broadcast action; onDestroy removes it along with pending handler messages. Broadcast events,
 * network results and dialog confirmations each arrive through a short chain of empty hooks that
 * subclasses override. The navigation and keyboard helpers forward to the host activity.
 */
package com.weltalor.page;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltalor.bean.Img;
import com.weltalor.bean.User;
import com.weltalor.data.ResponseParser;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.HttpHelper;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.widget.WgFace;

/**
 * page 下各主页 Fragment 的基类：宿主是 ActivityBase，持有应用对象、网络请求帮助类和解析器，
 * 接收应用内广播事件（onEvent）与网络结果（onResult）。
 */
public class BaseFragment extends Fragment implements View.OnClickListener, HttpHelper.ResultListener,
        DlgOkCancel.OnResultListener
{
    /**
     * Subclasses set their own tag; log prefixes every message with it.
     */
    protected String logTag = "BaseFragment";

    public AppContext appContext;
    public ActivityBase activity;
    public HttpHelper httpHelper;
    public ResponseParser dataCache;
    /**
     * Created with the fragment and bound to the main looper, so messages run on the UI thread.
     */
    public Handler handler = new FragmentMessageHandler();
    /** 宿主页面的配色 */
    public int[] colorScheme = AppConstants.DEFAULT_COLORS;
    /** 各 Fragment 沿用的旧名：与上面的成员是同一个对象，在 onAttach 时一并赋值 */
    public AppContext app;
    public HttpHelper callback, requestCallback;
    public ResponseParser resultParser;
    /**
     * theme copies the default array reference now; onAttach points it at the host's colors, and
     * reassigning colorScheme later does not update theme.
     */
    public int[] theme = colorScheme;

    private BroadcastReceiver eventReceiver;

    private class FragmentMessageHandler extends Handler
    {
        FragmentMessageHandler()
        {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg)
        {
            // Messages that arrive before onAttach are dropped, because activity is still null
            // then.
            if (activity != null)
            {
                BaseFragment.this.handleMessage(msg);
            }
        }
    }

    private class EventReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Intents that carry the action but no event extra are ignored.
            String event = intent.getStringExtra(AppConstants.ACTION_BROADCAST);
            if (event != null)
            {
                onEvent(event);
            }
        }
    }

    @Override
    public void onAttach(Activity hostActivity)
    {
        super.onAttach(hostActivity);
        activity = (ActivityBase) hostActivity;
        appContext = (AppContext) hostActivity.getApplicationContext();
        // The helper survives a re-attach; only its listener is set again.
        if (httpHelper == null)
        {
            httpHelper = new HttpHelper(hostActivity);
        }
        httpHelper.setResultListener(this);
        dataCache = ResponseParser.getInstance(appContext);
        // The host's colors are read at attach time; changes the host makes later are not seen.
        colorScheme = activity.colorScheme;
        app = appContext;
        callback = requestCallback = httpHelper;
        resultParser = dataCache;
        theme = colorScheme;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        eventReceiver = new EventReceiver();
        // The flag exists from API 33; RECEIVER_NOT_EXPORTED stops broadcasts from other apps from
        // reaching this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            // Registered on the host activity, so onDestroy unregisters through the same activity.
            activity.registerReceiver(eventReceiver, new IntentFilter(AppConstants.ACTION_BROADCAST),
                    Context.RECEIVER_NOT_EXPORTED);
        }
        else
        {
            activity.registerReceiver(eventReceiver, new IntentFilter(AppConstants.ACTION_BROADCAST));
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (eventReceiver != null)
        {
            activity.unregisterReceiver(eventReceiver);
            eventReceiver = null;
        }
        // Passing null removes every pending message and callback, so none run after the fragment
        // is gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 处理发给本 Fragment 的 handler 消息
     */
    public void handleMessage(Message msg)
    {
    }

    /**
     * 应用内广播事件，数据放在 appContext 中以事件名为键
     */
    public void onEvent(String event)
    {
        // A subclass that overrides onEvent without calling super never reaches onAction.
        onAction(event);
    }

    /**
     * 各 Fragment 沿用的事件名：onEvent 交到这里
     */
    public void onAction(String event)
    {
    }

    /**
     * 网络请求结果
     */
    @Override
    public void onResult(String content, int requestCode, Object requestTag)
    {
        onRequestResult(content, requestCode, requestTag);
    }

    /**
     * 各 Fragment 沿用的结果名：onResult → onRequestResult → onResponse，覆写其一并调用 super 时沿链往下
     */
    public void onRequestResult(String content, int requestCode, Object requestTag)
    {
        onResponse(content, requestCode, requestTag);
    }

    public void onResponse(String content, int requestCode, Object requestTag)
    {
    }

    /**
     * 确认对话框点了确认：交给 onDialogResult
     */
    @Override
    public void onConfirm(int requestCode, int resultCode, Object payload)
    {
        onDialogResult(requestCode, resultCode, payload);
    }

    /**
     * 确认对话框点了取消：不做处理
     */
    @Override
    public void onCancel(int requestCode, int resultCode, Object payload)
    {
    }

    /**
     * 本 Fragment 弹出的确认对话框的确认结果，requestCode 区分是哪一项操作
     */
    public void onDialogResult(int requestCode, int resultCode, Object payload)
    {
    }

    /**
     * 重新加载页面数据
     */
    public void refresh()
    {
    }

    @Override
    public void onClick(View v)
    {
    }

    public void log(Object obj)
    {
        // The tag is repeated inside the message text as well.
        Log.i(logTag, logTag + "   " + obj);
    }

    protected void addFragment(Fragment fragment, int containerId)
    {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Uses the child fragment manager, so the added fragment lives and dies with this one.
        transaction.add(containerId, fragment);
        // commit runs asynchronously and throws if it is called after the host has saved its
        // state.
        transaction.commit();
    }

    public void openActivity(Class<?> cls)
    {
        // Navigation goes through the host, so ActivityBase decides how pages open.
        activity.openPage(cls);
    }

    public void openActivity(Class<?> cls, String key, Object extra)
    {
        activity.openPageWithExtra(cls, key, extra);
    }

    /**
     * 在头像控件上显示用户头像
     */
    protected void showFace(WgFace face, User user)
    {
        // A missing widget or user does nothing, and a user without a face image leaves the widget
        // unchanged.
        if (face == null || user == null)
        {
            return;
        }
        Img img = user.getUserFace();
        if (img != null)
        {
            // Universal Image Loader loads the small URL asynchronously into the widget's inner
            // image view.
            ImageLoader.getInstance().displayImage(img.getUrlSmall(), face.getFace());
        }
    }

    public void showKeyboard(View view)
    {
        activity.ShowKeyboard(view);
    }

    public void hideKeyboard(View view)
    {
        activity.HideKeyboard(view);
    }
}
