/*
 * A full-screen popup that announces the user's role, showing the name and face image from
 * appContext.loadSecret(), and lets the user request a new role from the server. show() acts only
 * when AppContext.launchCount is 2: it loads the face, sets the text, displays the popup and
 * slides the body in from the right. The change button sends httpHelper through RequestManager,
 * and the reply returns through onResult. For request id 1121, onResult stores the new role in
 * SecretDAO and appContext and refreshes the view, or on failure clears the cached role and
 * reloads it. The know button slides the body out, and RoleSlideOutListener receives the end of
 * that animation.
 */
package com.weltalor.view.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weltalor.R;
import com.weltalor.adapter.AppPreferences;
import com.weltalor.api.RequestManager;
import com.weltalor.api.ResponseParser;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.bean.SecretInfos;
import com.weltalor.dao.SecretDAO;
import com.weltalor.global.AppContext;
import com.weltalor.global.HttpHelper;
import com.weltalor.global.ToastUtil;
import com.weltalor.utils.DateUtil;
import com.weltalor.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 展示角色界面
 * 
 */
public class DlgShowRole extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener,
        HttpHelper.ResultListener {
    private String TAG = "DlgGuide";
    /** 传入的上下文 */
    private Context context;
    /** AppContext */
    AppContext appContext;
    /** 网络请求帮助类 */
    private HttpHelper httpHelper;
    private AppPreferences adapter;
    /** ImageLoader */
    private ImageLoader imageLoader;
    /** contentView */
    private View contentView;
    /** 根布局 */
    private FrameLayout rootFrame;
    /** 角色图标 */
    private ImageView faceImage;
    /** 滑动布局 */
    LinearLayout bodyLayout;
    /** 角色文本 */
    private TextView roleText;
    /** 重置角色按钮 */
    private TextView changeRoleButton;
    /** 知道了按钮 */
    private TextView knowButton;
    /** 渐近动画 */
    private Animation fadeInAnimation;
    /** 滑动的距离 */
    int slideDistance = 0;
    /** Options对象 */
    private DisplayImageOptions displayOptions;

    public DlgShowRole(Context context) {
        this.context = context;
        this.appContext = (AppContext) context.getApplicationContext();
        httpHelper = new HttpHelper(this.context);
        // 数据返回接口
        httpHelper.setResultListener(this);
        adapter = AppPreferences.getInstance(this.context);

        // 280 dp in pixels (density 2.0 gives 560 px), used as the slide-out distance.
        slideDistance = (int) (280 * appContext.getBaseInfos().density);

        imageLoader = ImageLoader.getInstance();

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        contentView = LayoutInflater.from(context).inflate(R.layout.dlg_show_role, null);
        rootFrame = (FrameLayout) contentView.findViewById(R.id.dlg_show_role_root);

        faceImage = (ImageView) contentView.findViewById(R.id.dlg_role_face);
        // Width and height both take the same dimension, so the face is a centre-cropped square.
        ViewGroup.LayoutParams param = faceImage.getLayoutParams();
        param.width = context.getResources().getDimensionPixelSize(R.dimen.forum_show_img_more_than_1_size);
        param.height = context.getResources().getDimensionPixelSize(R.dimen.forum_show_img_more_than_1_size);
        faceImage.setLayoutParams(param);
        faceImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        bodyLayout = (LinearLayout) contentView.findViewById(R.id.dlg_show_role_body);

        roleText = (TextView) contentView.findViewById(R.id.dlg_role_text);

        changeRoleButton = (TextView) contentView.findViewById(R.id.dlg_role_btn_change_role);
        changeRoleButton.setOnClickListener(this);

        knowButton = (TextView) contentView.findViewById(R.id.dlg_role_btn_i_know);
        knowButton.setOnClickListener(this);

        setContentView(contentView);
        // Focusable so the popup receives key events such as back.
        setFocusable(true);
        // 强制刷新状态
        update();
        setBackgroundDrawable(new BitmapDrawable());
        // 为该视图添加动画效果
        fadeInAnimation = AnimationUtils.loadAnimation(this.context, R.anim.fade_in);
        // The duration is set to 500 ms, the same length as the slide animations.
        fadeInAnimation.setDuration(500);
        setAnimationStyle(R.style.DlgMenu);

        // 加载图片控制项
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.color.transparent)
                .showImageOnLoading(R.drawable.a_homepage_pic_one_male)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(0)).build();

        // onDismiss restores the change button, so the next showing offers a change again even
        // after one succeeded.
        setOnDismissListener(this);
    }

    public void showAt(View view) {
        show(view);
    }

    public void show(View view) {
        // Any other launch count leaves the popup hidden and returns without effect.
        if (AppContext.launchCount == 2) {
            // 切换角色时，防止加载旧的图片
            faceImage.setImageBitmap(null);
            imageLoader.displayImage(appContext.loadSecret().getFaceUrl(), faceImage, displayOptions);
            roleText.setText("亲，你今天在嘻游圈扮演的角色是: " + appContext.loadSecret().getNikeName());
            changeRoleButton.setVisibility(View.VISIBLE);

            try {
                // If the popup cannot be attached, the method returns before the fade and slide
                // start.
                showAtLocation(view.getRootView(), Gravity.CENTER, 0, 0);
            } catch (Exception e) {
                return;
            }
            contentView.startAnimation(fadeInAnimation);

            // 设置位置
            bodyLayout.setX(appContext.getBaseInfos().scrW);
            // Starts at x equal to the screen width, just past the right edge, then animates
            // translationX to 0 over 500 ms back to its laid-out place; RoleSlideInListener
            // receives the animation events.
            bodyLayout.clearAnimation();
            bodyLayout.animate().translationX(0).setDuration(500).setListener(new RoleSlideInListener(this)).start();
        }
    }

    /**
     * There are three outcomes. An unparseable reply shows the network-failure string. A reply
     * with a non-success code shows its message. A success code lets request 1121 read the new
     * role. In both failure cases, request 1121 also drops the cached role and reloads it.
     */
    @Override
    public void onResult(String content, int requestId, Object returnObj) {
        ResultBaseNew result = ResponseParser.getInstance().parse(content);
        if (result == null) {
            ToastUtil.showToast(context, appContext.getString(R.string.network_request_fail));
            // 重置角色失败时清除缓存的角色信息
            if (requestId == 1121) {
                appContext.setSecret(null);
                appContext.loadSecret();
            }
        } else if (!result.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
            ToastUtil.showToast(context, result.getMsg());
            // 重置角色失败时清除缓存的角色信息
            if (requestId == 1121) {
                appContext.setSecret(null);
                appContext.loadSecret();
            }
        } else if (result.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
            if (requestId == 1121) {
                // The reply is read a second time as raw JSON; besides the parsed success code,
                // its result.code must be 200 before anything changes.
                if (content != null && content.startsWith("{")) {
                    try {
                        JSONObject object = new JSONObject(content);
                        JSONObject resultObject = object.getJSONObject("result");
                        int code = resultObject.getInt("code");
                        if (code == 200) {
                            // Hidden after a successful change; onDismiss shows it again.
                            changeRoleButton.setVisibility(View.INVISIBLE);

                            // "data" must hold at least four strings, read in the order short
                            // name, nickname, face URL, gender.
                            String jsonData = object.getString("data");
                            String[] strings = JSONUtils.fromJson(jsonData, String[].class);

                            SecretInfos secret = new SecretInfos();
                            secret.setCreateTime(DateUtil.getCurrentDataStr());
                            secret.setBelongUserId(appContext.getCurrentUser().getUserId());

                            secret.setShortName(strings[0]);
                            secret.setNikeName(strings[1]);
                            secret.setFaceUrl(strings[2]);
                            secret.setGender(strings[3]);

                            // Saved to the database and set in appContext before the view reads it
                            // back through loadSecret().
                            SecretDAO.getInstance(context).save(secret);
                            appContext.setSecret(secret);

                            // 显示头像
                            faceImage.setImageBitmap(null);
                            // This load uses the loader's default options rather than
                            // displayOptions.
                            imageLoader.displayImage(appContext.loadSecret().getFaceUrl(), faceImage);
                            roleText.setText("亲，你今天在嘻游圈扮演的角色是: " + appContext.loadSecret().getNikeName());
                        }
                    } catch (JSONException e) {
                        // A malformed body is only printed; no toast is shown.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == knowButton) {
            bodyLayout.clearAnimation();
            // translationXBy moves relative to the current offset, pushing the body slideDistance
            // further right over 500 ms.
            bodyLayout.animate().translationXBy(slideDistance).setDuration(500).setListener(new RoleSlideOutListener(this)).start();
        } else if (v == changeRoleButton) {
            // The reply comes back through onResult, the result listener set in the constructor.
            RequestManager.getInstance(context).send(httpHelper);
        }
    }

    @Override
    public void onDismiss() {
        changeRoleButton.setVisibility(View.VISIBLE);
    }

}
