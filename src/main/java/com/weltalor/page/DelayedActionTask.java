/*
 * Removes the extras entry keyed by the action string from the service's application context, and
 * skips the removal when the context, its extras or the action is null.
 */
package com.weltalor.page;

/**
 * 服务处理完广播动作后，清除随动作放在 extras 中的数据。
 */
public class DelayedActionTask implements Runnable
{
    private final BaseService service;
    private final String action;

    public DelayedActionTask(BaseService service, String action)
    {
        this.service = service;
        this.action = action;
    }

    @Override
    public void run()
    {
        if (service.appContext != null && service.appContext.extras != null && action != null)
        {
            service.appContext.extras.remove(action);
        }
    }
}
