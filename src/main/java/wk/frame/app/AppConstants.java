/*
 * Shared constants for request codes, selection modes, message codes, timeouts and broadcast
 * action names. Each broadcast action string is prefixed with AppConfig.appName, so the actions
 * are scoped to the app name.
 */
package wk.frame.app;

public interface AppConstants {
    int REQUEST_GALLERY = 100;
    int REQUEST_CAMERA = 200;
    int MODE_SINGLE = 1;
    int MODE_MULTI = 2;
    int MODE_ALL = 3;
    /** 頁面finish **/
    int MSG_FINISH = 44;
    int VIEW_MODE_LIST = 1;

    /** intent標記 **/
    String INTENT_TAG = AppConfig.appName + "INTENT_TAG";
    /** 通知 intent 標記 **/
    String NOTICE_TAG = AppConfig.appName + "NOTICE_TAG";
    /** 停止音樂 **/
    String BCR_STOP_MUSIC = AppConfig.appName + "BCR_STOP_MUSIC";
    String BCR_DESTORY_PAGE = AppConfig.appName + "BCR_DESTORY_PAGE";
    /**返回主页的广播**/
    String BCR_RETURN_TO_MAIN_PAGE = AppConfig.appName + "BCR_RETURN_TO_MAIN_PAGE";
    String BCR_DESTROY_PAGE = AppConfig.appName + "BCR_DESTROY_PAGE";
    String BCR_HANDLE_SELECTED_IMGS = AppConfig.appName + "BCR_HANDLE_SELECTED_IMGS";
    /**没有用户资料时接收的广播**/
    String BCR_NO_USER_INFO = AppConfig.appName + "BCR_NO_USER_INFO";
    String BCR_SHARE_FINISH = AppConfig.appName + "BCR_SHARE_FINISH";
    int TIMEOUT_SHORT = 100;
    int TIMEOUT_LONG = 200;
    int TIMEOUT_MAX = 300;
    int DELAY_SHORT = 20;

}
