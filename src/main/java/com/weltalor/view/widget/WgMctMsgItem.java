/*
 * Shows one merchant notice with its sender label, body text, merchant face and date. initView
 * inflates the row and prepares an image loader with rounded, cached display options.
 * setNoticeInfos stores the notice and runs a MsgBindTask for this view. bindNotice fills the
 * name, body and face for notice types 600 and 601, and the date for every type. A tap on the face
 * opens the merchant's main page through startPage, which hands the merchant id over through
 * appContext.dataMap.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weltalor.R;
import com.weltalor.bean.NoticeInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.page.merchant.MctMainPageActivity;
import com.weltalor.utils.DateUtil;

/**
 * 商户通知
 *
 */

public class WgMctMsgItem extends LinearLayout implements View.OnClickListener {
    private WgFace faceView;
    private TextView dateText, nameText, bodyText;

    /**
     * 通知的数据
     */
    private NoticeInfos noticeInfos;
    private Context context;
    private LayoutInflater inflater;

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    private AppContext appContext;

    public WgMctMsgItem(Context context) {
        super(context);
        this.context = context;
        initView();

    }

    public WgMctMsgItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public WgMctMsgItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {

        appContext = (AppContext) context.getApplicationContext();

        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.item_sys_msg, this);
        faceView = (WgFace) findViewById(R.id.sys_msg_face);
        faceView.setOnClickListener(this);
        dateText = (TextView) findViewById(R.id.sys_msg_date);
        nameText = (TextView) findViewById(R.id.sys_msg_name);
        bodyText = (TextView) findViewById(R.id.sys_msg_body);
        // 图片加载、选项配置
        imageLoader = ImageLoader.getInstance();
        // A failed load shows the transparent color. Images are cached in memory and on disk, and
        // the corner radius comes from the wg_corner integer resource.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.color.transparent).cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(context
                        .getResources().getInteger(R.integer.wg_corner)))
                .build();
    }

    final void bindNotice(NoticeInfos noticeInfos) {

        // The switch reads the type from the stored field, while the body, face and date come from
        // the parameter. Types 600 and 601 share one branch, and any other type leaves name, body
        // and face as they were.
        switch (this.noticeInfos.getT()) {
            case 600:
            case 601:
                nameText.setText("商户消息");
                bodyText.setText(noticeInfos.getBodyStr());
                setMctFace(noticeInfos.getFace_img());
                break;

            default:
                break;
        }
        // The date is set for every notice type, outside the switch.
        dateText.setText(DateUtil.friendly_time(noticeInfos.getDate()));
    }

    /**
     * The intent carries only the key. The object itself goes through appContext.dataMap under the
     * same key. NEW_TASK lets this start from a non-Activity context.
     */
    protected void startPage(Class<?> cls, String key, Object data) {
        Intent intent = new Intent();
        intent.setClass(context, cls);
        intent.putExtra(AppConstants.KEY_PAGE_DATA, key);
        // Without this flag, a non-Activity context such as the application context cannot start
        // an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.dataMap.put(key, data);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // pass_id_2 is parsed with Integer.parseInt, so a null or non-numeric value throws
        // NumberFormatException instead of opening the page.
        if (v == faceView)
            startPage(MctMainPageActivity.class, AppConstants.KEY_MCT_ID,
                    Integer.parseInt(noticeInfos.getPass_id_2()));
    }

    /**
     * 菜馆头像
     */
    public void setMctFace(String fileName) {

        // A null or empty name clears the image, so the row does not keep a face loaded for an
        // earlier notice.
        if (TextUtils.isEmpty(fileName))
            faceView.getFace_iv().setImageBitmap(null);
        else {
            faceView.setMctFaceSize(0);
            imageLoader.displayImage(fileName, faceView.getFace_iv(),
                    displayOptions);
        }
    }

    public void setNoticeInfos(NoticeInfos noticeInfos) {
        this.noticeInfos = noticeInfos;
        // The field is assigned before the task runs, because bindNotice switches on
        // this.noticeInfos. Calling run() directly executes the task on the calling thread.
        new MsgBindTask(this, noticeInfos).run();
    }

}
