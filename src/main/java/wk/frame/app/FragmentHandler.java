/*
 * Handler owned by each BaseFragment: the post-resume tick with messageId clears needsInit and
 * sets stopped, other messages go to onHandleMessage, and nothing runs once the fragment is
 * detached.
 */
package wk.frame.app;

import android.os.Handler;
import android.os.Message;

class FragmentHandler extends Handler {
    final BaseFragment owner;

    FragmentHandler(BaseFragment fragment){
        owner = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (owner.getActivity() == null) {
            return;
        }

        if (msg.what == owner.messageId) {
            if (owner.needsInit) {
                owner.clearNeedsInit();
            }
            owner.markStopped();
        } else {
            owner.onHandleMessage(msg);
        }
    }
}
