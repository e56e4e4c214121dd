/*
 * Does nothing once the page is dead or finishing; otherwise the first run, while reloading is
 * still false, calls initHomeWatcher and sets reloading, and every run calls onDataLoaded.
 */
package com.weltalor.page;

/**
 * 页面回到前台后执行：第一次时做界面布局之后的初始化（initHomeWatcher），之后每次通知 onDataLoaded。
 */
public class ResumeTask implements Runnable
{
    private final ActivityBase page;

    public ResumeTask(ActivityBase page)
    {
        this.page = page;
    }

    @Override
    public void run()
    {
        if (!page.isAlive || page.isFinishing())
        {
            return;
        }
        if (!page.reloading)
        {
            page.initHomeWatcher();
            page.reloading = true;
        }
        page.onDataLoaded();
    }
}
