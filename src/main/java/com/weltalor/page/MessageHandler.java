/*
 * Runs page messages on the main looper: the loading code shows the progress view, the error code
 * dismisses it, the timeout code calls onDataReady, and any other code goes to onPageChanged while
 * the page is alive.
 */
package com.weltalor.page;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 页面主线程消息处理：加载框的显示与隐藏、轮询节拍，其余消息码交给页面的 onPageChanged。
 */
public class MessageHandler extends Handler
{
    /**
     * A weak reference lets a destroyed page be garbage-collected while its messages are still
     * queued; once the reference is cleared, each message is dropped.
     */
    private final WeakReference<ActivityBase> pageRef;

    public MessageHandler(ActivityBase page)
    {
        super(Looper.getMainLooper());
        pageRef = new WeakReference<ActivityBase>(page);
    }

    @Override
    public void handleMessage(Message msg)
    {
        ActivityBase page = pageRef.get();
        if (page == null)
        {
            return;
        }
        if (msg.what == ActivityBase.MSG_CODE_LOADING)
        {
            // 页面已销毁时不再弹出加载框
            if (page.progressView != null && page.isAlive && !page.isFinishing())
            {
                page.progressView.show();
            }
        }
        else if (msg.what == ActivityBase.MSG_CODE_ERROR)
        {
            if (page.progressView != null)
            {
                page.progressView.dismiss();
            }
        }
        else if (msg.what == ActivityBase.MSG_CODE_TIMEOUT)
        {
            // Unlike the default branch, this call does not check isAlive.
            page.onDataReady();
        }
        else if (page.isAlive)
        {
            page.onPageChanged(msg.what);
        }
    }
}
