/*
 * Base fragment whose host must be a BaseActivity: it caches the activity and application on
 * attach and create, stays registered with the default EventBus from create to destroy, and in
 * onCreateView inflates layoutId, binds annotated views and calls the subclass hooks onInitData
 * and onViewBound. Lifecycle callbacks keep the resumed and visible flags, which gate late events
 * and choose how addFragment commits. Navigation helpers either delegate to the host activity or
 * run hide/add/show transactions inside a container id, tracking the shown fragment in
 * currentFragment. A FragmentHandler tick posted 500 ms after each resume clears needsInit and
 * sets stopped.
 */
package wk.frame.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONObject;

import wk.frame.R;
import wk.frame.bean.EventBase;
import wk.frame.helper.PatchManager;
import wk.frame.module.http.HttpRequestHelper;
import wk.frame.module.ui.AnnotateUtil;

public class BaseFragment extends Fragment implements View.OnClickListener,
        AppConstants, HttpRequestHelper.ResultCallback {
    public WkApplication app;
    public PatchManager patchManager;
    /**
     * Set in onAttach by a cast, so a host that is not a BaseActivity throws ClassCastException
     * there.
     */
    public BaseActivity activity;
    /** The host activity as a Context, under the name some fragments use. */
    public Context context;
    /**
     * Read in the constructor, before the fragment is attached, so each transaction helper fetches
     * it again when it is still null.
     */
    protected FragmentManager fragmentManager;
    public ImageLoader imageLoader;
    private String tag = "WkBaseFragment";
    /**
     * Layout resource that onCreateView inflates when it is positive; a subclass must set it
     * before that call, for example in its constructor or in onPreCreateView.
     */
    public int layoutId;
    public View contentView;
    public Handler handler;
    /**
     * The what-code of the delayed message posted on every resume; FragmentHandler compares
     * against it and routes any other code to onHandleMessage.
     */
    final int messageId = 123;
    public boolean stopped;
    /** 是否正在显示（onResume 后为 true，onPause 后为 false） **/
    public boolean visible;
    /**
     * Starts true and is cleared through clearNeedsInit by the first post-resume tick.
     */
    public boolean needsInit = true;
    /**
     * True from onResume until onPause or onSaveInstanceState; it gates events of type 10000 and
     * above and chooses between commit and commitAllowingStateLoss in addFragment.
     */
    public boolean resumed;

    private HttpRequestHelper httpHelper;

    /**
     * Built on first use with the activity field, so the first call must come after onAttach;
     * results of its requests come back to this fragment's onResult.
     */
    public HttpRequestHelper getHttpHelper() {
        if (httpHelper == null) {
            httpHelper = new HttpRequestHelper(activity);
            httpHelper.setResultCallback(this);
        }

        return httpHelper;
    }

    protected FragmentTransaction transaction;
    protected Fragment currentFragment;

    public BaseFragment() {
        fragmentManager = getFragmentManager();
        handler = new FragmentHandler(this);
    }

    /**
     * 发送消息给fragment所在的activity
     */
    public void sendToActivity(Object data) {
        // Needs the fragment to be attached, since activity is only set in onAttach.
        activity.receiveFragmentData(data);
    }

    public void onCustomEvent(int id, Object[] params) {

    }

    public void onImagesChosen(List<String> photoList) {

    }

    /**
     * onAttach runs before onCreate, which relies on activity being set here to reach the
     * application.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (BaseActivity) activity;
        this.context = activity;
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // State is being saved, so from here until the next resume addFragment commits while
        // allowing state loss.
        resumed = false;
        outState.putString("app", "app");
    }

    protected void clearNeedsInit() {
        needsInit = false;
    }

    protected void markStopped() {
        stopped = true;
    }

    protected void onHandleMessage(Message msg) {
    }

    protected void onViewBound() {

    }

    protected void initPatchManager() {
        patchManager = PatchManager.getInstance(activity);
    }

    public void onPreCreateView() {

    }

    public void onEventReceived(int type, Object[] objects) {
    }

    /**
     * EventBus calls this on the main thread for each posted EventBase; for example type 9999
     * still arrives while paused, while type 10000 is dropped unless resumed and is not queued for
     * later.
     */
    public void onEventMainThread(EventBase event) {
        // Event types from 10000 upwards are only delivered while the fragment is resumed
        if (event.getType() < 10000) {
            onEventReceived(event.getType(), event.getObjs());
        } else {
            if (resumed) {
                onEventReceived(event.getType(), event.getObjs());
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events keep arriving while paused or
        // stopped, subject to the 10000 threshold.
        de.greenrobot.event.EventBus.getDefault().register(this);
        app = (WkApplication) activity.getApplicationContext();
        tag = app.getActivityName(getActivity());

        imageLoader = ImageLoader.getInstance();
    }

    public void onDestroy() {
        super.onDestroy();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    public void onPause() {
        super.onPause();
        resumed = false;
        visible = false;
        onPausing();
    }

    public void onResume() {
        super.onResume();
        resumed = true;
        visible = true;
        onResumeHook();
        // Each resume posts a fresh tick; 500 ms later FragmentHandler clears needsInit and sets
        // stopped, unless the fragment has been detached by then.
        handler.sendEmptyMessageDelayed(messageId, 500L);
    }

    protected void onInitData() {
    }

    public void onRefreshData() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Subclasses may set layoutId or contentView here; a contentView set directly skips
        // inflation but still gets view binding and the hooks.
        onPreCreateView();
        if (layoutId > 0) {
            // Inflated with a null parent, so the root's layout params from the XML are not
            // applied against the container.
            contentView = LayoutInflater.from(getActivity()).inflate(layoutId, null);
        }
        if (contentView != null) {
            // Views are bound before onInitData and onViewBound so both hooks can use the bound
            // fields; initPatchManager runs last.
            AnnotateUtil.initBindView(this, contentView);
            onInitData();
            onViewBound();
            initPatchManager();
            return contentView;
        }
        // Without layoutId or contentView the fragment falls back to the default Fragment
        // behaviour, which creates no view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void openActivity(Class<?> aActivityClazz) {
        // Passes an empty key and no values, so the started activity gets key "" and no values
        // extra.
        openActivityWithValues(aActivityClazz, "", null);
    }

    public void openActivityWithValue(Class<?> aActivityClazz, String key, Object value) {
        // Wraps the single value in a one-element array; for example a value of 5 is sent as
        // values [5].
        Object[] objs = new Object[]{value};
        openActivityWithValues(aActivityClazz, key, objs);
    }

    public void openActivityWithValues(Class<?> aActivityClazz, String key, Object[] objs) {
        this.openActivityForResult(aActivityClazz, key, objs, 0);
    }

    /**
     * A requestCode of 0 or below starts the activity without a result; a positive code goes
     * through this fragment's startActivityForResult, so the result is delivered to this fragment.
     */
    public void openActivityForResult(Class<?> aActivityClazz, String key,
                                      Object[] objs, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, aActivityClazz);
        intent.putExtra("key", key);
        if (objs != null) {
            // An Object[] matches the putExtra(String, Serializable) overload, so every element
            // has to be serializable when the intent is sent.
            intent.putExtra("values", objs);
        }

        if (requestCode > 0) {
            startActivityForResult(intent, requestCode);
        } else {
            startActivity(intent);
        }
    }

    public void onClick(View v) {
    }

    @Override
    public void onResult(int resultType, String resultContent,
                         JSONObject resultObject, int resultCode,
                         String resultMsg, String resultData,
                         int requestId, Object requestObject) {
        // Returns early once the fragment is detached; beyond that check the base handles no
        // result.
        if (getActivity() == null){
            return;
        }

    }

    public void onStringEvent(String key, Object[] objs) {
    }

    /** 宿主页面转来的应用内广播，同 onStringEvent **/
    public void onEvent(String key, Object[] objs) {
        onStringEvent(key, objs);
    }

    public void switchToFragment(int bodyId, BaseFragment fragment) {
        activity.showFragmentFromRight(bodyId, fragment);
    }

    /**
     * Acts only when newFragment is not the same object as currentFragment; the outgoing fragment
     * is hidden rather than removed, so it keeps its state and is later shown again with show
     * instead of add. currentFragment must already hold the displayed fragment, for example one
     * set by addFragment.
     */
    public void replaceFragmentFromRight(int bodyId, Fragment newFragment) {
        if (currentFragment != newFragment) {
            if (fragmentManager == null) {
                fragmentManager = getFragmentManager();
            }

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.slip_in_from_right, R.anim.slip_out_to_left);
            if (!newFragment.isAdded()) {
                transaction.hide(currentFragment).add(bodyId, newFragment).commit();
            } else {
                transaction.hide(currentFragment).show(newFragment).commit();
            }

            currentFragment = newFragment;
        }
    }

    public void replaceBaseFragment(int bodyId, BaseFragment newFragment) {
        activity.showFragmentFromLeft(bodyId, newFragment);
    }

    /**
     * Same flow as replaceFragmentFromRight, with the slide animations mirrored.
     */
    public void replaceFragmentFromLeft(int bodyId, Fragment newFragment) {
        if (currentFragment != newFragment) {
            if (fragmentManager == null) {
                fragmentManager = getFragmentManager();
            }

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.slip_in_from_left, R.anim.slip_out_to_right);
            if (!newFragment.isAdded()) {
                transaction.hide(currentFragment).add(bodyId, newFragment).commit();
            } else {
                transaction.hide(currentFragment).show(newFragment).commit();
            }

            currentFragment = newFragment;
        }
    }

    /**
     * Unlike the replace helpers, this hides the caller-given from fragment rather than
     * currentFragment, uses no animation, and updates currentFragment before committing.
     */
    public void switchFragment(int bodyId, Fragment from, Fragment to) {
        if (currentFragment != to) {
            currentFragment = to;
            if (fragmentManager == null) {
                fragmentManager = getFragmentManager();
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (!to.isAdded()) {
                transaction.hide(from).add(bodyId, to).commit();
            } else {
                transaction.hide(from).show(to).commit();
            }
        }
    }

    protected void addFragment(int bodyId, Fragment fragment) {
        if (fragmentManager == null) {
            fragmentManager = getFragmentManager();
        }

        // Records the added fragment so that the replace helpers know which fragment to hide next.
        currentFragment = fragment;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(bodyId, fragment);

        // commit throws once state has been saved; resumed is false after onPause or
        // onSaveInstanceState, so in that case the transaction is committed allowing state loss.
        if (resumed) {
            transaction.commit();
        } else {
            transaction.commitAllowingStateLoss();
        }
    }

    public boolean canGoBack() {
        // The default lets back navigation proceed; a subclass returns false to signal that it
        // should not.
        return true;
    }

    public void onPausing() {

    }

    public void onResumeHook() {

    }

    public void showMessage(String text){
        activity.showMessage(text);
    }

    public void log(Object object) {
        activity.log(object);
    }

    /** 同 log **/
    public void printLog(Object object) {
        log(object);
    }

    public void showKeyboard(View view){
        activity.ShowKeyboard(view);
    }

    public void hideKeyboard(View view){
        activity.HideKeyboard(view);
    }
}
