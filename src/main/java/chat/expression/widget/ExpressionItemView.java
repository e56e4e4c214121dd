/*
 * Inflates the wg_gv_item layout into a cell holding an image and a text. It records the cell's
 * width and height from the first global layout that reports a nonzero width. The layout listener
 * is added in initViews and re-added on attach only while no width is stored. It is removed once a
 * width is taken or when the view is detached.
 */
package chat.expression.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import wk.expression.R;
import wk.frame.app.WkApplication;

public class ExpressionItemView extends LinearLayout implements ViewTreeObserver.OnGlobalLayoutListener{
    private ImageView gvImg;
    private TextView title;

    private WkApplication app;

    private void initViews(){
        LayoutInflater.from(context).inflate(R.layout.wg_gv_item,this);
        gvImg = (ImageView) findViewById(R.id.wg_gv_item_img);
        title = (TextView) findViewById(R.id.wg_gv_item_text);
        // The listener is removed once the size is taken or when the view is detached.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public ImageView getGvImg() {
        return gvImg;
    }

    public TextView getTitle() {
        return title;
    }

    public ExpressionItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initViews();

    }

    public ExpressionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();

    }

    private int pendingWidth;
    private int pendingHeight;

    /**
     * These stay zero until the first layout with a nonzero width. After that they are never
     * overwritten, so later resizes are not reflected.
     */
    private int measuredWidth, measuredHeight;

    public ExpressionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();

    }

    /**
     * Set by each constructor before initViews runs, because initViews inflates the layout with
     * this context.
     */
    private Context context;

    public ExpressionItemView(Context context){
        super(context);
        this.context = context;
        initViews();

    }

    @Override
    public void onGlobalLayout(){
        // The size is taken only while none is stored. If the view is still zero wide, as before
        // its first layout, the listener stays registered for the next pass.
        if (measuredWidth==0){
            measuredWidth = getWidth();
            measuredHeight = getHeight();
        }
        if (measuredWidth!=0){
            getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }

    @Override
    protected void onAttachedToWindow(){
        super.onAttachedToWindow();
        // Removing first keeps the listener from being registered twice, since initViews already
        // added it before the view was attached.
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
        if (measuredWidth==0){
            getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow(){
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
        super.onDetachedFromWindow();
    }

}
