/*
 * Holds a content string, task id and object until run, then hands them to the page's
 * onSecondaryEvent.
 */
package com.weltalor.page;

/**
 * 把网络请求结果交给页面的 onSecondaryEvent（主线程）。
 */
public class DelayedEventTask implements Runnable
{
    private final ActivityBase page;
    private final String content;
    private final int taskId;
    private final Object obj;

    public DelayedEventTask(ActivityBase page, String content, int taskId, Object obj)
    {
        this.page = page;
        this.content = content;
        this.taskId = taskId;
        this.obj = obj;
    }

    @Override
    public void run()
    {
        // A page that is no longer alive gets no callback, and the result is dropped.
        if (page.isAlive)
        {
            page.onSecondaryEvent(content, taskId, obj);
        }
    }
}
