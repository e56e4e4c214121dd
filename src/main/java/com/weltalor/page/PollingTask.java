/*
 * Each tick runs on the Timer's thread, so it only sends MSG_CODE_TIMEOUT through the page's
 * handler and does not touch the page itself.
 */
package com.weltalor.page;

import java.util.TimerTask;

/**
 * 轮询计时：每个周期向页面主线程发一次 MSG_CODE_TIMEOUT，由页面的 onDataReady 处理。
 */
public class PollingTask extends TimerTask
{
    private final ActivityBase page;

    public PollingTask(ActivityBase page)
    {
        this.page = page;
    }

    @Override
    public void run()
    {
        page.handler.sendEmptyMessage(ActivityBase.MSG_CODE_TIMEOUT);
    }
}
