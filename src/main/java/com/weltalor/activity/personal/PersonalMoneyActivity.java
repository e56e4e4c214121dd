/*
 * Shows the user's point balance and which reward tasks are finished. initData fires two requests,
 * one for task status and one for total points. onRequestResult tells the replies apart by request
 * id: the status reply's array of finished task codes marks the matching task items, and the total
 * is written into the counter. A BROADCAST_BCR_003 event reloads only the task status. Tapping the
 * store entry opens the H5 store page with session parameters appended.
 */
package com.weltalor.activity.personal;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.global.App;
import com.weltalor.global.BaseActivity;
import com.weltalor.global.Constants;
import com.weltalor.logic.ServerApi;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgMoneyTaskItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wk.frame.app.ImageUtil;
import wk.frame.module.ui.BindView;

public class PersonalMoneyActivity extends BaseActivity {

    @BindView(id = R.id.a_personal_money_action_bar)
    WgActionBar actionBar;

    @BindView(click = true, id = R.id.personal_money_goto_store)
    LinearLayout goToStore;

    @BindView(id = R.id.i_daily_task)
    ImageView dailyTaskImage;

    @BindView(click = true, id = R.id.item_task_upload_head)
    private WgMoneyTaskItem headTask;

    @BindView(id = R.id.personal_money_count)
    TextView moneyCount;

    @BindView(click = true, id = R.id.item_task_upload_info)
    private WgMoneyTaskItem infoTask;

    @BindView(click = true, id = R.id.item_task_upload_photo)
    private WgMoneyTaskItem photoTask;

    /**
     * Request ids that let onRequestResult tell the status reply from the total-points reply.
     */
    public static final int REQ_TASK_STATUS = 11;
    
    public static final int REQ_TASK_COUNT = 12;

    /**
     * Task codes as they appear in the "data" array of the status reply.
     */
    public static final int TASK_HEAD = 1;

    public static final int TASK_INFO = 2;

    public static final int TASK_PHOTO = 3;

    @Override
    protected void setLayout() {
        super.setLayout();
        layoutResId = R.layout.activity_personal_money;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Height is 2.3 times the screen width; for example, a 1080px-wide screen gives 1080x2484.
        // FIT_XY then stretches the image to exactly that box.
        ImageUtil.setViewSize(dailyTaskImage, App.getInstance().getScreenWidth(), (int) (App
                .getInstance().getScreenWidth() * 2.3));
        dailyTaskImage.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    @Override
    protected void initData() {
        super.initData();
        actionBar.setLeftButton(R.drawable.general_icon_back_normal, "");
        actionBar.setOnWgActionBarBaseListener(new PersonalMoneyActionListener(this));
        ServerApi.getInstance(context).loadTaskStatus(REQ_TASK_STATUS, getRequestListener());
        ServerApi.getInstance(context).loadUserTotalPoint(REQ_TASK_COUNT, getRequestListener());
    }

    /**
     * Marks tasks finished but never clears them, so items marked before a reload stay marked. For
     * example, data [1,3] marks the head and photo tasks and leaves info as it was. Unknown codes
     * are ignored. A JSON error stops at the failing element, and earlier elements stay marked.
     */
    private void markFinishedTasks(JSONObject json) {
        try {
            JSONArray data = json.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                int type = data.getInt(i);
                switch (type) {
                    case TASK_HEAD:
                        headTask.setFinish(true);
                        break;
                    case TASK_INFO:
                        infoTask.setFinish(true);
                        break;
                    case TASK_PHOTO:
                        photoTask.setFinish(true);
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestResult(int resultType, String resultContent, JSONObject resultObject,
            int resultCode, String resultMsg, String resultData, int requestId,
            Object requestObject) {
        super.onRequestResult(resultType, resultContent, resultObject, resultCode, resultMsg,
                resultData, requestId, requestObject);
        switch (resultType) {
            case 1:

                break;
            case 2:
                switch (requestId) {
                    case REQ_TASK_STATUS:
                        markFinishedTasks(resultObject);
                        break;
                    case REQ_TASK_COUNT:
                        // The reply's raw data string is displayed as-is, with no parsing or
                        // formatting.
                        moneyCount.setText(resultData);
                        break;
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.personal_money_goto_store:
                Map map = new HashMap<>();
                map.put("openBanner", "yes");
                // buildUrlParams turns the map, with openBanner=yes, into parameters appended to
                // the store page address.
                openH5Page(
                        "http://api.campus-app.example/dev_sixty/invention/shop.html"
                                + sessionManager.buildUrlParams(map));
                break;
        }
    }

    @Override
    public void onEvent(String msg, Object[] objects) {
        super.onEvent(msg, objects);
        // This event refreshes only the task status; the point total is not reloaded.
        if (msg.equals(Constants.BROADCAST_BCR_003))
            ServerApi.getInstance(context).loadTaskStatus(REQ_TASK_STATUS, getRequestListener());
    }

}
