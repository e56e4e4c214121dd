/*
 * Draws its drawable as a circle inside a border ring when round is true, and otherwise behaves as
 * a plain ImageView for both measuring and drawing. onMeasure stores the inner width, that is the
 * measured width without the border on both sides. onDraw reads that width back for the circle
 * radius, so a draw uses the size from the most recent measure. Setting the border width or color
 * only redraws.
 */
package wk.frame.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.ImageView;

public class WgCircle extends ImageView {
    private Paint borderPaint;
    private Paint bitmapPaint;

    private BitmapShader shader;
    private int borderWidth=0;
    private int contentWidth;
    private int contentHeight;
    private Bitmap bitmap;
    /**
     * Selects the circular measure and draw path; false hands both to ImageView.
     */
    private boolean round = true;

    public WgCircle(Context context) {
        super(context);
        init();
    }

    public WgCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WgCircle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public boolean isRound() {
        return round;
    }

    public void setRound(boolean round) {
        this.round = round;
    }

    private void init() {
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        borderPaint = new Paint();
        setBorderColor(Color.WHITE);
        borderPaint.setAntiAlias(true);
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        if (borderPaint != null)
            borderPaint.setColor(borderColor);
        invalidate();
    }
    private void loadBitmap() {
        // The drawable must be a BitmapDrawable, or this cast throws a ClassCastException.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) this.getDrawable();
        if (bitmapDrawable != null) {
            bitmap = bitmapDrawable.getBitmap();
        }
    }
    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(@NonNull Canvas canvas) {
        if(round){
            loadBitmap();
            if(bitmap ==null){
                return ;
            }
            try {
                // The bitmap is stretched to the whole canvas, border area included, so the
                // clamped shader maps it onto the canvas pixel for pixel; any failure here, such
                // as a canvas of zero width or height, ends the draw without drawing anything.
                shader = new BitmapShader(Bitmap.createScaledBitmap(bitmap,canvas.getWidth(), canvas.getHeight(), false), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            } catch (Exception e) {
                return;
            }
            bitmapPaint.setShader(shader);
            // Only the width sets the circle. With a measured width of 100 and borderWidth 5,
            // contentWidth is 90 and circleCenter is 45, so both circles are centered at (50, 50),
            // the border disc has radius 50 and the image disc radius 45.
            int circleCenter = contentWidth / 2;
            // The border disc is drawn first, so the image disc covers all of it except a ring as
            // wide as the border.
            canvas.drawCircle(circleCenter+borderWidth, circleCenter+borderWidth, circleCenter+borderWidth, borderPaint);
            canvas.drawCircle(circleCenter+borderWidth, circleCenter+borderWidth, circleCenter, bitmapPaint);
        }else{
            super.onDraw(canvas);
        }

    }

    /**
     * 测量宽高 并且重写 onMeasure()方法 传入自己需要的参数
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(round){
            int width = measureWidth(widthMeasureSpec);
            int height = measureHeight(heightMeasureSpec, widthMeasureSpec);
            // Stored for onDraw, which runs after this measure and reads it for the circle size.
            contentWidth=width-2*borderWidth;
            contentHeight=height-2*borderWidth;
            setMeasuredDimension(width, height);
        }else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    /**
     * 测量宽度
     */
    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result;
        if (specMode == MeasureSpec.EXACTLY) // match_parent , accurate
        {
            result = specSize;
        } else {
            // Without an exact size, this uses the drawable's width plus the border, limited by
            // an at-most size.
            result = (getDrawable() == null ? 0 : Math.max(0, getDrawable().getIntrinsicWidth())) + 2 * borderWidth;
            if (specMode == MeasureSpec.AT_MOST) result = Math.min(result, specSize);
        }
        return result;
    }

    /**
     * 测量高度
     */
    private int measureHeight(int measureSpecHeight, int measureSpecWidth) {
        int specMode = MeasureSpec.getMode(measureSpecHeight);
        int specSize = MeasureSpec.getSize(measureSpecHeight);
        int result;
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // With an AT_MOST size of 80, a drawable 120 pixels high and borderWidth 5, the result
            // is min(130, 80) = 80; an UNSPECIFIED spec would give 130.
            result = (getDrawable() == null ? 0 : Math.max(0, getDrawable().getIntrinsicHeight())) + 2 * borderWidth;
            if (specMode == MeasureSpec.AT_MOST) result = Math.min(result, specSize);
        }
        return result;
    }

}
