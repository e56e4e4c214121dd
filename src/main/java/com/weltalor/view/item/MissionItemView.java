/*
 * Shows one paid task, with its app cover, name, synopsis, price and a download-state button, and
 * passes taps to a listener. initViews inflates the layout, binds the fields, makes the row
 * clickable, builds rounded image options and sizes the cover as a square. bindData fills the
 * views, copies the task's price and id onto its apk object, and labels the button from the apk
 * status. onClick sends event 1004 for the button and 1005 for the row, each with the position and
 * the task.
 */
package com.weltalor.view.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weltalor.R;
import com.weltalor.bean.TaskInfo;
import com.weltalor.global.App;

import mehdi.sakout.fancybuttons.FancyButton;

import wk.frame.app.AppConfig;
import wk.frame.app.AppEventListener;
import wk.frame.app.ImageUtil;
import wk.frame.module.ui.AnnotateUtil;
import wk.frame.module.ui.BindView;
import wk.frame.util.FileUtils;

public class MissionItemView extends RelativeLayout implements View.OnClickListener {

    @BindView(id = R.id.item_mission_cover)
    private ImageView coverImage;
    @BindView(id = R.id.item_mission_title)
    private TextView titleText;
    @BindView(id = R.id.item_mission_detail)
    private TextView detailText;
    @BindView(id = R.id.item_mission_price)
    private TextView priceText;
    @BindView(id = R.id.item_mission_download_btn, click = true)
    private FancyButton downloadButton;

    private App app;
    private Context context;

    /**
     * Built once per view in initViews and reused for every cover load. The options cache in
     * memory and on disk, scale exactly, decode as RGB_565 and draw with rounded corners of radius
     * 30.
     */
    private DisplayImageOptions displayOptions;

    private int position;
    /**
     * 数据
     */
    private TaskInfo taskInfo;
    /**
     * Stays null until setiUniversal is called; while it is null, taps are dropped.
     */
    private AppEventListener listener;

    public void setiUniversal(AppEventListener iUniversal) {
        this.listener = iUniversal;

    }

    public MissionItemView(Context context, AttributeSet attrs, int defStyleAttr,
                           int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initViews();
    }

    public MissionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public MissionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public MissionItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public void initViews() {
        app = (App) context.getApplicationContext();
        LayoutInflater.from(context).inflate(R.layout.item_mission, this);
        AnnotateUtil.initBindWidget(this);
        // The row's own clicks arrive here. The button reaches onClick through the click flag on
        // its BindView.
        setOnClickListener(this);
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(30))
                .build();
        // The cover is a square whose side is the configured sixth-screen width.
        ImageUtil.setImageSize(coverImage,
                app.getConfig().getSixthScreenWidth(), app
                        .getConfig().getSixthScreenWidth());

    }

    public void bindData(int position, TaskInfo taskInfo) {
        this.position = position;
        this.taskInfo = taskInfo;
        // taskInfo and its apk must be non-null, since this method dereferences both.
        app.displayImageWithOptions(taskInfo.getApk().getHeadImg(), coverImage, app.getFadeInListener(), displayOptions);
        titleText.setText(taskInfo.getApk().getApkName());
        detailText.setText(taskInfo.getSynopsis());
        // The price is followed by the yuan sign, so a price of 5 reads "5元".
        priceText.setText(taskInfo.getPrice() + "元");
        // Writes the task's price and id onto its apk object each time the row is bound.
        taskInfo.getApk().setPrice(taskInfo.getPrice());
        taskInfo.getApk().setTaskId(taskInfo.getId());
        // The button label follows the apk status: 3 shows open, 0 download, 1 downloading, 2
        // install, and any other value unknown.
        if (taskInfo.getApk().getApkStatus() == 3) {
            downloadButton.setText("打开");
        } else if (taskInfo.getApk().getApkStatus() == 0) {
            downloadButton.setText("下载");
        } else if (taskInfo.getApk().getApkStatus() == 1) {
            downloadButton.setText("下载中");
        } else if (taskInfo.getApk().getApkStatus() == 0) {
            FileUtils.deleteFile(AppConfig.downloadDir + taskInfo.getApk().getApkFileName() + ".temp");
            downloadButton.setText("下载");
        } else if (taskInfo.getApk().getApkStatus() == 2) {
            downloadButton.setText("安装");
        } else {
            downloadButton.setText("未知");
        }
    }

    @Override
    public void onClick(View view) {
        if (view == downloadButton) {
            if (listener != null) {
                // Both events carry the same pair, the position given to bindData and the bound
                // task, so a receiver tells the button from the row only by the event code.
                Object[] objs = {position, taskInfo};
                listener.onEvent(1004, objs);
            }
        } else if (view == this) {
            if (listener != null) {
                Object[] objs = {position, taskInfo};
                listener.onEvent(1005, objs);
            }
        }
    }

    /**
     * Returns the bound button, so callers can change its label after bindData.
     */
    public FancyButton getvDownloadBtn() {
        return downloadButton;
    }
}
