/*
 * Shows an image picker that can select several photos, crop a single photo, or open the camera
 * directly. onLaunchParams fixes the mode, the limit and the crop size. initViews binds the
 * widgets and creates the selected list, and initData must run after it because it uses those
 * views. initData either opens the camera or starts AlbumLoader, whose callback fills the grid.
 * Both the grid listener and the action bar listener read and change this activity's
 * package-private fields. Confirmed or captured images are always handed to TuSdkHelper before the
 * activity closes.
 */
package wk.handleimg.album.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import wk.frame.app.AppConfig;
import wk.frame.app.AppConstants;
import wk.frame.app.ImageUtil;
import wk.frame.app.BaseActivity;
import wk.frame.app.WkApplication;
import wk.frame.bean.ImgInfo;
import wk.frame.util.FileUtils;
import wk.frame.view.activity.album.AlbumActivity;
import wk.frame.view.widget.WgActionBarBase;
import wk.handleimg.album.adapter.PhotoAdapter;
import wk.handleimg.album.loader.AlbumLoader;
import wk.handleimg.album.model.Bucket;
import wk.handleimg.album.model.ImageItem;
import wk.handleimg.tusdk.TuSdkHelper;
import wk.frame.R;

public class WkAlbumActivity extends BaseActivity {
    private WgActionBarBase actionBar;
    GridView gridView;
    private TextView reviewButton;
    TextView indexText;

    int itemWidth = 0;
    private int spacing = 0;
    private int columnCount = 3;

    /**
     * A crop size of 0 means multi-select mode. It is only set to other values when four or more
     * launch parameters are given.
     */
    int cropWidth = 0;
    int cropHeight = 0;
    int maxCount = 1;

    Bucket bucket;
    /**
     * Holds the images in the order the user picked them. The click listener and the action bar
     * both read it.
     */
    ArrayList<ImageItem> selected;
    PhotoAdapter adapter;

    private AlbumLoader loader;

    private int mode;

    @Override
    public void onLaunchParams(String tag, Object[] params) {
        super.onLaunchParams(tag, params);
        // The parameters must be boxed Integers in the order mode, maxCount, cropWidth,
        // cropHeight. Any other type makes the cast throw.
        mode = (Integer) params[0];
        maxCount = (Integer) params[1];
        if (params.length >= 4) {
            cropWidth = (Integer) params[2];
            cropHeight = (Integer) params[3];
        }
    }

    private void startLoading() {
        loader = AlbumLoader.newInstance();
        loader.attachContext(context);
        // The listener is set after execute. onPostExecute is delivered through the main thread,
        // so it cannot run until this main-thread call returns.
        loader.execute(false);
        loader.setListener(new AlbumLoadCallback(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must be called before any content is set, which is why it comes
        // before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        this.setContentView(R.layout.a_wk_album);
    }

    @Override
    protected void initData() {
        super.initData();

        spacing = getResources().getDimensionPixelSize(R.dimen.new_8px);
        // There are two gaps between three columns. For example, a 1080 px screen with an 8 px
        // spacing gives (1080 - 16) / 3 = 354 px per cell. Integer division drops any remainder.
        itemWidth = (WkApplication.config.getScreenWidth() - spacing * 2) / columnCount;

        gridView.setHorizontalSpacing(spacing);
        gridView.setVerticalSpacing(spacing);
        gridView.setNumColumns(columnCount);

        actionBar.setLeftButton(0, "取消");
        actionBar.setRightButton(0, "确定");
        actionBar.setTitle("全部图片");

        actionBar.setOnWgActionBarBaseListener(new ActionBarListener(this));

        // The click listener is bound in both modes, so the grid is ready if the camera mode falls
        // back to it.
        bindItemClick();
        // Camera mode opens the camera cell at once instead of showing the album.
        if (mode == TuSdkHelper.MODE_CAMERA) {
            openCamera();
        } else {
            startLoading();
        }

    }

    @Override
    protected void updateIndexText() {
        super.updateIndexText();
        // The counter restarts at zero with the limit from the launch parameters.
        indexText.setText("0/" + maxCount);
    }

    @Override
    protected void initViews() {
        super.initViews();
        actionBar = (WgActionBarBase) findViewById(R.id.a_wk_album_actionbar);
        gridView = (GridView) findViewById(R.id.a_wk_album_body);
        reviewButton = (TextView) findViewById(R.id.a_wk_album_review);
        reviewButton.setOnClickListener(this);

        indexText = (TextView) findViewById(R.id.a_wk_album_index);
        selected = new ArrayList<>();
    }

    private void bindItemClick() {
        gridView.setOnItemClickListener(new ItemClickListener(this));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Preview only opens when at least one image is selected. The ImgInfo list keeps the order
        // in which the images were selected.
        if (view == reviewButton && selected.size() > 0) {
            List<ImgInfo> result = new ArrayList<>();
            ImgInfo imginfo;
            for (int i = 0; i < selected.size(); i++) {
                imginfo = new ImgInfo();
                imginfo.setImgUrl(selected.get(i).getPath());
                result.add(imginfo);
            }
            launchFromCurrentActivity(AlbumActivity.class, AppConstants.INTENT_TAG, new Object[]{0, result});
        }
    }

    /**
     * This request code lets onActivityResult ignore results that belong to other requests.
     */
    private static final int REQUEST_CAMERA_CAPTURE = 301;

    /**
     * 拍照；拍好的照片在 onActivityResult 中保存后交给 TuSdkHelper（需要裁剪时先裁剪）
     */
    void openCamera() {
        try {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA_CAPTURE);
        } catch (ActivityNotFoundException e) {
            ImageUtil.showToast(context, "没有可用的相机");
            // In camera mode there is no album to fall back to, so the activity closes. In album
            // mode the grid stays open.
            if (mode == TuSdkHelper.MODE_CAMERA) {
                closeActivity();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA_CAPTURE) {
            return;
        }
        // No output file is passed to the capture intent, so the camera returns only a small
        // bitmap in the "data" extra. The bitmap is null when the user cancels or when no extras
        // are returned.
        Bitmap photo = resultCode == RESULT_OK && data != null && data.getExtras() != null
                ? (Bitmap) data.getExtras().get("data") : null;
        String path = photo == null ? null : savePhoto(photo);
        if (path != null) {
            // A captured photo is cropped when a crop size is set. Otherwise it is sent on as a
            // one-item list.
            if (cropWidth > 0 && cropHeight > 0) {
                TuSdkHelper.getInstance(context).cropImage(path, cropWidth, cropHeight);
            } else {
                List<String> result = new ArrayList<>();
                result.add(path);
                TuSdkHelper.getInstance(context).processImages(result);
            }
            closeActivity();
        } else if (mode == TuSdkHelper.MODE_CAMERA) {
            closeActivity();
        }
    }

    private String savePhoto(Bitmap photo) {
        FileUtils.createDir(AppConfig.imageDir);
        // The current time in milliseconds makes each file name unique for each capture.
        File file = new File(AppConfig.imageDir, "camera_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // The photo is written as JPEG at quality 95.
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
            return file.getPath();
        } catch (IOException e) {
            // On an IOException the method returns null, which makes onActivityResult treat the
            // capture as failed. The finally block still closes the stream.
            return null;
        } finally {
            try {
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
