/*
 * Routes messages for a BaseActivity. The finish and delayed-init codes are handled here, and
 * every other code goes to the activity's onHandleMessage. Once the activity has set
 * pageDestroyed, nothing is done.
 */
package wk.frame.app;

import android.os.Handler;
import android.os.Message;

class PageHandler extends Handler {
    final BaseActivity owner;

    PageHandler(BaseActivity activity) {
        this.owner = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages that were posted with a delay and arrive after destruction are dropped here, so
        // they never touch a torn-down page.
        if (owner.pageDestroyed) {
            return;
        }
        switch (msg.what) {
        case AppConstants.MSG_FINISH:
            this.owner.finish();
            break;
        // MSG_DELAYED_INIT starts delayed init; preInit runs first only when needPreInit is set.
        case BaseActivity.MSG_DELAYED_INIT:
            if (this.owner.needPreInit) {
                this.owner.preInit();
            }
            this.owner.onDelayedInit();
            break;
        default:
            this.owner.onHandleMessage(msg);
            break;
        }
    }
}
