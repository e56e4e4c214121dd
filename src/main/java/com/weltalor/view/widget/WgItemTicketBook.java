/*
 * Turns the ticket count for one ticket type up or down and reports each change. initView inflates
 * the row and wires both step buttons to onClick. setmInfos then binds a TicketBookInfos, and it
 * must run before any click, because onClick reads and writes the count through that object. Every
 * accepted click updates infos first, then the count text, then the optional listener.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.bean.TicketBookInfos;

/**
 * 条目：选择票类型
 *
 */

public class WgItemTicketBook extends LinearLayout implements View.OnClickListener {

    private TextView nameText;
    private TextView originalPriceText;
    private TextView discountPriceText;
    private RelativeLayout discountBlock;
    /**
     * Displays the count only. onClick reads the count from infos, not from this field's text.
     */
    private EditText numEdit;
    private ImageButton incButton;// 数量递增按钮
    private ImageButton decButton;// 数量递减按钮

    /**
     * Bound by setmInfos and read by onClick. A click before setmInfos dereferences null.
     */
    private TicketBookInfos infos;
    private Context context;
    private OnTicketNumChangeListener listener;

    public WgItemTicketBook(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public WgItemTicketBook(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public WgItemTicketBook(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.item_ticket_book, this);

        discountBlock = (RelativeLayout) findViewById(R.id.item_ticket_price0_block);

        nameText = (TextView) findViewById(R.id.item_ticket_name);

        originalPriceText = (TextView) findViewById(R.id.item_ticket_price0);

        discountPriceText = (TextView) findViewById(R.id.item_ticket_price1);

        incButton = (ImageButton) findViewById(R.id.item_ticket_inc_btn);
        incButton.setOnClickListener(this);

        decButton = (ImageButton) findViewById(R.id.item_ticket_dec_btn);
        decButton.setOnClickListener(this);

        numEdit = (EditText) findViewById(R.id.item_ticket_num);
    }

    @Override
    public void onClick(View v) {
        if (v == incButton) {
            // The step up is allowed only below 1000, so 1000 is the ceiling: 999 becomes 1000,
            // and a further click changes nothing and fires no event.
            if (infos.getNum() < 1000) {
                infos.setNum(infos.getNum() + 1);
                numEdit.setText("" + infos.getNum());
                if (listener != null) {
                    // The listener receives the step (+1 here, -1 below) together with infos,
                    // which already holds the new count.
                    listener.onNumChanged(1, infos);
                }
            }
        } else if (v == decButton) {
            // The step down is allowed only above 0, so the count never goes negative and a click
            // at 0 does nothing.
            if (infos.getNum() > 0) {
                infos.setNum(infos.getNum() - 1);
                numEdit.setText("" + infos.getNum());
                if (listener != null) {
                    listener.onNumChanged(-1, infos);
                }
            }
        }
    }

    public void setOnWgItemTicketBookListener(
            OnTicketNumChangeListener listener) {
        this.listener = listener;
    }

    public void setmInfos(TicketBookInfos infos) {
        this.infos = infos;

        nameText.setText(infos.getTicketsName());
        // A positive discount puts the original price in the discount block and the discount in
        // the main price field: price 50 with discount 40 shows 50￥ and 40￥. With no discount, the
        // block is hidden and the main field shows the regular price.
        if (infos.getDiscountPrice() > 0) {
            discountBlock.setVisibility(View.VISIBLE);
            originalPriceText.setText(infos.getPrice() + "￥");
            discountPriceText.setText(infos.getDiscountPrice() + "￥");
        } else {
            discountBlock.setVisibility(View.GONE);
            discountPriceText.setText(infos.getPrice() + "￥");
        }
        numEdit.setText("" + infos.getNum());
    }

    /**
     * The first argument is the signed step (+1 or -1), so a listener can keep a running total
     * without rereading every row.
     */
    public interface OnTicketNumChangeListener {
        void onNumChanged(int n, TicketBookInfos infos);
    }

}
