/*
 * Writes a string to the forum cache off the main thread, storing only the first argument under
 * the fragment's current forum type.
 */
package com.weltalor.activity.post;

import android.os.AsyncTask;

import com.weltalor.data.cache.ForumCacheDao;

class AsyncStringTask extends AsyncTask<String, Void, Void> {
    final ForumListFragment outer;

    AsyncStringTask(ForumListFragment outer) {
        this.outer = outer;
    }

    @Override
    protected Void doInBackground(String... keys) {
        ForumCacheDao.getInstance(outer.activity).save(outer.forumType, keys[0]);
        return null;
    }
}
