package wk.frame.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * 应用对象的基类：屏幕尺寸、页面跳转与页面结果（结果以请求动作为键作为应用内广播发出）
 */
public abstract class AppBase extends Application {

    public abstract ScreenInfo getScreenInfo();

    /**
     * 应用内广播：action 为事件名，values 随之送到各页面的广播钩子
     */
    public abstract void sendAppBroadcast(String action, Object[] values);

    /**
     * 以 action 为标记、args 为参数启动页面；act 为 null 时从应用启动
     */
    public abstract void launchActivityWithExtras(Activity act, Class<?> cls, String action, Object[] args,
            int requestCode);

    /**
     * 把页面结果发回给以 action 打开该页的页面
     */
    public void sendResult(String action, Object[] args) {
        sendAppBroadcast(action, args);
    }

    /**
     * 从 context 启动页面；context 不是 Activity 时以新任务启动
     */
    public void openActivity(Context context, Class<?> cls, String action, Object[] args) {
        launchActivityWithExtras(context instanceof Activity ? (Activity) context : null, cls, action, args, 0);
    }
}
