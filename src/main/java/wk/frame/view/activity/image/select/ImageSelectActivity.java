/*
 * Extends the album grid page to hand its action bar view to subclasses.
 */
package wk.frame.view.activity.image.select;

import wk.frame.R;
import wk.frame.view.widget.WgActionBarBase;
import wk.handleimg.album.activity.WkAlbumActivity;

/**
 * 选图页：相册表格，子类可在 initViews 中设置标题栏 actionBar
 */
public class ImageSelectActivity extends WkAlbumActivity {
    protected WgActionBarBase actionBar;

    @Override
    protected void initViews() {
        super.initViews();
        // Looked up after super.initViews has run, so subclasses that call super first can use
        // actionBar.
        actionBar = (WgActionBarBase) findViewById(R.id.a_wk_album_actionbar);
    }
}
