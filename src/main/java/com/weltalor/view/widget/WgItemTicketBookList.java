/*
 * Shows one ticket type as a read-only summary line with its name, the price charged and the
 * count. initView inflates the layout and caches the three text views. setmInfos fills them from a
 * TicketBookInfos.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.bean.TicketBookInfos;

public class WgItemTicketBookList extends LinearLayout implements View.OnClickListener {

    private TextView nameText;
    private TextView priceText;
    private TextView countText;
    private TicketBookInfos infos;

    private Context context;
    private OnTicketBookListListener listener;

    public WgItemTicketBookList(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public WgItemTicketBookList(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public WgItemTicketBookList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    /**
     * The layout is inflated straight into this LinearLayout, so the findViewById calls look only
     * inside this row.
     */
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.item_ticket_book_list, this);
        nameText = (TextView) findViewById(R.id.item_ticket_list_name);
        priceText = (TextView) findViewById(R.id.item_ticket_list_price);
        countText = (TextView) findViewById(R.id.item_ticket_list_count);
    }

    @Override
    public void onClick(View v) {

    }

    public void setOnWgItemTicketBookListener(
            OnTicketBookListListener listener) {
        this.listener = listener;
    }

    public void setmInfos(TicketBookInfos infos) {
        this.infos = infos;
        nameText.setText(infos.getTicketsName());
        // A discount above zero wins, and zero or below falls back to the regular price: price 50
        // with discount 0 shows 50￥, and with discount 40 it shows 40￥.
        if (infos.getDiscountPrice() > 0) {
            priceText.setText(infos.getDiscountPrice() + "￥");
        } else {
            priceText.setText(infos.getPrice() + "￥");
        }
        // The count is prefixed with x, so a count of 3 shows as x3.
        countText.setText("x" + infos.getNum());
    }

    public interface OnTicketBookListListener {
    }
}
