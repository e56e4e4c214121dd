/*
 * Filters directory listings down to image files by extension, lowercasing first so that "A.JPG"
 * matches.
 */
package wk.frame.view.activity.imgSelect.loader;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 只留下 jpg、jpeg、png 图片文件（不分大小写）
 */
class ImageFileFilter implements FilenameFilter {

    final ImgSelecterBaseActivity activity;

    ImageFileFilter(ImgSelecterBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean accept(File dir, String filename) {
        String name = filename.toLowerCase();
        // Only the name's ending is checked.
        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
    }
}
