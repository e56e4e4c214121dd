/*
 * Reads a stored draft's image files on a background thread, keeping only files that still exist.
 * Back on the main thread it shows them in the image slots in order and resets the other slots.
 * loadingDraft is cleared when this ends, whether or not any image was found.
 */
package com.weltalor.page.bbs;

import android.os.AsyncTask;

import com.weltalor.bean.Draft;
import com.weltalor.view.widget.WgInputImg;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Last step of restoring a draft: its stored image files are read off the main thread and put
 * into the image slots. position is the draft's place in the draft list.
 */
class DraftLoadTask extends AsyncTask<Integer, Void, List<String>> {
    final OrgBbsCreatePostActivity outer;
    final int position;

    DraftLoadTask(OrgBbsCreatePostActivity outer, int position) {
        this.outer = outer;
        this.position = position;
    }

    @Override
    protected List<String> doInBackground(Integer... ids) {
        List<String> paths = new ArrayList<String>();
        // ids[0] is the draft's stored id; a missing draft, or one with no file list, gives an
        // empty list.
        Draft stored = outer.draftDao.get(ids[0]);
        if (stored != null && stored.getFileList() != null) {
            for (File file : stored.getFileList()) {
                if (file.exists()) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        return paths;
    }

    @Override
    protected void onPostExecute(List<String> paths) {
        // With no images found, the current slots and paths are left as they were.
        if (!paths.isEmpty()) {
            outer.imgPaths.clear();
            outer.imgPaths.addAll(paths);
            for (int i = 0; i < outer.imgViews.size(); i++) {
                WgInputImg slot = (WgInputImg) outer.imgViews.get(i);
                if (i < outer.imgPaths.size()) {
                    // Example: three paths and nine slots fill slots 0 to 2, reset slots 3 to 8
                    // and set the counter to 3/9.
                    outer.imageLoader.displayImage("file:/" + outer.imgPaths.get(i), slot.getIvBg());
                    slot.setAddVisible(false);
                } else {
                    slot.reset();
                }
            }
            outer.imgsIndexText.setText(outer.imgPaths.size() + "/" + outer.imgViews.size());
        }
        outer.loadingDraft = false;
    }
}
