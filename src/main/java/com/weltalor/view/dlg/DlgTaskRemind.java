/*
 * Shows a task reminder dialog built on BaseDialog. setData stores the NoticeInfo passed in, and
 * initViews collects the three bound task rows into an array. initData then fills up to three
 * numbered rows and the button label from that NoticeInfo. A tap on the backdrop closes the
 * dialog; the action button closes it and hands the INTENT_GO_TASK key to MainActivity.
 */
package com.weltalor.view.dlg;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.activity.main.MainActivity;
import com.weltalor.bean.NoticeInfo;

import mehdi.sakout.fancybuttons.FancyButton;

import wk.frame.module.ui.BindView;
import wk.frame.view.dialog.BaseDialog;

/**
 * 任务提醒弹窗
 */
public class DlgTaskRemind extends BaseDialog {
    @BindView(id = R.id.dlg_task_remind, click = true)
    private RelativeLayout rootLayout;

    /**
     * Bound with click handling, so taps inside the body are taken by the body itself and never
     * reach rootLayout's dismiss branch in onClick.
     */
    @BindView(id = R.id.dlg_task_remind_body, click = true)
    private LinearLayout bodyLayout;

    @BindView(id = R.id.dlg_task_remind_task0)
    private TextView task0View;
    @BindView(id = R.id.dlg_task_remind_task1)
    private TextView task1View;
    @BindView(id = R.id.dlg_task_remind_task2)
    private TextView task2View;
    @BindView(id = R.id.dlg_task_remind_do_task, click = true)
    private FancyButton doTaskButton;

    private NoticeInfo remindInfo;
    /**
     * Three slots, the most task rows this dialog can show; initViews fills them, and bindTasks
     * reads them, so initViews must run first.
     */
    private TextView[] taskViews = new TextView[]{null,null,null};

    @Override
    public void setData(String key, Object[] param) {
        super.setData(key, param);
        // Expects param to hold at least one element at index 0, either a NoticeInfo or null.
        remindInfo = (NoticeInfo) param[0];
    }

    private void bindTasks() {
        if(remindInfo!=null&&remindInfo.getTaskRemindInfo()!=null){
            String[] list = remindInfo.getTaskRemindInfo().getTaskList();
            if(list!=null){
                // With two tasks, rows 0 and 1 read "1. first" and "2. second" and row 2 is
                // hidden. Tasks past the third are not shown. A null list leaves the rows
                // untouched, but the button label is still set.
                for(int i=0;i<taskViews.length;i++){
                    if(list.length>i){
                        taskViews[i].setVisibility(View.VISIBLE);
                        taskViews[i].setText((i+1) + ". "+list[i]);
                    }else {
                        taskViews[i].setVisibility(View.GONE);
                    }
                }
            }

            doTaskButton.setText(remindInfo.getTaskRemindInfo().getButtonText());
        }
    }

    @Override
    protected void initData() {
        super.initData();
        bindTasks();
    }

    @Override
    protected void initViews() {

        super.initViews();
        taskViews[0] = task0View;
        taskViews[1] = task1View;
        taskViews[2] = task2View;
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        layoutId = R.layout.dlg_task_remind;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == rootLayout) {
            dismiss();
        } else if (v == doTaskButton) {
            dismiss();
            notifyActivity(MainActivity.class, "INTENT_GO_TASK",null);
        }
    }
}
