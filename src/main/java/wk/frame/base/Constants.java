package wk.frame.base;

import wk.frame.app.AppConfig;

/**
 * 框架页面之间约定的动作名，以 AppConfig.appName 开头
 */
public class Constants {
    /** 取图：选图页、取图页以它为标记，结果也以它为键发回 **/
    public static final String ACTION_GET_IMG = AppConfig.appName + "ACTION_GET_IMG";
}
