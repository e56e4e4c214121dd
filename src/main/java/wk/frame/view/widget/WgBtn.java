/*
 * Wraps a FancyButton so that its inner text view fills the parent and its text is centered. The
 * button starts invisible and registers itself as a global layout listener. Each layout pass sizes
 * the text view to the parent, centers the text and shows the button. setBtnConfig applies style
 * and size from an Object array whose slots follow the INDEX_ constants.
 */
package wk.frame.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;

import mehdi.sakout.fancybuttons.FancyButton;

public class WgBtn extends FancyButton implements ViewTreeObserver.OnGlobalLayoutListener{
    //字体大小
    public static final int INDEX_TEXT_SIZE =0;
    //字体颜色
    public static final int INDEX_TEXT_COLOR =1;
    //边框颜色
    public static final int INDEX_BORDER_COLOR =2;
    //边框宽度
    public static final int INDEX_BORDER_WIDTH =3;
    //背景颜色
    public static final int INDEX_BACKGROUND_COLOR =4;
    //焦点背景颜色
    public static final int INDEX_FOCUS_BACKGROUND_COLOR =5;
    //圆角
    public static final int INDEX_RADIUS =6;
    //宽
    public static final int INDEX_WIDTH =7;
    //高
    public static final int INDEX_HEIGHT =8;
    //保留
    public static final int INDEX_RESERVED =9;
    private int position;
    private Context context;
    private int textSize = 20;
    private int textColor =0xDE000000;

    private int fallbackTextSize = 20;
    private int fallbackTextColor =Color.WHITE;

    private int borderColor =0xDE000000;
    private int borderWidth =1;
    private int fallbackBorderColor =0xDE000000;
    private int fallbackBorderWidth =1;

    private int backgroundColor =0x00000000;
    private int focusBackgroundColor=0x30000000;
    private int radius=0;
    private int buttonWidth=100;
    private int buttonHeight=50;
    private Object[] btnConfig = new Object[9];
    public WgBtn(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public WgBtn(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.context = context;
        init();
    }

    /**
     * Reads slots 0 to 8 by the INDEX_ constants, so the array needs at least nine entries, and
     * each entry must be null or an Integer or the cast throws. A null slot keeps the field's
     * current value, except slot 5, which takes the background color resolved just above; with
     * slot 4 set to 0xFF00FF00 and slot 5 null, the focus color also becomes 0xFF00FF00.
     */
    public void setBtnConfig(Object[] objects){
        btnConfig = objects;
        textSize = objects[0] == null ? textSize : (Integer)objects[0];
        textColor = objects[1] == null ? textColor : (Integer)objects[1];
        borderColor = objects[2] == null ? borderColor : (Integer)objects[2];
        borderWidth = objects[3] == null ? borderWidth : (Integer)objects[3];
        backgroundColor = objects[4] == null ? backgroundColor : (Integer)objects[4];
        focusBackgroundColor= objects[5] == null ? backgroundColor :(Integer)objects[5];
        radius =  objects[6] == null ? radius : (Integer)objects[6];
        buttonWidth = objects[7] == null ? buttonWidth : (Integer)objects[7];
        buttonHeight = objects[8] == null ? buttonHeight : (Integer)objects[8];
        // Pushes every resolved value to the FancyButton, so a later call with all slots null
        // applies the earlier settings again.
        setTextSize(textSize);
        setTextColor(textColor);
        setBackgroundColor(backgroundColor);
        setFocusBackgroundColor(focusBackgroundColor);
        setBorderColor(borderColor);
        setBorderWidth(borderWidth);
        setRadius(radius);
        // The size goes to the inner text view, not to the button itself.
        this.getTextViewObject().setWidth(buttonWidth);
        this.getTextViewObject().setHeight(buttonHeight);
    }
    private void init(){
        // Keeps the button hidden until an onGlobalLayout pass finds the text view and sizes it,
        // so it is not shown at its configured or default size first.
        this.getViewTreeObserver().addOnGlobalLayoutListener(this);
        this.setVisibility(View.INVISIBLE);
    }
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The listener is never removed, so this runs after every layout pass and the parent's size
     * overrides any width or height set by setBtnConfig; the size is set only where it differs, as
     * setting it asks for another layout pass. The parent must be a View.
     */
    @Override
    public void onGlobalLayout() {
        if(this.getTextViewObject()!=null){
            View parent = (View)this.getParent();
            if(this.getTextViewObject().getMinWidth()!=parent.getWidth()||this.getTextViewObject().getMinHeight()!=parent.getHeight()){
                this.getTextViewObject().setWidth(parent.getWidth());
                this.getTextViewObject().setHeight(parent.getHeight());
            }
            this.getTextViewObject().setGravity(Gravity.CENTER);
            this.setVisibility(View.VISIBLE);
        }
    }
}
