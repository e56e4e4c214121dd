/*
 * Removes the entry keyed by message from the page's AppContext extras when run, and does nothing
 * if the context, the extras or the key is missing.
 */
package com.weltalor.page;

/**
 * 广播动作处理完之后，清除随动作放在 extras 中的数据。
 */
public class ActionExtraClearTask implements Runnable
{
    private final ActivityBase page;
    private final String message;

    public ActionExtraClearTask(ActivityBase page, String message)
    {
        this.page = page;
        this.message = message;
    }

    @Override
    public void run()
    {
        if (page.appContext != null && page.appContext.extras != null && message != null)
        {
            page.appContext.extras.remove(message);
        }
    }
}
