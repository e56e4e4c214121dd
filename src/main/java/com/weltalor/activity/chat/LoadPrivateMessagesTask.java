/*
 * Loads one page of private messages from MsgDao off the UI thread, keyed by the fragment's
 * msgType and chatUser's account from startIndex onward. Then, on the UI thread, it appends them
 * to the fragment's list and redraws the adapter.
 */
package com.weltalor.activity.chat;

import android.os.AsyncTask;

import com.weltalor.bean.MsgInfo;
import com.weltalor.data.cache.MsgDao;

import java.util.List;

class LoadPrivateMessagesTask extends AsyncTask {
    final int startIndex;
    final PrivateChatFragment fragment;

    LoadPrivateMessagesTask(PrivateChatFragment act, int si) {
        fragment = act;
        startIndex = si;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return queryMessages((String[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
        applyMessages((List<MsgInfo>)result);
    }

    protected List<MsgInfo> queryMessages(String... params) {
        return MsgDao.getInstance(fragment.activity).loadMessages(fragment.msgType, fragment.chatUser.getAccount(), startIndex);
    }

    protected void applyMessages(List<MsgInfo> result) {
        super.onPostExecute(result);
        if (result != null && result.size() > 0) {
            fragment.messages.addAll(result);
            fragment.messageAdapter.notifyDataSetChanged();
        }
        // With startIndex 0, the selection is listView.getBottom(); a later page selects
        // result.size(), so 15 loaded rows select position 15.
        fragment.listView.setSelection(startIndex == 0 ? fragment.listView.getBottom() : result.size());
    }
}
