/*
 * Shows one task in a horizontal header strip as a title, a cover icon and a price, sized from
 * App.config. On a tap, it works out the task's apk status from the installed packages, the
 * download folder and the download manager, then opens the task's H5 detail page. setTaskInfo must
 * run before any tap, because onClick reads the bound task.
 */
package com.weltalor.view.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.bean.TaskInfo;
import com.weltalor.global.App;

import java.util.HashMap;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;

import wk.frame.app.AppConfig;
import wk.frame.app.ImageUtil;
import wk.frame.module.download.DownloadManager;
import wk.frame.module.ui.AnnotateUtil;
import wk.frame.module.ui.BindView;
import wk.frame.util.FileUtils;
import wk.frame.util.PackageUtils;
import wk.frame.util.UrlUtils;

/**
 * 首页--任务
 *
 */
public class TaskHeaderView extends LinearLayout implements View.OnClickListener {

    @BindView(id = R.id.item_header_selection_block)
    private LinearLayout blockLayout;
    @BindView(id = R.id.item_header_selection_title)
    private TextView titleView;
    @BindView(id = R.id.item_header_selection_cover)
    private ImageView coverView;
    @BindView(id = R.id.item_header_selection_price)
    private FancyButton priceButton;

    private Context context;
    private App app;
    private TaskInfo taskInfo;

    public void setTaskInfo(TaskInfo taskInfo) {
        this.taskInfo = taskInfo;
        titleView.setText(taskInfo.getTaskName());
        // The cover comes from the apk's head image, else the task's own head image, else the
        // launcher icon; both image addresses are requested at the configured icon size.
        if (taskInfo.getApk() != null && !TextUtils.isEmpty(taskInfo.getApk().getHeadImg())) {
            app.displayImage(UrlUtils.buildSquareUrl(taskInfo.getApk().getHeadImg(), 0, App.config.getIconSize()), coverView);
        } else if (!TextUtils.isEmpty(taskInfo.getHeadImg())) {
            app.displayImage(UrlUtils.buildSquareUrl(taskInfo.getHeadImg(), 0, App.config.getIconSize()), coverView);
        } else {
            coverView.setImageResource(R.drawable.ic_launcher);
        }

        // A price of 0 or less hides the button entirely.
        if (taskInfo.getPrice() > 0) {
            priceButton.setVisibility(VISIBLE);
            priceButton.setText("\uffe5" + taskInfo.getPrice());
        } else {
            priceButton.setVisibility(GONE);
        }
    }

    private void init() {
        app = (App) context.getApplicationContext();
        LayoutInflater.from(context).inflate(R.layout.item_hor_task, this);
        AnnotateUtil.initBindWidget(this);
        // The block gets the configured item width and wraps its height, and the cover becomes a
        // square of the icon size, the same size requested in setTaskInfo.
        ImageUtil.setViewSize(blockLayout, App.config.getItemWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageUtil.setViewSize(coverView, App.config.getIconSize(), App.config.getIconSize());
        setOnClickListener(this);
    }

    public TaskHeaderView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public TaskHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public TaskHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public TaskHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        init();
    }

    /**
     * Like setTaskInfo, this accepts a task with no apk. Status 3 means installed. With no .apk or
     * .temp file the status is 0.
     */
    @Override
    public void onClick(View v) {
        if (v == this) {
            // Checks run in order and the first match wins: an installed package gives 3, a .apk
            // or .temp file in the download folder leads to the inner branch, and with neither
            // file the status is 0.
            if (taskInfo.getApk() == null) {
                // A task with no apk has no apk status.
            } else if (PackageUtils.isAppInstalled(context, taskInfo.getApk().getPkName())) {
                taskInfo.getApk().setApkStatus(3);
            } else if (FileUtils.isFileExist(AppConfig.downloadDir + taskInfo.getApk().getApkFileName() + ".apk")
                    || FileUtils.isFileExist(AppConfig.downloadDir + taskInfo.getApk().getApkFileName() + ".temp")) {
                // An entry in DownloadManager's task map, keyed by the apk link, means a download
                // is running; the status is 1 and the files on disk are left alone.
                if (DownloadManager.getInstance(context).getTaskMap().get(taskInfo.getApk().getApkLink()) != null) {
                    taskInfo.getApk().setApkStatus(1);
                } else {
                    // The .temp check comes before the .apk check, so with both files present and
                    // no running download, the .temp file is deleted and the status is 0, not 2.
                    // Only a lone .apk file gives 2.
                    if (FileUtils.isFileExist(AppConfig.downloadDir + taskInfo.getApk().getApkFileName() + ".temp")) {
                        //不完整的安装包
                        FileUtils.deleteFile(AppConfig.downloadDir + taskInfo.getApk().getApkFileName() + ".temp");
                        taskInfo.getApk().setApkStatus(0);
                    } else if (FileUtils.isFileExist(AppConfig.downloadDir + taskInfo.getApk().getApkFileName() + ".apk")) {
                        taskInfo.getApk().setApkStatus(2);
                    } else {
                        // -1 is set when neither file exists any more by the time of this second
                        // check.
                        taskInfo.getApk().setApkStatus(-1);
                    }
                }
            } else {
                taskInfo.getApk().setApkStatus(0);
            }
            // The status just computed, if there is an apk, is sent to the H5 page with the task id.
            Map map = new HashMap();
            map.put("advId", taskInfo.getId() + "");
            if (taskInfo.getApk() != null) {
                map.put("status", taskInfo.getApk().getApkStatus() + "");
            }
            /*跳转页面h5*/
            app.openH5Page("http://www.api.service.example/dev_sixty/income/appDetails.html" + app.buildUserParams(map), "任务详情", taskInfo);
        }
    }
}
