/*
 * Manages a circle's photo album, capped at 48 images and shown in a three-column grid. The
 * starting list comes from the IntentMsgInfos in appContext.extras, and when it is empty a
 * pull-down refresh loads it with request type 32. Added images become local "file:/" entries and
 * removed server images queue their photo ids; all edits stay in images and deletedPhotoIds until
 * the submit dialog calls onOk. onOk compresses and uploads the local images, or sends only the
 * deletions, and a type 3129 event swaps the local entries for the server's images and broadcasts
 * the new album.
 */
package com.weltalor.page.bbs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.weltalor.R;
import com.weltalor.adapter.AdapterAlbum;
import com.weltalor.api.AlbumApi;
import com.weltalor.bean.Img;
import com.weltalor.bean.ImgInfos;
import com.weltalor.bean.IntentMsgInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.page.imgprocess.ImageCompressor;
import com.weltalor.utils.FileUtils;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgLlo;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 管理圈子相册的界面
 */
public class OrgBbsAlbumActivity extends ActivityBase implements
        AdapterAlbum.ImageActionListener, DlgOkCancel.OnOkListener, WgActionBar.ActionBarListener,
        PullToRefreshView.RefreshListener {

    /**
     * Its label shows the current count out of the 48-image cap.
     */
    private Button addImageButton;

    /**
     * Created in initHomeWatcher, so nothing before that point may use it.
     */
    private AdapterAlbum albumAdapter;

    private GridView imageGrid;

    // 下拉刷新控件
    private PullToRefreshView refreshView;
    /**
     * Album info from the opening screen, supplying bbsId and the initial images.
     */
    private IntentMsgInfos intentInfo;

    // 是否正在下拉刷新
    private boolean refreshing = false;

    // 每张图片的宽度
    private int columnWidth;

    // 显示图片个数
    private int imageCount;

    // 圈子ID
    int bbsId;

    // 对话框
    private DlgOkCancel okCancelDlg;

    // 待上传的本地文件列表
    private List<File> localFiles = new ArrayList<>();

    // 相册上传/删除 API
    AlbumApi albumApi;

    // 相册图片列表
    List<Img> images = new ArrayList<>();

    // 已删除的图片ID
    List<String> deletedPhotoIds = new ArrayList<>();

    // 图片信息==广播更新图片
    private List<ImgInfos> imgInfos = new ArrayList<>();

    private WgActionBar actionBar;
    private WgLlo body;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == addImageButton) {
            // The remaining slots go to the media menu; for example 45 images allow 3 more.
            // recentKeys is cleared first so the selection event sees only the new picks.
            if (images.size() < 48) {
                // 图片少于48张时可以继续添加
                appContext.recentKeys.clear();
                showMediaMenu(actionBar, 2, 48 - images.size(), 1);

            } else {
                ToastUtil.show(this,
                        appContext.getString(R.string.upload_imgs_maximum_48));

            }

        }
    }

    private void initViews() {

        actionBar = (WgActionBar) this
                .findViewById(R.id.action_bar_manage_album);
        actionBar.setTvLeft("返回");
        actionBar.setTvTitle("管理我的相册");
        actionBar.setTvRight("提交");
        actionBar.setOnActionBarListener(this);

        body = (WgLlo) this
                .findViewById(R.id.manage_album_body);

        refreshView = (PullToRefreshView) this
                .findViewById(R.id.manage_album_pulltorefresh_view);
        refreshView.setPullEnabled(true, false);
        refreshView.setOnHeaderRefreshListener(this);

        imageGrid = (GridView) findViewById(R.id.manage_album);
        // Three columns match the width calculation in initHomeWatcher.
        imageGrid.setNumColumns(3);
        imageGrid.setVerticalSpacing(appContext.getBaseInfos().GAP_IMG * 2);

        addImageButton = (Button) this
                .findViewById(R.id.manage_album_add_img);
        addImageButton.setOnClickListener(this);

        loadColorScheme();
    }

    @Override
    public void OnActionBarClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_llo_left:
                onBackPressed();
                break;
            case R.id.action_bar_llo_right:
                // Accepting this dialog calls onOk, which does the saving.
                okCancelDlg.showWithThemes(colorScheme,
                        "系统正在保存相册", 0, 1000);
                break;
            default:
                break;
        }

    }

    @Override
    public void onImageAction(int position, int action) {
        // Action 1 deletes; an image with a photo id is on the server, so its id is queued for the
        // server delete, while a local-only image is just dropped.
        if (action == 1) // 删除
        {
            Img image = images.get(position);
            if (!TextUtils.isEmpty(image.getPhotoId())) {
                deletedPhotoIds.add(image.getPhotoId());

            }
            images.remove(position);
            albumAdapter.setImgList(images);
            addImageButton.setText("添加图片  ("
                    + images.size() + "/48)");
        }

    }

    @Override
    public void onPullDownRefresh(PullToRefreshView view) {
        // Marks the load as started by the pull gesture, so onResult closes the refresh header.
        refreshing = true;
        // Type 32 is the album load handled in onSecondaryEvent, and "48" matches the album cap.
        dataCache.loadAlbum("" + bbsId,
                Integer.valueOf(32), "1", "48",
                httpHelper);
    }

    @Override
    public void showMessageDelayed(String msg) {
        super.showMessageDelayed(msg);
        if (AppConstants.ACTION_IMAGES_SELECTED.equals(msg)) {
            if (appContext.recentKeys == null || appContext.recentKeys.size() <= 0) {
                return;
            }
            // 从选择面板返回的数据
            for (int i = 0; i < appContext.recentKeys.size(); i++) {
                // Each chosen path gets the "file:/" prefix, which onOk strips again before
                // compressing.
                String path = "file:/" + appContext.recentKeys.get(i);

                Img image = new Img();
                image.setLocalFilePath(path);
                images.add(image);
                albumAdapter.setImgList(images);
                addImageButton.setText("添加图片  ("
                        + images.size() + "/48)");

            }

        }

    }

    @Override
    public void onTextAction(String imgPath, int type) {
        super.onTextAction(imgPath, type);
        // A single path delivered here is added the same way as a multi-select pick.
        String path = "file:/" + imgPath;

        Img image = new Img();
        image.setLocalFilePath(path);
        images.add(image);
        albumAdapter.setImgList(images);
        addImageButton.setText("添加图片  ("
                + images.size() + "/48)");

    }

    @Override
    public void onResult(String requestToken, int requestType, Object result) {
        postSecondaryMessage();
        ResultBaseNew m = dataCache.parseResult(requestToken);
        // A null parse or failing code closes the refresh header as failed with a toast; only a
        // success code closes it as successful and reaches super.onResult.
        if (m == null) {
            if (refreshing) {
                refreshing = false;
                refreshView.finishHeaderRefresh(false);
            }
            ToastUtil.show(this,
                    appContext.getString(R.string.network_request_fail));
            return;
        }
        if (!m.getCode().equals(
                appContext.getString(R.string.network_request_success_code))) {
            if (refreshing) {
                refreshing = false;
                refreshView.finishHeaderRefresh(false);
            }
            ToastUtil.show(this, m.getMsg());
            return;
        }
        if (m.getCode().equals(
                appContext.getString(R.string.network_request_success_code))) {
            if (refreshing) {
                refreshing = false;
                refreshView.finishHeaderRefresh(true);
            }
            super.onResult(requestToken, requestType, result);
        }

    }

    @Override
    public void onOk(int requestType, int position) {
        // The temp folders are cleared and recreated so the numbered files written below start
        // fresh on each save.
        FileUtils.deleteDirectory("wukong/temp/");
        FileUtils.createPath(AppConstants.TEMP_IMG_DIR);
        localFiles.clear();
        int index = 0;
        for (int i = 0; i < images.size(); i++) {
            Img image = images.get(i);
            if (!TextUtils.isEmpty(image.getLocalFilePath())) {
                String originPath = image.getLocalFilePath().replace("file:/", "");

                // index counts only local images, so a list of server, local, local writes 0.jpg
                // and 1.jpg.
                String dest = AppConstants.TEMP_IMG_DIR
                        + index + ".jpg";
                ImageCompressor.compress(originPath, dest);

                File file = new File(dest);
                localFiles.add(file);
                index++;

            }

        }
        // New images are uploaded if there are any; deletions alone go straight to updateAlbum;
        // with neither, only a toast is shown.
        if (localFiles.size() > 0) {
            dataCache.uploadFiles(localFiles, true, null,
                    new UploadAlbumCallback(this));

        } else if (deletedPhotoIds.size() > 0) {
            albumApi.updateAlbum("" + bbsId, null, deletedPhotoIds, httpHelper);

        } else {
            ToastUtil.show(this,
                    appContext.getString(R.string.didnot_modify_anything));

        }

    }

    @Override
    public void onSecondaryEvent(String requestToken, int requestType,
                                 Object result) {

        super.onSecondaryEvent(requestToken, requestType, result);
        // The album load replaces the whole list with the server's images.
        if (requestType == 32) {
            // 相册读取接口
            List<Img> imgBase = dataCache.parseImgList(requestToken);
            images.clear();
            images.addAll(imgBase);
            albumAdapter.setImgList(images);
            addImageButton.setText("添加图片  ("
                    + images.size() + "/48)");

        } else if (requestType == 3129) {
            // 相册更新接口
            ToastUtil.show(this,
                    appContext.getString(R.string.update_album_success));
            // Once the server confirms the update, the pending deletions are done.
            deletedPhotoIds.clear();

            // 去除还没有图片ID的本地图片（仅仅从界面）
            List<Img> localImages = new ArrayList<>();
            // Entries without a photo id are the local ones just uploaded; they are removed and
            // the server's images appended, so [A, local1] plus server [B] gives [A, B].
            for (int i = 0; i < images.size(); i++) {
                if (TextUtils.isEmpty(images.get(i).getPhotoId())) {
                    localImages.add(images.get(i));

                }

            }
            // 删除所有的本地图片链接
            images.removeAll(localImages);

            // 从服务器获取上传后的图片
            List<Img> serverImages = dataCache.parseUploadedImgs(requestToken);

            if (serverImages != null) {
                images.addAll(serverImages);

            }
            // 更新界面
            albumAdapter.setImgList(images);

            // The final list is converted back to ImgInfos and broadcast as ACTION_ALBUM_UPDATED.
            imgInfos = dataCache.toImgInfos(images);
            sendBroadcastAction(AppConstants.ACTION_ALBUM_UPDATED,
                    imgInfos);

        }
    }

    @Override
    protected void loadColorScheme() {
        super.loadColorScheme();
        actionBar.setBackgroundResource(colorScheme[9]);
        body.setBgColor(colorScheme[3]);
        addImageButton.setBackgroundResource(colorScheme[2]);

    }

    @Override
    protected void initHomeWatcher() {
        super.initHomeWatcher();
        // For example, width 1080 and gap 12 give (1080 - 48) / 3 = 344 pixels per image; this
        // needs refreshView to have been laid out already.
        columnWidth = (refreshView.getWidth() - getPixelOffset(R.dimen.img_gap) * 4) / 3;
        albumAdapter = new AdapterAlbum(this);
        albumAdapter.setListener(this);
        albumAdapter.setImageSize(columnWidth);
        imageGrid.setAdapter(albumAdapter);
        imageCount = images.size();
        // An empty start triggers the pull-down load; otherwise the images from the intent are
        // shown.
        if (imageCount == 0) {
            // 下拉刷新
            refreshView.startHeaderRefresh();

        } else {
            albumAdapter.setImgList(images);
            addImageButton.setText("添加图片  ("
                    + images.size() + "/48)");

        }

        // The dialog is created only once, even if this method runs again.
        if (okCancelDlg == null) {
            okCancelDlg = new DlgOkCancel(this);
            okCancelDlg.setOkListener(this);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {

            finishSafely();
            return;
        }


        logTag = "OrgBbsAlbumActivity";

        // 获取打开该窗口传来的相册信息
        intentInfo = (IntentMsgInfos) appContext.extras.get(extraKey);
        // The intent info must be in extras under extraKey; bbsId and the images are read before
        // any view exists.
        bbsId = intentInfo.getBbsId();
        imgInfos = intentInfo.getmImgInfos();
        images = dataCache.toImgList(imgInfos);

        setContentView(R.layout.activity_mng_album);
        initViews();

        albumApi = AlbumApi.getInstance(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
