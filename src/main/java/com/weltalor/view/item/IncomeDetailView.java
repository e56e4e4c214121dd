/*
 * Shows one income entry as a title and a price. Each constructor inflates the layout and binds
 * the two text views, and setIncomeDetailInfo fills them afterwards.
 */
package com.weltalor.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.bean.IncomeDetailInfo;

import wk.frame.module.ui.AnnotateUtil;
import wk.frame.module.ui.BindView;

public class IncomeDetailView extends LinearLayout {

    @BindView(id = R.id.item_income_detail_title)
    private TextView titleView;
    @BindView(id = R.id.item_income_detail_price)
    private TextView priceView;

    private Context context;
    private IncomeDetailInfo incomeDetailInfo;

    public void setIncomeDetailInfo(IncomeDetailInfo incomeDetailInfo) {
        this.incomeDetailInfo = incomeDetailInfo;
        titleView.setText(incomeDetailInfo.getTitle());
        // Appending "" turns the price into a string, so setText shows it as text; a bare int
        // would be taken by setText(int) as a string resource id.
        priceView.setText(incomeDetailInfo.getPrice() + "");
    }

    /**
     * Public, but every constructor already calls it; calling it a second time inflates another
     * copy of the layout into this view.
     */
    public void init() {
        LayoutInflater.from(context).inflate(R.layout.item_income_detail, this);
        AnnotateUtil.initBindWidget(this);
    }

    public IncomeDetailView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public IncomeDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public IncomeDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * This four-argument LinearLayout constructor exists only from API level 21.
     */
    public IncomeDetailView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        init();
    }
}
