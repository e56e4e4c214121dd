/*
 * Shows one order as a row. bind copies an Order into the text fields, picks the action button
 * text from the order's type and status, shows the selection checkbox on request and passes up to
 * four item thumbnails to a WgStuffGroup. A tap on the action button opens one of the injected
 * dialogs or the merchant evaluation page, again chosen by type and status. The checkbox writes
 * its state straight back into the bound Order, and setmDlgOkCancel, setmDlgComment and bind must
 * all have run before the button is tapped, since onClick uses the dialogs and the stored order
 * directly.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.bean.Merchant;
import com.weltalor.bean.Order;
import com.weltalor.bean.OrderItem;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.page.merchant.MctEvaluateActivity;
import com.weltalor.view.popup.DlgComment;
import com.weltalor.view.popup.DlgOkCancel;

import java.util.ArrayList;
import java.util.List;

public class WgOrderItem extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
    private Context context;
    
    private AppContext appContext;
    
    private CheckBox checkBox;
    
    private WgStuffGroup stuffGroup;
    
    private TextView merchantTv;
    
    private TextView priceTv;
    
    private TextView timeTv;
    
    private TextView bookTimeTv;
    
    private TextView actionBtn;
    
    private boolean selectable;
    
    private Order order;
    
    private DlgOkCancel okCancelDlg;
    
    private DlgComment commentDlg;
    
    /**
     * Reused across binds. It is cleared at the start of the thumbnail step, so a recycled row
     * never keeps URLs from its previous order.
     */
    private List<String> faceUrls = new ArrayList<String>();
    
    private int[] theme = AppConstants.DEFAULT_THEME;
    
    public WgOrderItem(Context context)
    {
        super(context);
        this.context = context;
        initView();
    }
    
    public WgOrderItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initView();
    }
    
    public WgOrderItem(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }
    
    private void initView()
    {
        appContext = (AppContext)context.getApplicationContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.item_order_center, this);
        
        checkBox = (CheckBox)findViewById(R.id.order_center_cb);
        stuffGroup = (WgStuffGroup)findViewById(R.id.group_stuff);
        merchantTv = (TextView)findViewById(R.id.order_center_tv_0);
        priceTv = (TextView)findViewById(R.id.order_center_tv_1);
        timeTv = (TextView)findViewById(R.id.order_center_tv_2);
        bookTimeTv = (TextView)findViewById(R.id.order_center_tv_3);
        actionBtn = (TextView)findViewById(R.id.order_book_btn);
        
        actionBtn.setOnClickListener(this);
        
    }
    
    public void bind(Order data, boolean selectable)
    {
        
        order = data;
        this.selectable = selectable;
        priceTv.setText("交易总额：" + data.getOrderPrice() + "￥");
        // Types 1 and 3 differ only in the wording of the time label; type 2 also shows the
        // booking time, and the other two types hide that view. A type outside 1, 2 and 3 changes
        // none of these three views. substring(5, 16) keeps characters 5 through 15, so a
        // 19-character time string loses its first 5 and last 3 characters, and any string shorter
        // than 16 characters throws.
        if (data.getType() == 1)
        {
            merchantTv.setText("商户名称：" + data.getMerchant().getMerchantName());
            timeTv.setText("下单时间：" + data.getOrderTime().substring(5, 16));
            bookTimeTv.setVisibility(View.GONE);
        }
        else if (data.getType() == 3)
        {
            merchantTv.setText("商户名称：" + data.getMerchant().getMerchantName());
            timeTv.setText("点单时间：" + data.getOrderTime().substring(5, 16));
            bookTimeTv.setVisibility(View.GONE);
        }
        else if (data.getType() == 2)
        {
            merchantTv.setText("商户名称：" + data.getMerchant().getMerchantName());
            timeTv.setText("下单时间：" + data.getOrderTime().substring(5, 16));
            bookTimeTv.setText("预约时间：" + data.getBookTime().substring(5, 16));
            bookTimeTv.setVisibility(View.VISIBLE);
        }
        
        // A pending order gets a cancel label worded by type, and a pending order of another type
        // keeps its old text. A finished order gets one of two labels, depending on whether
        // getIsComment equals "1". An accepted or refused order gets a complete label, and any
        // other status hides the button.
        if (data.getOrderStatus() == Order.ORDER_BOOK_UNFINISH)
        {
            actionBtn.setVisibility(View.VISIBLE);
            if (data.getType() == 1)
            {
                actionBtn.setText("取消\n订单");
            }
            else if (data.getType() == 3)
            {
                actionBtn.setText("取消\n点单");
            }
            else if (data.getType() == 2)
            {
                actionBtn.setText("取消\n预约");
            }
            
        }
        else if (data.getOrderStatus() == Order.ORDER_BOOK_FINISH)
        {
            actionBtn.setVisibility(View.VISIBLE);
            if (data.getIsComment().equals("1"))
            {
                actionBtn.setText("查看\n评价");
            }
            else
            {
                actionBtn.setText("评价\n商铺");
            }
            
        }
        else if (data.getOrderStatus() == Order.ORDER_BOOK_ACCEPTED || data.getOrderStatus() == Order.ORDER_BOOK_REFUSED)
        {
            actionBtn.setVisibility(View.VISIBLE);
            actionBtn.setText("完成\n交易");
        }
        else
        {
            actionBtn.setVisibility(View.GONE);
        }
        
        if (selectable)
        {
            checkBox.setVisibility(View.VISIBLE);
        }
        else
        {
            checkBox.setVisibility(View.GONE);
        }
        
        // The listener is attached before setChecked, so any callback that setChecked fires writes
        // into the order assigned at the top of bind. On a recycled row it therefore stores the
        // new order's own value and leaves the previous order untouched.
        checkBox.setOnCheckedChangeListener(this);
        checkBox.setChecked(data.isChecked());
        data.getOrderTime().substring(5, 16);
        // The count text uses every item, while the thumbnails below are capped.
        stuffGroup.getGoodsCountTv().setText(data.getList().size() + "种商品");
        stuffGroup.setStatus(data.getOrderStatus());
        
        faceUrls.clear();
        List<OrderItem> orderItems = data.getList();
        // Caps thumbnails at four: six items give four URLs, two items give two and an empty list
        // gives none. Each item used must have at least one face image, since the small URL of the
        // first one is taken.
        int size = orderItems.size() > 4 ? 4 : orderItems.size();
        for (int i = 0; i < size; i++)
        {
            faceUrls.add(orderItems.get(i).getmDetail().getFaceImg().get(0).getUrlSmall());
        }
        
        stuffGroup.setGoodsFaceList(faceUrls);
    }
    
    /**
     * Keeps the selection in the Order itself, so it survives row reuse and bind restores it from
     * isChecked.
     */
    @Override
    public void onCheckedChanged(CompoundButton arg0, boolean isChecked)
    {
        order.setChecked(isChecked);
    }
    
    @Override
    public void onClick(View v)
    {
            // The three branches apply the same rules to each order type and change only the
            // dialog text. A pending order asks for confirmation with 123, and an accepted or
            // refused order with 124, with the order passed along as payload. A finished order
            // opens the comment dialog when getIsComment is "0" and the evaluation page otherwise.
            // Any other type or status makes the tap do nothing.
            if(order.getType()==Order.ORDER_TYPE_ORDER)
            {
                if(order.getOrderStatus()==Order.ORDER_BOOK_UNFINISH)
                {
                    okCancelDlg.showWithThemesPayload(theme, "确定取消该订单？", 123,0, order);
                }
                else if (order.getOrderStatus() == Order.ORDER_BOOK_ACCEPTED || order.getOrderStatus() == Order.ORDER_BOOK_REFUSED)
                {
                    okCancelDlg.showWithThemesPayload(theme, "确定完成该笔订单？", 124 ,0, order);
                }
                else if (order.getOrderStatus() == Order.ORDER_BOOK_FINISH)
                {
                    if(order.getIsComment().equals("0"))
                    {
                        commentDlg.show(theme, order);
                        
                    }
                    else
                    {
                        // The evaluation page gets a fresh Merchant that carries only the id, not
                        // the order's own merchant object.
                        Merchant merchant = new Merchant();
                        merchant.setId(order.getMerchant().getId());
                        appContext.openActivity(MctEvaluateActivity.class, AppConstants.KEY_MERCHANT_EVALUATE, merchant);
                    }
                }
            }
            else if (order.getType() == Order.ORDER_TYPE_ORDER2)
            {
                if (order.getOrderStatus() == Order.ORDER_BOOK_UNFINISH)
                {
                    okCancelDlg.showWithThemesPayload(theme, "确定取消该点单？", 123, 0 , order);
                }
                else if (order.getOrderStatus() == Order.ORDER_BOOK_ACCEPTED || order.getOrderStatus() == Order.ORDER_BOOK_REFUSED)
                {
                    okCancelDlg.showWithThemesPayload(theme, "确定完成该笔点单？", 124, 0 , order);
                }
                else if (order.getOrderStatus() == Order.ORDER_BOOK_FINISH)
                {
                    if(order.getIsComment().equals("0"))
                    {
                        commentDlg.show(theme, order);
                        
                    }
                    else
                    {
                        Merchant merchant = new Merchant();
                        merchant.setId(order.getMerchant().getId());
                        appContext.openActivity(MctEvaluateActivity.class, AppConstants.KEY_MERCHANT_EVALUATE, merchant);
                    }
                }
            }
            else if (order.getType() == Order.ORDER_TYPE_BOOK)
            {
                if (order.getOrderStatus() == Order.ORDER_BOOK_UNFINISH)
                {
                    okCancelDlg.showWithThemesPayload(theme, "确定取消该预约？", 123, 0 , order);
                }
                else if (order.getOrderStatus() == Order.ORDER_BOOK_ACCEPTED || order.getOrderStatus() == Order.ORDER_BOOK_REFUSED)
                {
                    okCancelDlg.showWithThemesPayload(theme, "确定完成该笔预约？", 124, 0 , order);
                }
                else if (order.getOrderStatus() == Order.ORDER_BOOK_FINISH)
                {
                    if(order.getIsComment().equals("0"))
                    {
                        commentDlg.show(theme, order);
                        
                    }
                    else
                    {
                        Merchant merchant = new Merchant();
                        merchant.setId(order.getMerchant().getId());
                        appContext.openActivity(MctEvaluateActivity.class, AppConstants.KEY_MERCHANT_EVALUATE, merchant);
                    }
                }
            }
    }
    
    public void setmDlgOkCancel(DlgOkCancel dlg)
    {
        this.okCancelDlg = dlg;
    }
    
    public void setmDlgComment(DlgComment mDlgComment)
    {
        this.commentDlg = mDlgComment;
    }
    
    /**
     * Index 2 is used as a drawable resource id for the button background, so the array needs at
     * least three entries. The same array is later handed to the dialogs in onClick.
     */
    public void setTheme(int[] theme)
    {
        this.theme = theme;
        this.actionBtn.setBackgroundResource(theme[2]);
    }
    
}
