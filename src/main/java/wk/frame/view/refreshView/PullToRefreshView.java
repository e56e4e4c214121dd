/*
 * Vertical container that adds a refresh header above its inflated content and a load-more footer
 * below it, then moves all of them by changing the header's top margin. onInterceptTouchEvent
 * claims a vertical move of more than 10 px only when shouldIntercept finds the AdapterView,
 * ScrollView or WebView at its top or bottom edge; onTouchEvent then drags the margin and, on
 * release, either starts a refresh through the listener or animates back. Callers end loading with
 * onHeaderRefreshComplete or onFooterRefreshComplete, which post delayed reset tasks that restore
 * the labels and hide the header again.
 */
package wk.frame.view.refreshView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import wk.frame.R;

/**
 * Class Name          :PullToRefreshView
 * Class Function      :下拉刷新View
 */
public class PullToRefreshView extends LinearLayout {

    private static final String TAG = "PullToRefreshView";
    /**
     * Header and footer states: pulled but short of the threshold, past the threshold, and waiting
     * for the caller to finish loading; the initial value 0 matches none of them.
     */
    private static final int STATE_PULL = 2; // 下拉中
    private static final int STATE_RELEASE = 3; // 释放中
    private static final int STATE_REFRESHING = 4;// 刷新中
    /**
     * pullDirection values set by shouldIntercept and reset to DIRECTION_NONE on every
     * ACTION_DOWN.
     */
    private static final int DIRECTION_FOOTER = 0;
    private static final int DIRECTION_HEADER = 1;
    private static final int DIRECTION_NONE = -1;
    private OnHeaderRefreshListener headerListener;
    private OnFooterRefreshListener footerListener;
    private OnSizeChangedListener sizeListener;
    // header
    private View headerView;
    TextView headerText;
    private TextView headerUpdatedText;
    ImageView headerArrow;
    private Drawable headerArrowDefault;
    ProgressBar headerProgress;
    private RotateAnimation flipUpAnim;
    private RotateAnimation flipDownAnim;
    /**
     * Measured header height: the header sits at top margin −headerHeight when hidden and at 0
     * when fully shown.
     */
    int headerHeight;
    int headerState;
    // footer
    private View footerView;
    TextView footerText;
    ImageView footerArrow;
    private Drawable footerArrowDefault;
    ProgressBar footerProgress;
    int footerHeight;
    int footerState;

    private boolean enableLoadMore = false;
    private boolean enableRefresh = true;
    private boolean enableScroll = true;
    /**
     * Set false by applyDarkTheme so the reset methods restore the white arrows instead of the
     * drawables captured at inflation.
     */
    boolean themeDefault = true;
    // touch handling is skipped while this is set
    private boolean touchLocked;

    private int lastY;
    private int lastTouchY; // record last touch event y
    /**
     * Header margin captured on release, used as the start of the bounce animation.
     */
    private int currentMargin;// current margin
    private int pullDirection; // pull direction
    /**
     * Scrollable content found by findScrollableChild; shouldIntercept tests them in this order,
     * so an AdapterView takes precedence.
     */
    private AdapterView<?> adapterView;
    private ScrollView scrollView;
    private WebView webView;
    private LayoutInflater inflater;
    private Context context;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public PullToRefreshView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);

        // Two 250 ms linear half turns about the arrow's centre, one flipping up and one back,
        // with fillAfter so the arrow stays turned between moves.
        flipUpAnim = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipUpAnim.setInterpolator(new LinearInterpolator());
        flipUpAnim.setDuration(250);
        flipUpAnim.setFillAfter(true);

        flipDownAnim = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipDownAnim.setInterpolator(new LinearInterpolator());
        flipDownAnim.setDuration(250);
        flipDownAnim.setFillAfter(true);

        inflater = LayoutInflater.from(getContext());
        // Only the header is added here; the footer waits for onFinishInflate so it lands after
        // the XML children.
        initHeader();

    }

    public void applyDarkTheme() {
        themeDefault = false;
        headerView.setBackgroundColor(0xFF353535);
        headerText.setTextColor(0xFFFFFFFF);
        headerUpdatedText.setTextColor(0xFFeeeeee);
        headerArrow.setImageResource(R.drawable.ic_pulltorefresh_arrow_white);
        footerArrow.setImageResource(R.drawable.ic_pulltorefresh_arrow_up_white);
        invalidate();
    }

    private void initHeader() {
        // Inflated without attaching so it can be measured and then added with explicit params.
        headerView = inflater.inflate(R.layout.refresh_header, this, false);
        headerArrow = (ImageView) headerView.findViewById(R.id.pull_to_refresh_image);
        headerArrowDefault = headerArrow.getDrawable();
        headerText = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
        headerUpdatedText = (TextView) headerView.findViewById(R.id.pull_to_refresh_updated_at);
        headerProgress = (ProgressBar) headerView.findViewById(R.id.pull_to_refresh_progress);

        // Measured before any layout so its height is known now; a top margin of minus that height
        // places it just above the visible area.
        measureChild(headerView);
        headerHeight = headerView.getMeasuredHeight();
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
                headerHeight);
        params.topMargin = -headerHeight;
        addView(headerView, params);
    }

    /**
     * Added after the inflated children so it is the last child; it starts GONE and
     * setEnableRefreshAndLoad shows it.
     */
    private void initFooter() {
        footerView = inflater.inflate(R.layout.refresh_footer, this, false);
        footerArrow = (ImageView) footerView.findViewById(R.id.pull_to_load_image);
        footerArrowDefault = footerArrow.getDrawable();
        footerText = (TextView) footerView.findViewById(R.id.pull_to_load_text);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_load_progress);
        measureChild(footerView);
        footerHeight = footerView.getMeasuredHeight();
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, footerHeight);
        addView(footerView, params);
        footerView.setVisibility(View.GONE);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The XML children exist by now, so the footer goes after them and the scan sees header,
        // content and footer.
        initFooter();
        findScrollableChild();
    }

    /**
     * Needs at least three children and scans all but the last, the footer, for an AdapterView,
     * ScrollView or WebView, a later match of the same kind replacing an earlier one; throws
     * IllegalArgumentException when there are too few children or none of these kinds.
     */
    private void findScrollableChild() {
        int childCount = getChildCount();
        if (childCount < 3) { // header
            // + footer
            throw new IllegalArgumentException(
                    "this layout must contain 3 child views,and AdapterView or ScrollView must in the second position!");
        }

        View view = null;
        for (int i = 0; i < childCount - 1; i++) {
            view = getChildAt(i);
            if (view instanceof AdapterView<?>) {
                adapterView = (AdapterView<?>) view;
            }

            if (view instanceof ScrollView) {
                scrollView = (ScrollView) view;
            }
            if (view instanceof WebView) {
                webView = (WebView) view;
            }
        }

        if (adapterView == null && scrollView == null && webView == null) {
            throw new IllegalArgumentException("must contain a AdapterView or ScrollView in this layout!");
        }
    }

    /**
     * Measures a child not yet laid out: the width spec comes from a parent size of 0 with the
     * child's width param, and the height is exact for a positive height param and unspecified
     * otherwise, so a wrap_content header reports its natural height.
     */
    private void measureChild(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
                0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * When false, moves are never intercepted, so no pull starts and the children receive every
     * touch.
     */
    public void setEnableScroll(boolean b) {
        enableScroll = b;
    }

    /*
     * 如果返回true，表示父view拦截事件
     * (non-Javadoc)
     * @see android.view.ViewGroup#onInterceptTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Raw screen coordinates keep the offsets steady while the margin shifts this view's
        // content under the finger.
        int y = (int) ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = y;
                pullDirection = DIRECTION_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                int absDiff = y - lastTouchY;
                // 10 px of travel from the down position counts as a drag; the sign, positive for
                // a finger moving down, chooses header or footer in shouldIntercept.
                if (Math.abs(absDiff) > 10 && enableScroll) {
                    return shouldIntercept(absDiff);

                }
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;
        // While touchLocked is set every event is reported handled and ignored.
        if (!touchLocked) {
            int y = (int) event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:

                    // 处理下拉刷新/上拉刷新
                    int absDiff = y - lastTouchY;
                    if (pullDirection == DIRECTION_HEADER && enableRefresh) {

                        moveHeader(absDiff);// 更新header

                    } else if (pullDirection == 0 && enableLoadMore) {
                        moveFooter(absDiff);
                    }
                    // Updating lastTouchY makes each later move a delta from this event rather
                    // than from the down position.
                    lastTouchY = y;
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // The margin at release decides the outcome: at 0 or above the header is fully
                    // shown, so refresh fires and the header springs to 0; otherwise it springs
                    // back to −headerHeight.
                    currentMargin = getHeaderTopMargin();
                    if (pullDirection == DIRECTION_HEADER && enableRefresh) {

                        if (currentMargin >= 0) {
                            refreshHeader();// 触发刷新监听
                            animateHeaderTo(currentMargin, 0);// 回弹至    topmargin -> 0
                        } else {
                            animateHeaderTo(currentMargin, -headerHeight);// 回弹至
                        }

                    } else if (pullDirection == DIRECTION_FOOTER && enableLoadMore) {
                        // A footer pull drives the margin below −headerHeight; once it reaches
                        // −(headerHeight + footerHeight), e.g. −200 for heights 120 and 80, the
                        // footer is fully exposed, loading starts and the content is held at that
                        // offset.
                        if (Math.abs(currentMargin) >= (headerHeight + footerHeight)) {
                            refreshFooter();

                            // topmargin -> 负头部header加载更多的高度和负footer的高度-》回弹至
                            animateHeaderTo(currentMargin, -headerHeight - footerHeight);
                        } else {
                            animateHeaderTo(currentMargin, -headerHeight);// 回弹至 topmargin -> -headerHeight
                        }

                    }
                    break;
                default:
                    break;
            }

            // While unlocked, the result of the LinearLayout handler is returned.
            handled = super.onTouchEvent(event);
        }
        return handled;
    }

    /**
     * 根据触屏事件、滚动状态判断是否可以拦截事件
     * @param absDiff 为负是表示手指上滑，为正表示手指下滑
     */
    private boolean shouldIntercept(int absDiff) {

        // No new pull starts while either side is loading.
        if (headerState == STATE_REFRESHING || footerState == STATE_REFRESHING) {
            return false;
        }

        if (adapterView != null) {
            // 判断是否可以下拉
            if (absDiff > 0) {
                View child = adapterView.getChildAt(0);
                if (child == null) {
                    pullDirection = DIRECTION_HEADER;
                    return true;// 如果adapterview包含的view子view为空，直接下拉刷新
                }

                if (adapterView.getFirstVisiblePosition() == 0
                        && child.getTop() == 0) {
                    /**
                     * 第一个一定是adapterView的第一个子项没有隐藏，且相对顶端的偏移量为0
                     */
                    pullDirection = DIRECTION_HEADER;
                    return true;
                }

                // 第一项可见且其顶部与paddingTop的差距不超过8像素时也可下拉
                int absChildTop = child.getTop();
                int paddingTop = adapterView.getPaddingTop();
                if (adapterView.getFirstVisiblePosition() == 0
                        && (Math.abs(absChildTop - paddingTop) <= 8)) {
                    pullDirection = DIRECTION_HEADER;
                    return true;
                }
            } else if (absDiff < 0) { // 判断是否可以上拉加载
                View lastChild = adapterView.getChildAt(adapterView.getChildCount() - 1);

                if (lastChild == null) {//如果没有子view，不能上拉加载
                    return false;
                }

                if (lastChild.getBottom() <= getHeight()
                        && adapterView.getLastVisiblePosition() == adapterView
                        .getCount() - 1) {

                    pullDirection = DIRECTION_FOOTER;
                    /**
                     * 最后一个子view的bottom不超过控件高度，且最后可见项是数据的最后一项
                     */

                    return true;
                }
            }
        } else if (scrollView != null) {
            // A ScrollView is at its top at scrollY 0 and at its bottom when its single child fits
            // within this view's height plus scrollY; child 2000, height 800 and scrollY 1200
            // allow a footer pull.
            View child = scrollView.getChildAt(0);
            if (absDiff > 0 && scrollView.getScrollY() == 0) {
                pullDirection = DIRECTION_HEADER;
                return true;
            } else if (absDiff < 0
                    && child.getMeasuredHeight() <= getHeight()
                    + scrollView.getScrollY()) {
                pullDirection = DIRECTION_FOOTER;
                return true;
            }
        } else {
            // For a WebView the content height is scaled by the zoom factor before the same bottom
            // test; a header pull needs enableRefresh, and a footer pull needs enableLoadMore as
            // well.
            if (enableRefresh && webView != null) {
                if (absDiff > 0 && webView.getScrollY() == 0) {
                    pullDirection = DIRECTION_HEADER;
                    return true;
                } else if (enableLoadMore && absDiff < 0
                        && webView.getContentHeight() * webView.getScale() <= getHeight()
                        + webView.getScrollY()) {
                    pullDirection = DIRECTION_FOOTER;
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 手势中状态不变，滑动实现下拉箭头心态变化
     */
    public void moveHeader(int absDiff) {

        // Label and arrow change only on a state change: with headerHeight 150, margin −30 is
        // STATE_PULL and margin 5 flips the arrow up into STATE_RELEASE; dropping back between
        // −150 and 0 flips it down again.
        int newTopMargin = updateHeaderMargin(absDiff);
        // 当前状态
        if (newTopMargin >= 0 && headerState != STATE_RELEASE) {

            headerText.setText(R.string.pull_to_refresh_release_label);// 松开刷新
            headerUpdatedText.setVisibility(View.VISIBLE);
            headerArrow.clearAnimation();
            headerArrow.startAnimation(flipUpAnim);
            headerState = STATE_RELEASE;

        } else if (newTopMargin < 0 && newTopMargin > -headerHeight) { // 拖动时没有释放
            if (headerState == STATE_RELEASE) {
                headerArrow.clearAnimation();
                headerArrow.startAnimation(flipDownAnim);
            }
            headerText.setText(R.string.pull_to_refresh_pull_label);// 拖动刷新
            headerState = STATE_PULL;
        }

    }

    private void moveFooter(int absDiff) {

        // Same pattern as moveHeader, with the threshold at an absolute margin of headerHeight +
        // footerHeight.
        int newTopMargin = updateHeaderMargin(absDiff);
        // 当前状态
        if (Math.abs(newTopMargin) >= (headerHeight + footerHeight)
                && footerState != STATE_RELEASE) {

            footerText
                    .setText(R.string.pull_to_refresh_footer_release_label);
            footerArrow.clearAnimation();
            footerArrow.startAnimation(flipUpAnim);
            footerState = STATE_RELEASE;

        } else if (Math.abs(newTopMargin) < (headerHeight + footerHeight)) { // 拖动时没有释放
            if (footerState == STATE_RELEASE) {
                footerArrow.clearAnimation();
                footerArrow.startAnimation(flipDownAnim);
            }
            footerText.setText(R.string.pull_to_refresh_footer_pull_label);
            footerState = STATE_PULL;
        }

    }

    /**
     * Adds 60% of the finger movement to the margin as drag resistance, e.g. a 50 px move shifts
     * it by 30 px. The margin stays unchanged for a downward move during a footer pull once its
     * absolute value is within headerHeight, and for an upward move during a header pull once it
     * is at or below −headerHeight, so neither drag moves far past the resting position.
     */
    private int updateHeaderMargin(int absDiff) {

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerView
                .getLayoutParams();
        float temp = params.topMargin;

        temp += absDiff * 0.6f;

        float newMargin;
        if (absDiff > 0 && pullDirection == DIRECTION_FOOTER
                && (Math.abs(params.topMargin) <= headerHeight)) {
            // 如果是负的，也就是header隐藏时，如果是完全显示/完全隐藏后，手指再滑动/下滑，不执行,直接返回

            newMargin = params.topMargin;
        } else if (absDiff < 0 && pullDirection == DIRECTION_HEADER
                && (params.topMargin <= -headerHeight)) {

            // 如果header完全显示/header完全隐藏前，手指再上滑，不执行，直接返回

            newMargin = params.topMargin;
        } else {
            newMargin = temp;
            params.topMargin = (int) newMargin;
            headerView.setLayoutParams(params);
            invalidate();
            // Reads back the stored int, so the caller sees the truncated margin actually applied.
            newMargin = params.topMargin;

        }
        return (int) newMargin;
    }

    /**
     * Enters STATE_REFRESHING and swaps the arrow for the progress bar, clearing its animation and
     * image; resetHeader restores the image later. Called on release and, after a delay, through
     * RefreshHeaderTask.
     */
    final void refreshHeader() {
        headerState = STATE_REFRESHING;
        headerArrow.setVisibility(View.GONE);
        headerArrow.clearAnimation();
        headerArrow.setImageDrawable(null);
        headerProgress.setVisibility(View.VISIBLE);
        headerText.setText(R.string.pull_to_refresh_refreshing_label);
        if (headerListener != null) {
            headerListener.onHeaderRefresh(this);
        }
    }

    /**
     * Footer counterpart of refreshHeader; resetFooter restores the arrow once the caller reports
     * completion.
     */
    private void refreshFooter() {

        footerState = STATE_REFRESHING;
        footerArrow.setVisibility(View.GONE);
        footerArrow.clearAnimation();
        footerArrow.setImageDrawable(null);
        footerProgress.setVisibility(View.VISIBLE);
        footerText
                .setText(R.string.pull_to_refresh_footer_refreshing_label);
        if (footerListener != null) {
            footerListener.onFooterRefresh(this);
        }
    }

    /**
     * Only the header's margin is ever changed; as the first child of a vertical layout it carries
     * the content and footer with it.
     */
    private void setPosition(int topMargin) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerView
                .getLayoutParams();
        params.topMargin = topMargin;
        headerView.setLayoutParams(params);
        invalidate();
    }

    /**
     * 释放到指定位置然后回弹
     * @param topmargin 实现位置
     * @param newTopMargin 释放手势后的margin值
     */
    private void animateHeaderTo(int topmargin, int newTopMargin) {

        // The margin jumps to the target first, then a translation from the old offset minus the
        // new one slides the content into place; going from −40 to −150 the views start 110 px
        // lower and move up.
        setPosition(newTopMargin);
        TranslateAnimation set = new TranslateAnimation(0, 0,
                topmargin - newTopMargin, 0);
        set.setDuration(300);

        // fillAfter keeps the last frame, which is the untranslated position at the new margin.
        set.setFillAfter(true);

        if (adapterView != null)
            adapterView.startAnimation(set);
        else if (scrollView != null)
            scrollView.startAnimation(set);

        headerView.startAnimation(set);
    }

    /**
     * Notifies the header listener without changing state or moving the header.
     */
    public void triggerHeaderRefresh() {
        if (headerListener != null) {
            headerListener.onHeaderRefresh(this);
        }

    }

    /**
     * Shows the header at once, then after 300 ms RefreshHeaderTask enters the refreshing state
     * and notifies the listener, so a later onHeaderRefreshComplete is honoured.
     */
    public void autoRefreshHeader() {
        postDelayed(new RefreshHeaderTask(this), 300);
        animateHeaderTo(-headerHeight, 0); // 回弹至 topmargin -> 0
    }

    public void onHeaderRefreshComplete(boolean isNetWorkAvialbe) {
        // Ignored unless the header is refreshing; success stamps the current time, failure a
        // failure text, and 500 ms later HeaderResetTask hides the header.
        if (headerState == STATE_REFRESHING) {

            if (isNetWorkAvialbe) {// 接口是否访问成功

                SimpleDateFormat sDateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                String date = sDateFormat.format(new java.util.Date());
                // substring(2, 16) drops the first two year digits and the seconds: "yyyy-MM-dd
                // HH:mm:ss" becomes "yy-MM-dd HH:mm".
                setLastUpdated(date.toString().substring(2, 16));
            } else {
                setLastUpdated("数据加载失败");
            }

            postDelayed(new HeaderResetTask(this), 500);// 延时停留时间，给用户感觉
        }
    }

    public void onRefreshFailed(CharSequence lastUpdated) {
        // Order matters: the completion call writes the failure text, then the given text replaces
        // it, and a null text hides the updated line.
        onHeaderRefreshComplete(false);
        setLastUpdated(lastUpdated);

    }

    /**
     * 头部收回并恢复成“下拉刷新”（HeaderResetTask 调用）
     */
    final void resetHeader() {
        headerState = STATE_PULL;
        headerProgress.setVisibility(View.GONE);
        headerArrow.setVisibility(View.VISIBLE);
        if (themeDefault) {
            headerArrow.setImageDrawable(headerArrowDefault);
        } else {
            headerArrow.setImageResource(R.drawable.ic_pulltorefresh_arrow_white);
        }
        headerText.setText(R.string.pull_to_refresh_pull_label);
        // Animates from wherever the margin is now back to the hidden position −headerHeight.
        animateHeaderTo(((LinearLayout.LayoutParams) headerView.getLayoutParams()).topMargin, -headerHeight);
    }

    /**
     * 底部收回并恢复成“上拉加载”（FooterResetTask 调用）
     */
    final void resetFooter() {
        footerState = STATE_PULL;
        footerProgress.setVisibility(View.GONE);
        footerArrow.setVisibility(View.VISIBLE);
        if (themeDefault) {
            footerArrow.setImageDrawable(footerArrowDefault);
        } else {
            footerArrow.setImageResource(R.drawable.ic_pulltorefresh_arrow_up_white);
        }
        footerText.setText(R.string.pull_to_refresh_footer_pull_label);
        // Hiding the footer also means returning the header margin to −headerHeight, since every
        // offset lives in that margin.
        animateHeaderTo(((LinearLayout.LayoutParams) headerView.getLayoutParams()).topMargin, -headerHeight);
    }

    public void onFooterRefreshComplete() {
        // Ignored unless the footer is loading; the reset runs 500 ms later.
        if (footerState == STATE_REFRESHING) {

            postDelayed(new FooterResetTask(this), 500);// 延时停留时间，给用户感觉
        }
    }

    public void setLastUpdated(CharSequence lastUpdated) {
        if (lastUpdated != null) {
            headerUpdatedText.setVisibility(View.VISIBLE);
            headerUpdatedText.setText(lastUpdated);
        } else {
            headerUpdatedText.setVisibility(View.GONE);
        }

    }

    /**
     * 设定是否可下拉刷新，上拉加载
     * @param enableRefresh 默认可以下拉刷新
     * @param enableLoadMore 默认不能上拉加载
     */
    public void setEnableRefreshAndLoad(boolean enableRefresh, boolean enableLoadMore) {
        // A disabled header becomes INVISIBLE rather than GONE, so its negative margin still
        // positions the content and footer pulls keep working; a disabled footer is GONE.
        headerView.setVisibility(enableRefresh ? VISIBLE : INVISIBLE);
        footerView.setVisibility(enableLoadMore ? VISIBLE : GONE);
        this.enableRefresh = enableRefresh;
        this.enableLoadMore = enableLoadMore;
    }

    private int getHeaderTopMargin() {
        LayoutParams params = (LayoutParams) headerView.getLayoutParams();
        return params.topMargin;
    }

    public void setOnHeaderRefreshListener(
            OnHeaderRefreshListener headerRefreshListener) {
        headerListener = headerRefreshListener;
    }

    public void setOnFooterRefreshListener(
            OnFooterRefreshListener footerRefreshListener) {
        footerListener = footerRefreshListener;
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        sizeListener = listener;
    }

    public interface OnSizeChangedListener {
        void onSizeChange(int w, int h, int oldw, int oldh);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Forwards each size change to the optional listener after the superclass has handled it.
        if (sizeListener != null) {
            sizeListener.onSizeChange(w, h, oldw, oldh);
        }
    }
}
