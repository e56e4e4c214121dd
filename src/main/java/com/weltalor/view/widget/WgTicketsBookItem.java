/*
 * A ticket card that shows a ticket's name, price range, show time and address, and toggles
 * between a collapsed name bar and an expanded body with slide and rotate animations. Callers fill
 * it through setmInfos or setBookedInfos, which set the texts and the book button's visibility.
 * The same fields then decide what clicks do: the expand button or name bar toggles the card, the
 * book button opens the booking or order-detail screen, and the body or background opens the
 * ticket's destination link.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.bean.TicketBookedInfos;
import com.weltalor.bean.TicketInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.page.Ticket.TicketBookActivity;
import com.weltalor.page.Ticket.TicketBookDetailActivity;
import com.weltalor.utils.DateUtil;

import java.util.Date;

/**
 * 演出票-下单时使用 ---显示票信息
 */
public class WgTicketsBookItem extends FrameLayout implements View.OnClickListener {

    /**
     * Kept from the constructor because init runs after the super call and needs it to reach the
     * application object and inflate resources.
     */
    private Context context;

    private AppContext appContext;
    private LayoutInflater inflater;

    private View itemView;
    private ImageView itemBg;
    LinearLayout bodyLayout, nameBlock;
    private TextView bookButton, title, nameShow, priceRange, showTime, showPlace;
    private ImageButton expandButton;
    private Animation slipInAnim, slipOutAnim, slipInAnim2, slipOutAnim2, rotateDelAnim, rotateAddAnim;

    private String TAG = WgTicketsBookItem.class.getSimpleName();
    private TicketInfos ticketInfos;
    private TicketBookedInfos bookedInfos;

    public WgTicketsBookItem(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public WgTicketsBookItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public WgTicketsBookItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    // 执行初始化动作.
    @SuppressWarnings("deprecation")
    private void init() {
        // The application object must be an AppContext; activity launches in onClick go through
        // it.
        this.appContext = (AppContext) context.getApplicationContext();
        inflater = LayoutInflater.from(context);
        // Passing this as root attaches the inflated layout to this FrameLayout, so the
        // findViewById calls below resolve to children of this card.
        this.itemView = inflater.inflate(R.layout.wg_tickets_book_item, this);
        itemBg = (ImageView) findViewById(R.id.item_ticket_bg);
        bodyLayout = (LinearLayout) this.findViewById(R.id.item_ticket_body);
        bodyLayout.setBackgroundColor(getResources().getColor(R.color.txt_background));// 设置body背景色
        bookButton = (TextView) findViewById(R.id.item_ticket_book_btn);
        bookButton.setOnClickListener(this);
        expandButton = (ImageButton) findViewById(R.id.item_ticket_expand_btn);
        expandButton.setOnClickListener(this);

        nameBlock = (LinearLayout) findViewById(R.id.item_ticket_name_block);
        nameBlock.setBackgroundColor(getResources().getColor(R.color.txt_background2));// 设置nameBlock背景色
        nameBlock.setOnClickListener(this);

        nameShow = (TextView) findViewById(R.id.item_ticket_name_show);
        title = (TextView) findViewById(R.id.item_ticket_title);
        priceRange = (TextView) findViewById(R.id.item_ticket_price_range);
        showTime = (TextView) findViewById(R.id.item_ticket_show_time);
        showPlace = (TextView) findViewById(R.id.item_ticket_show_place);

        itemBg.setOnClickListener(this);

        bodyLayout.setOnClickListener(this);
        // 底部动画
        slipInAnim = AnimationUtils.loadAnimation(context, R.anim.slip_in_from_bottom);
        // slipOutAnim and slipOutAnim2 are separate instances because an Animation holds one
        // listener; each carries its own end action for a different view.
        slipOutAnim = AnimationUtils.loadAnimation(context, R.anim.slip_out_to_bottom);
        // 下滑消失完了，将图片和标题显示
        slipOutAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding the body only at the end lets the slide-out play; onClick's toggle reads
                // this GONE state, so the card counts as expanded until the animation finishes.
                bodyLayout.setVisibility(View.GONE);
                nameBlock.setVisibility(View.VISIBLE);
                nameBlock.startAnimation(slipInAnim);
            }
        });

        rotateDelAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_del_180);
        // Without fill-after the button would snap back to its start angle when the rotation ends.
        rotateDelAnim.setFillAfter(true);// 让动画停留在结束位置
        rotateAddAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_add_180);
        rotateAddAnim.setFillAfter(true);

        slipInAnim2 = AnimationUtils.loadAnimation(context, R.anim.slip_in_from_bottom);
        slipOutAnim2 = AnimationUtils.loadAnimation(context, R.anim.slip_out_to_bottom);
        // 下滑消失完了，隐藏名称栏
        slipOutAnim2.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The name bar disappears only once the body has slid in over it during expand.
                nameBlock.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows the body before animating so the slide-in is visible, swaps the button icon and turns
     * it, and slides the name bar out, with slipOutAnim2's listener hiding it afterwards.
     */
    private void expand() {
        bodyLayout.setVisibility(View.VISIBLE);
        bodyLayout.startAnimation(slipInAnim);

        expandButton.setImageResource(R.drawable.expand_down);
        expandButton.startAnimation(rotateDelAnim);

        nameBlock.startAnimation(slipOutAnim2);
    }

    /**
     * Reverse of expand: the name bar is made visible and slides in, the body slides out with
     * slipOutAnim, whose end listener sets it GONE, and the button turns back.
     */
    private void collapse() {
        nameBlock.setVisibility(View.VISIBLE);
        nameBlock.startAnimation(slipInAnim);

        bodyLayout.startAnimation(slipOutAnim);

        expandButton.setImageResource(R.drawable.expand_up);
        expandButton.startAnimation(rotateAddAnim);
    }

    /**
     * 设置item 大小
     * 
     * @param width
     * @param height
     */
    public void setItemSize(int width, int height) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        // The body covers the background image at least and grows with its lines.
        itemBg.setLayoutParams(params);
        bodyLayout.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));
        bodyLayout.setMinimumHeight(height);
    }

    /**
     * 获取图片位置
     */
    public ImageView getItemBg() {
        return itemBg;
    }

    /**
     * Exposes the book button so callers can restyle or re-hide it; setmInfos also uses it to set
     * visibility.
     */
    public TextView getRTBtn() {
        return bookButton;
    }

    /**
     * Body and background clicks read ticketInfos, so setmInfos or setBookedInfos must run before
     * those views can be clicked.
     */
    @Override
    public void onClick(View v) {
        // The expand button and the name bar share one toggle, chosen by whether the body is
        // currently GONE.
        if (v == expandButton || v == nameBlock) {
            // ticket名字点击，展开收起
            if (bodyLayout.getVisibility() == View.GONE) {
                expand();
            } else {
                collapse();
            }
        } else if (v == bookButton) {
            // 预订
            if (bookedInfos != null) {
                // Checked first, so once setBookedInfos has run the button opens the order detail even
                // though ticketInfos is set too; setmInfos never clears bookedInfos.
                appContext.startActivityWithExtra(TicketBookDetailActivity.class, AppConstants.EXTRA_DATA, bookedInfos);// 已下单，查看订单详情
            } else if (ticketInfos != null) {
                appContext.startActivityWithExtra(TicketBookActivity.class, AppConstants.EXTRA_DATA, ticketInfos);// 跳转到预订界面
            }
        } else if (v == bodyLayout || v == itemBg) {
            // 跳转到演出票源链接地址
            if (!TextUtils.isEmpty(ticketInfos.getDestination())) {
                // The destination string is opened with ACTION_VIEW; NEW_TASK is needed because
                // the intent starts from the application context rather than an activity.
                Uri uriverse = Uri.parse(ticketInfos.getDestination());
                Intent intent = new Intent(Intent.ACTION_VIEW, uriverse);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(intent);
            }
        }
    }

    /**
     * Fills both the expanded title and the collapsed name label with the same name, then hides
     * each optional row whose data is missing.
     */
    public void setmInfos(TicketInfos ticketInfos) {
        this.ticketInfos = ticketInfos;
        title.setText(ticketInfos.getName());
        nameShow.setText(ticketInfos.getName());

        // The range shows only when the maximum exceeds a positive minimum: a minimum of 80 and a
        // maximum of 280 show the row, while 100 and 100, or a minimum of 0, hide it.
        if (ticketInfos.getMaxPrice() > ticketInfos.getMinPrice() && ticketInfos.getMinPrice() > 0) {
            priceRange.setVisibility(View.VISIBLE);
            priceRange.setText("价格区间：" + ticketInfos.getMinPrice() + " ~ " + ticketInfos.getMaxPrice() + " (￥)");
        } else {
            priceRange.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(ticketInfos.getShowTime())) {
            showTime.setVisibility(View.VISIBLE);
            showTime.setText("演出时间：" + ticketInfos.getShowTime());
        } else {
            showTime.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(ticketInfos.getAddress())) {
            showPlace.setVisibility(View.VISIBLE);
            showPlace.setText("演出地址：" + ticketInfos.getAddress());
        } else {
            showPlace.setVisibility(View.GONE);
        }
        // The same show-time string is parsed for the booking cutoff; if it is a past time the
        // book button hides, otherwise it shows.
        Date beginDate = DateUtil.toDate(ticketInfos.getShowTime()); // 获取开始时间
        // When parsing yields null, the button keeps whatever visibility it had before this call.
        if (beginDate != null) {
            if (new Date().after(beginDate)) {
                getRTBtn().setVisibility(View.GONE);
            } else {
                getRTBtn().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Stores the booked order so the book button opens its detail, then shows the ticket-type data
     * it carries through the same fill path as an unbooked ticket.
     */
    public void setBookedInfos(TicketBookedInfos bookedInfos) {
        this.bookedInfos = bookedInfos;
        setmInfos(bookedInfos.getTicketTypeInfo());
    }

}
