/*
 * Shows the shared cart for a booking, lets the user pick a time and enter a phone and remark, and
 * submits the goods as an order. cartItems is filled from appContext.cartMap in onCreate, and both
 * are kept in step whenever an item is removed through the cart bar or the goods dialog; the
 * screen finishes once the cart is empty. The app-wide cartBar view is moved into bookGoodsBlock
 * in refresh and released in onDestroy. Confirming the submit dialog calls createOrder with the
 * goods as JSON, and a success reply empties the list, the map and the cart bar, then notifies
 * BOOK_SUBMITTED.
 */
package com.weltalor.page.merchant;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weltalor.R;
import com.weltalor.bean.DefaultInfos;
import com.weltalor.bean.Goods;
import com.weltalor.bean.GoodsDetail;
import com.weltalor.bean.OptionsModel;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.bean.TimeModel;
import com.weltalor.dao.DefaultInfosDAO;
import com.weltalor.dataaccess.DataManager;
import com.weltalor.dataaccess.ResultParser;
import com.weltalor.global.AppConstants;
import com.weltalor.global.DlgListeners;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.page.setting.DefaultInfosActivity;
import com.weltalor.view.emoji.EmojiconEditText;
import com.weltalor.view.popup.DlgGood;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.popup.DlgTimeSelect;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgCartBar;
import com.weltalor.view.widget.WgStuffImg;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class MctBookActivity extends ActivityBase implements WgActionBar.OnActionBarListener, WgCartBar.CartBarListener {

    Button goodsTimeBtn;
    EditText phoneEdit;
    EmojiconEditText remarkEdit;
    private WgActionBar actionBar;
    private PullToRefreshView bodyView;
    private FrameLayout bookGoodsBlock;
    private TextView priceSumView;

    private DisplayImageOptions imageOptions;

    private Button fillInfosBtn;

    DataManager apiService;
    private ResultParser bookApi;
    /**
     * Passed to the submit dialog as its request code.
     */
    private final int requestCode = 321;

    private DlgOkCancel submitDlg;
    private DlgTimeSelect timeSelectDlg;
    private DefaultInfosDAO defaultInfosDao;

    /**
     * Filled from appContext.cartMap in onCreate. Each removal must drop the same CartItem object
     * from both the list and the map.
     */
    List<WgCartBar.CartItem> cartItems = new ArrayList<WgCartBar.CartItem>();


    private int selectedCount = 0;
    private DlgGood goodDlg;
    private DefaultInfos defaultInfos;

    private void initViews() {
        actionBar = (WgActionBar) findViewById(R.id.action_bar_book);
        actionBar.setTvLeft("返回");
        actionBar.setTvRight("提交");
        actionBar.setTvTitle("我要预约");
        actionBar.setOnActionBarListener(this);

        bodyView = (PullToRefreshView) findViewById(R.id.book_body);

        bookGoodsBlock = (FrameLayout) findViewById(R.id.book_goods_block);
        goodsTimeBtn = (Button) findViewById(R.id.book_goods_time);
        goodsTimeBtn.setOnClickListener(this);
        phoneEdit = (EditText) findViewById(R.id.book_goods_phone);
        remarkEdit = (EmojiconEditText) findViewById(R.id.book_goods_other_remark);
        priceSumView = (TextView) findViewById(R.id.book_goods_price_sum);

        fillInfosBtn = (Button) findViewById(R.id.fill_personal_infos_btn);
        fillInfosBtn.setOnClickListener(this);
        loadColorScheme();
    }


    /**
     * Adds price times count over cartItems, using the preferential price whenever it is not null.
     * For example, an item priced 10 with preferential 8 and count 2, plus an item priced 5 with
     * no preferential and count 1, gives 16 + 5, shown as 21.0 元.
     */
    final void updatePriceSum() {
        float temp = 0;
        for (int i = 0; i < cartItems.size(); i++) {
            if (cartItems.get(i).goods.getPreferentialPrice() == null) {
                temp += cartItems.get(i).goods.getPrice() * cartItems.get(i).count;
            } else {
                temp += cartItems.get(i).goods.getPreferentialPrice() * cartItems.get(i).count;
            }
        }
        priceSumView.setText(temp + " 元");

    }

    @Override
    public void OnActionBarClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_llo_left:
                onBackPressed();
                break;
            case R.id.action_bar_llo_right:
                submitDlg.showWithThemes(themeRes, "确定提交预约？", requestCode, 0);
                break;

            default:
                break;
        }
    }

    @Override
    public void OnBtnClick(View v) {

    }


    @Override
    public void OnGoodItemClick(View v) {
        WgStuffImg wgStuffImg=(WgStuffImg)v;
        //显示物品简介
        GoodsDetail goods=appContext.cartMap.get(wgStuffImg.getIndex()).goods;
        goodDlg.show(goods, themeRes, 0);
    }

    @Override
    public void onStuffImgChanged(WgStuffImg view) {
        // Releases the bitmap, then removes the whole row, which is the image's parent, from the
        // cart bar.
        view.getIvBg().setImageBitmap(null);

        appContext.cartBar.removeItemView((View) view.getParent());
        int index=view.getIndex();
        // The list is updated before the map because the list removal looks the item up in the
        // map. Swapping the two lines would remove null and leave a stale item in cartItems and in
        // the price sum.
        cartItems.remove(appContext.cartMap.get(index));
        appContext.cartMap.remove(index);
        updatePriceSum();
        if(appContext.cartMap.size()==0){
            finish();
        }
    }

    @Override
    public void onResponse(String result, int requestCode, Object tag) {
        super.onResponse(result, requestCode, tag);
        // Any reply with the success code counts as a completed booking; requestCode is not
        // checked.
        ResultBaseNew baseResult = this.bookApi.parseBaseResult(result);
        if (baseResult == null) {
            ToastUtil.show(this, appContext.getString(R.string.network_request_fail));
        } else if (!baseResult.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
            ToastUtil.show(this, baseResult.getMsg());
        } else {
            ToastUtil.show(this, "预约提交成功");

            // finish only schedules the close, so the cleanup below still runs. It releases the
            // bitmaps, empties the list, the shared map and the cart bar, and tells other screens
            // with BOOK_SUBMITTED.
            finish();
            for(int i=0;i<cartItems.size();i++){
                cartItems.get(i).stuffImg.getIvBg().setImageBitmap(null);
            }
            cartItems.clear();
            appContext.cartMap.clear();
            appContext.cartBar.clearItems();
            notifyEvent(AppConstants.BOOK_SUBMITTED,2);
        }
    }

    @Override
    public void onCartChanged() {

    }

    @Override
    protected void loadColorScheme() {
        super.loadColorScheme();
        actionBar.setBackgroundResource(themeRes[9]);
        bodyView.setBgColor(themeRes[3]);
        fillInfosBtn.setBackgroundResource(themeRes[2]);
    }

    @Override
    protected void initHomeWatcher() {
        super.initHomeWatcher();

        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(getIntRes(R.integer.wg_corner))).build();

        // Reads priceSumView, so initViews must have run before this.
        updatePriceSum();
        submitDlg = new DlgOkCancel(this);
        submitDlg.setListener(new DlgListeners.WukongDlgOkCancelClickListener() {

            @Override
            public void onBtnOkClicked(View v, int requestCode, int action, Object object) {
                showLoading(appContext.getString(R.string.wg_gray_dialog_load_message));
                // The phone is taken from the edit text, the time from the button label written by
                // timeSelectDlg, and the goods from cartItems at the moment OK is tapped,
                // serialized with Gson.
                String remark = remarkEdit.getWkText();
                Gson gson = new Gson();
                List<GoodsDetail> goodsList = new ArrayList<GoodsDetail>();
                for (int k = 0; k < cartItems.size(); k++) {
                    goodsList.add(cartItems.get(k).goods);
                }
                apiService.createOrder(remark, "mct_1_1",
                        phoneEdit.getText().toString(),
                        goodsTimeBtn.getText().toString(), gson.toJson(goodsList), "2"
                        , requestCallback);

            }

            @Override
            public void onBtnCancelClicked(View v, int requestCode, int action, Object object) {

            }
        });

        goodDlg=new DlgGood(this);
        goodDlg.setListener(new DlgListeners.OnGoodsDlgEventListener() {
            @Override
            public void onDel(View v, Object goodsObject) {
                // The key is that of the cart entry holding the deleted goods, falling back to 0
                // when it is not found.
                View temp=(View) v.getParent();
                int index=0;
                for(Object objectKey : appContext.cartMap.keySet()){
                    WgCartBar.CartItem cartItem=appContext.cartMap.get(objectKey);
                    if(cartItem.goods.equals(goodsObject)){
                        index=(Integer) objectKey;
                        temp=(View) cartItem.stuffImg.getParent();
                        break;
                    }
                }
                // Same order as onStuffImgChanged: the list removal needs the map entry, so the
                // map removal comes last. Here the page closes when cartItems becomes empty.
                cartItems.remove(appContext.cartMap.get(index));
                updatePriceSum();
                appContext.cartBar.removeItemView(temp);
                appContext.cartMap.remove(index);
                if(cartItems.size()==0){
                    finish();
                }
            }
        });

        // Prefilled from saved prefs. refresh may also set a hint from the user's default infos.
        phoneEdit.setText(prefs.getPhone());

        // Assigned here but first used inside the OK handler, which runs only after the dialog has
        // been shown and confirmed.
        apiService = DataManager.getInstance(this);
        bookApi = ResultParser.getInstance(this);
        timeSelectDlg = new DlgTimeSelect(this);
        timeSelectDlg.setListener(new DlgListeners.WukongTimeSelectListener() {
            @Override
            public void onSelected(int retCode, OptionsModel optionsModel, TimeModel timeModel) {
                // The label joins the option name and the time name with a comma, and this text is
                // later sent as the booking time.
                String timeStr = optionsModel.name + "," + timeModel.name;
                goodsTimeBtn.setText(timeStr);
            }
        });
        appContext.cartBar.setOnWgCartBarListener(this);
        defaultInfosDao = DefaultInfosDAO.getInstance(this);
    }

    @Override
    public void refresh() {
        super.refresh();
        // An Android view can have only one parent, so the shared cartBar is detached from its
        // current parent before being added to bookGoodsBlock.
        FrameLayout parent=(FrameLayout) appContext.cartBar.getParent();
        if(parent!=null){
            parent.removeView(appContext.cartBar);
        }
        bookGoodsBlock.addView(appContext.cartBar);
        // The current user's default infos supply the phone hint. If no record is found, the hint
        // is left unchanged.
        defaultInfos=defaultInfosDao.queryByUserId(appContext.getCurrentUser().getUserId());
        if(defaultInfos!=null) {
            phoneEdit.setHint(defaultInfos.getPhone());
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == goodsTimeBtn) {
            timeSelectDlg.show(true, true);
        }else if(view==fillInfosBtn){
            openActivity(DefaultInfosActivity.class);
        }
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        if(arg0!=null){
            handleRestore();
        }else {
            pageName = "MctBookActivity";
            // Copies the cartMap values before the layout exists. Later changes to the map must be
            // mirrored by hand in the removal handlers.
            for(Object objectKey : appContext.cartMap.keySet()){
                WgCartBar.CartItem cartItem= appContext.cartMap.get(objectKey);
                cartItems.add(cartItem);
            }
            setContentView(R.layout.activity_book);
            initViews();
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the shared cartBar here lets another screen add it later. The block is
        // null-checked because initViews is skipped on the restore path.
        if(bookGoodsBlock!=null) {
            bookGoodsBlock.removeAllViews();
        }
    }
}
