package wk.im;

import android.content.Context;

import io.rong.imlib.RongIMClient;

/**
 * 会话设置（免打扰、黑名单、退群、群名称），由 SessionManager 的客户端完成
 */
public class IMManager {
    private static IMManager instance;
    private final SessionManager session;

    private IMManager(Context context) {
        session = SessionManager.getInstance(context);
    }

    public static synchronized IMManager getInstance(Context context) {
        if (instance == null) {
            instance = new IMManager(context);
        }
        return instance;
    }

    public RongIMClient getClient() {
        return session.getClient();
    }

    public void updateGroupName(String groupId, String groupName) {
        session.updateGroupName(groupId, groupName);
    }
}
