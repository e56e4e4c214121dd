/*
 * Drives a photo picker screen: it lists one folder's images in a grid, tracks the user's picks,
 * and either forwards a single pick or returns several. onReceiveParams sets the static mode and
 * count fields. initData empties the shared ImgSelectAdapter.selectedImages list and starts a
 * background scan through ImgScanRunnable, with ImgScanHandler bound to this activity. Folder
 * changes arrive through onFolderSelected, and refreshImageGrid rebuilds the grid; both register
 * this activity as the adapter's OnSelectChangeListener, so every pick lands in onSelectChanged.
 * The header's confirm button sends the shared list as the result for requestAction.
 */
package wk.frame.view.activity.imgSelect.loader;

import android.app.ProgressDialog;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import wk.frame.R;
import wk.frame.base.Constants;
import wk.frame.base.ViewUtils;
import wk.frame.base.WkBaseActivity;
import wk.frame.view.activity.imgProcess.FuncGetImgActivity;
import wk.frame.view.activity.imgSelect.bean.ImgFolder;
import wk.frame.view.layout.HeaderBarBase;

public class ImgSelecterBaseActivity extends WkBaseActivity implements ImgSelectAdapter.OnSelectChangeListener,
        FolderPopupWindow.OnFolderSelectListener,HeaderBarBase.OnHeaderBarListener{

    protected ProgressDialog progressDialog;

    protected HeaderBarBase headerBar;

    /**
     * 图片Grid
     */
    protected GridView gridView;

    /**
     * 底部
     */
    protected RelativeLayout bottomBar;
    protected TextView selectAllText;
    protected TextView countText;

    /**
     * 图片列表adapter
     */
    private ImgSelectAdapter imageAdapter;

    /**
     * 文件夹PopupWindow
     */
    FolderPopupWindow folderPopup;

    HashSet<String> selectedPaths = new HashSet<String>();
    int folderCount;

    /**
     * 图片文件夹列表
     */
    List<ImgFolder> folderList = new ArrayList<ImgFolder>();

    /**
     * 当前选中的目录
     */
    File currentFolder;
    /**
     * 当前目录的所有图片
     */
    private List<String> imageNames;

    int selectedIndex = 0;

    /**
     * These are static, so their values outlive one instance and are visible to other classes;
     * onReceiveParams overwrites all three each time valid params arrive.
     */
    public static int selectMode = 0;  //选择模式，1为单选，大于1为多选
    public static int pickCount = 1;
    public static int maxCount = 1;

    Handler handler = new ImgScanHandler(this);


    @Override
    public void onReceiveParams(String action, Object args[]){
        super.onReceiveParams(action,args);
        // Needs at least three arguments, read in order as mode, pick count and max count, each an
        // Integer or the casts throw ClassCastException; null or shorter args call onInvalidParams
        // and keep the previous static values.
        if(args == null || args.length < 3){
            onInvalidParams();
            return;
        }
        selectMode = (Integer) args[0];
        pickCount = (Integer) args[1];
        maxCount = (Integer) args[2];
        // Only multi-select shows the running count, reset here to zero; countText must already be
        // bound by initViews when this runs.
        if(selectMode > 1){
            countText.setVisibility(View.VISIBLE);
            countText.setText("已选择"+0+"张");
        } else {
            countText.setVisibility(View.GONE);
        }
    }




    @Override
    protected void initViews() {
        headerBar = (HeaderBarBase) findViewById(R.id.a_img_selecter_header);
        headerBar.setLeftButton(R.drawable.selector_black_btn,"");
        headerBar.setRightButton(0,"确定");
        headerBar.setOnHeaderBarListener(this);
        headerBar.setTitle("选择照片");

        gridView = (GridView)findViewById(R.id.a_img_selecter_gridview);

        selectAllText = (TextView) findViewById(R.id.a_img_selecter_select_all);
        countText = (TextView) findViewById(R.id.a_img_selecter_count);

        bottomBar = (RelativeLayout)findViewById(R.id.a_img_selecter_bottom_bar);
    }

    @Override
    protected void initData() {
        super.initData();
        // The selected list is static and shared, so it is emptied before a new session; otherwise
        // picks from an earlier screen would still count.
        ImgSelectAdapter.selectedImages.clear();
        scanImages();
        bindBottomBar();
    }

    @Override
    protected void initLayout() {
        super.initLayout();

        layoutId = R.layout.a_img_selecter;
    }

    /**
     * 为底部的布局添加点击事件
     */
    private void bindBottomBar() {
        bottomBar.setOnClickListener(new BottomBarClickListener(this));
    }

    /**
     * 在子线程中扫描图片
     */
    private void scanImages() {
        // Without mounted external storage the scan is skipped entirely: no progress dialog and no
        // thread.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
            return;
        }
        // 显示进度条
        progressDialog = ProgressDialog.show(this, null, "正在加载...");

        // Each call starts a new scanning thread off the UI thread; the progress dialog is still
        // showing when this method returns.
        new Thread(new ImgScanRunnable(this)).start();
    }

    @Override
    public void onHeaderBackClick() {
    }

    @Override
    public void onHeaderForwardClick() {   //选择模式为多张的状态下，确认选择
        // An empty selection shows a toast and keeps the screen open; otherwise the whole shared
        // list goes back as the single result argument and the screen closes.
        if(ImgSelectAdapter.selectedImages.size() > 0 ){
            Object args[] = new Object[1];
            args[0] = ImgSelectAdapter.selectedImages;
            app.sendResult(requestAction,args);
            finish();
        }else {
            ViewUtils.showToast(context,"未选择图片");
        }

    }

    @Override
    public void onSelectChanged() {    //图片选择状态改变
        // Single mode hands off as soon as exactly one image is picked: it opens
        // FuncGetImgActivity under ACTION_GET_IMG with args [1, pickCount, maxCount, path] and
        // closes this screen. In multi mode the label only shows the new count, e.g. three picks
        // give 已选择3张; with selectMode 0 nothing happens.
        if(selectMode == 1 && ImgSelectAdapter.selectedImages.size() == 1){
            Object args[] = new Object[4];
            args[0] = 1;
            args[1] = pickCount;
            args[2] = maxCount;
            args[3] = ImgSelectAdapter.selectedImages.get(0);
            app.openActivity(context,FuncGetImgActivity.class, Constants.ACTION_GET_IMG,args);
            finish();
        } else {    //多张选定
            if(selectMode > 1){
                countText.setText("已选择"+ImgSelectAdapter.selectedImages.size()+"张");
            }
        }
    }

    @Override
    public void onFolderSelected(ImgFolder ImgFoder) {
        currentFolder = new File(ImgFoder.getDir());
        // Names come from the folder's directory filtered by ImageFileFilter; Arrays.asList yields
        // a fixed-size list, so it cannot grow or shrink.
        imageNames = Arrays.asList(currentFolder.list(new ImageFileFilter(this)));

        // 刷新图片列表
        imageAdapter = new ImgSelectAdapter(context, imageNames, currentFolder.getAbsolutePath());
        gridView.setAdapter(imageAdapter);
        imageAdapter.setOnSelectChangeListener(this);
        selectAllText.setText(ImgFoder.getName());
        // folderPopup has to be built by showFolderPopup before a folder can be picked, since it
        // is dismissed here.
        folderPopup.dismiss();
    }


    /**
     *刷新图片列表
     */
    final void refreshImageGrid() {
        // With no folder the grid gets an empty list and an empty base path, so it shows nothing
        // instead of keeping the old adapter.
        if (currentFolder == null) {
            Toast.makeText(getApplicationContext(), "抱歉，未找到图片", Toast.LENGTH_SHORT)
                    .show();
            imageNames = new ArrayList<String>();
            imageAdapter = new ImgSelectAdapter(context, imageNames, "");
        } else {
            // This lists the folder's images through ImageFileFilter, like
            // onFolderSelected.
            imageNames = Arrays.asList(currentFolder.list(new ImageFileFilter(this)));
            imageAdapter = new ImgSelectAdapter(context, imageNames, currentFolder.getAbsolutePath());
        }
        // 刷新图片列表
        gridView.setAdapter(imageAdapter);
        // A new adapter is made on every refresh, so the listener must be set again each time.
        imageAdapter.setOnSelectChangeListener(this);
    }

    /**
     * 创建文件夹弹出窗口
     */
    final void showFolderPopup() {
        // The popup spans the full width and 70% of the screen height, e.g. a 1920 px screen gives
        // 1344 px.
        int popHeight = (int)(app.getScreenInfo().getScreenHeight() * 0.7);
        List<ImgFolder> folderList = this.folderList;
        View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.img_selecter_list,null);
        folderPopup = new FolderPopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
                popHeight, folderList, layout);
        // Dismissal goes to PopupDismissListener and folder picks come back to onFolderSelected.
        folderPopup.setOnDismissListener(new PopupDismissListener(this));
        folderPopup.setOnFolderSelectListener(this);
    }
}
