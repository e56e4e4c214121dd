/*
 * Shows one tag as a styled button that switches between a normal look and a checked look, and
 * reports taps to an outside listener. Callers pass a style array to setLableConfig, then pass a
 * LableInfo to setLableInfo, whose status picks which look to apply. setLableConfig pushes only
 * width, height and radius to the button, so colour and size changes appear on the next
 * setLableInfo. A tap sends event 4000 with the position, the tag and this view. A global layout
 * listener, registered while the view is attached, keeps the content centred.
 */
package com.weltalor.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.weltalor.R;
import com.weltalor.bean.LableInfo;
import com.weltalor.global.App;

import mehdi.sakout.fancybuttons.FancyButton;

import wk.frame.app.AppEventListener;
import wk.frame.module.ui.AnnotateUtil;
import wk.frame.module.ui.BindView;

public class LableItemView extends LinearLayout implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {

    @BindView(id = R.id.item_lable, click = true)
    private FancyButton lableButton;

    /**
     * Index into the array given to setLableConfig. That method reads indices 0 to 12, so the
     * array needs at least 13 slots.
     */
    public static final int CONFIG_TEXT_SIZE_NORMAL = 0;
    public static final int CONFIG_TEXT_COLOR_NORMAL = 1;
    public static final int CONFIG_TEXT_SIZE_CHECKED = 2;
    public static final int CONFIG_TEXT_COLOR_CHECKED = 3;
    public static final int CONFIG_BORDER_COLOR_NORMAL = 4;
    public static final int CONFIG_BORDER_WIDTH_NORMAL = 5;
    public static final int CONFIG_BORDER_COLOR_CHECKED = 6;
    public static final int CONFIG_BORDER_WIDTH_CHECKED = 7;
    public static final int CONFIG_BACKGROUND_NORMAL = 8;
    public static final int CONFIG_BACKGROUND_CHECKED = 9;
    public static final int CONFIG_RADIUS = 10;
    public static final int CONFIG_WIDTH = 11;
    public static final int CONFIG_HEIGHT = 12;
    public static final int CONFIG_RESERVED = 13;

    private LableInfo lableInfo;
    private int position;
    private AppEventListener listener;

    /**
     * Defaults used until setLableConfig supplies values. Sizes and widths are ints, and colours
     * are ARGB ints.
     */
    private int textSize = 20;
    private int textColor = 0xde000000;
    private int selectedTextSize = 20;
    private int selectedTextColor = 0xffffffff;

    private int borderColor = 0xde000000;
    private int borderWidth = 1;
    private int selectedBorderColor = 0xde000000;
    private int selectedBorderWidth = 1;

    private int backgroundColor = 0x00000000;
    private int selectedBackgroundColor = 0x30000000;
    private int radius = 0;
    private int width = 100;
    private int height = 50;
    /**
     * setLableConfig replaces this with the caller's array.
     */
    private Object[] lableConfig = new Object[13];

    private App app;
    private Context baseContext;

    public LableItemView(Context context) {
        super(context);
        baseContext = context;
        initViews();
    }

    public LableItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        baseContext = context;
        initViews();
    }

    public LableItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        baseContext = context;
        initViews();
    }

    /**
     * Each non-null slot must hold an Integer because it is cast to int, and a null slot keeps the
     * current value. A null checked slot falls back to the normal value resolved just above, not
     * to its own old default. For example, with slot 0 = 14 and slot 2 = null, selectedTextSize
     * becomes 14.
     */
    public void setLableConfig(Object[] objects) {
        lableConfig = objects;
        textSize = objects[CONFIG_TEXT_SIZE_NORMAL] != null ? (int) objects[CONFIG_TEXT_SIZE_NORMAL] : textSize;
        textColor = objects[CONFIG_TEXT_COLOR_NORMAL] != null ? (int) objects[CONFIG_TEXT_COLOR_NORMAL] : textColor;
        selectedTextSize = objects[CONFIG_TEXT_SIZE_CHECKED] != null ? (int) objects[CONFIG_TEXT_SIZE_CHECKED] : textSize;
        selectedTextColor = objects[CONFIG_TEXT_COLOR_CHECKED] != null ? (int) objects[CONFIG_TEXT_COLOR_CHECKED] : textColor;

        borderColor = objects[CONFIG_BORDER_COLOR_NORMAL] != null ? (int) objects[CONFIG_BORDER_COLOR_NORMAL] : borderColor;
        borderWidth = objects[CONFIG_BORDER_WIDTH_NORMAL] != null ? (int) objects[CONFIG_BORDER_WIDTH_NORMAL] : borderWidth;
        selectedBorderColor = objects[CONFIG_BORDER_COLOR_CHECKED] != null ? (int) objects[CONFIG_BORDER_COLOR_CHECKED] : borderColor;
        selectedBorderWidth = objects[CONFIG_BORDER_WIDTH_CHECKED] != null ? (int) objects[CONFIG_BORDER_WIDTH_CHECKED] : borderWidth;

        backgroundColor = objects[CONFIG_BACKGROUND_NORMAL] != null ? (int) objects[CONFIG_BACKGROUND_NORMAL] : backgroundColor;
        selectedBackgroundColor = objects[CONFIG_BACKGROUND_CHECKED] != null ? (int) objects[CONFIG_BACKGROUND_CHECKED] : backgroundColor;

        radius = objects[CONFIG_RADIUS] != null ? (int) objects[CONFIG_RADIUS] : radius;
        width = objects[CONFIG_WIDTH] != null ? (int) objects[CONFIG_WIDTH] : width;
        height = objects[CONFIG_HEIGHT] != null ? (int) objects[CONFIG_HEIGHT] : height;

        // Width and height go to the button's inner text view and take effect at once, unlike the
        // colours and text sizes.
        lableButton.getTextViewObject().setWidth(width);
        lableButton.getTextViewObject().setHeight(height);
        lableButton.setRadius(radius);
    }

    /**
     * While no listener is set, taps are ignored.
     */
    public void setiUniversal(AppEventListener iUniversal) {
        this.listener = iUniversal;
    }

    private void initViews() {
        app = (App) baseContext.getApplicationContext();
        LayoutInflater.from(baseContext).inflate(R.layout.item_lable, this);
        AnnotateUtil.initBindWidget(this);

        // Registered while the view is attached, so gravity is set back to center on every layout
        // pass.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
        // Clears the text and padding so the button shows only what setLableInfo later sets.
        lableButton.setText("");
        lableButton.setPadding(0, 0, 0, 0);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setLableInfo(LableInfo lableInfo) {
        this.lableInfo = lableInfo;
        lableButton.setText(lableInfo.getTagName());
        // Status 1 selects every checked style; any other status, including 0, selects the normal
        // style.
        lableButton.setTextSize(lableInfo.getStatus() == 1 ? selectedTextSize : textSize);
        lableButton.setTextColor(lableInfo.getStatus() == 1 ? selectedTextColor : textColor);
        lableButton.setBorderWidth(lableInfo.getStatus() == 1 ? selectedBorderWidth : borderWidth);
        lableButton.setBorderColor(lableInfo.getStatus() == 1 ? selectedBorderColor : borderColor);
        lableButton.setBackgroundColor(lableInfo.getStatus() == 1 ? selectedBackgroundColor : backgroundColor);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing the listener first keeps it from being registered twice, since initViews
        // already added it.
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters on detach so the tree observer no longer refers to this view.
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onGlobalLayout() {
        setGravity(Gravity.CENTER);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // Receivers get the position set by setPosition, the bound tag and this view itself.
            Object[] objects = new Object[]{position, lableInfo, this};
            listener.onEvent(4000, objects);
        }
    }
}
