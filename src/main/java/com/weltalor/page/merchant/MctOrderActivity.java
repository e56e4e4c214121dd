/*
 * Shows an order page for the goods in the app-wide cart with address, phone and remark fields,
 * lets the user remove goods, and sends the order after a confirm dialog. onCreate copies the
 * shared cart map into selectedItems and builds the views. initHomeWatcher fills the address and
 * phone from prefs, creates the dialogs and data access objects, and registers this page with the
 * shared cart bar. loadData moves that bar into this page and sets field hints from the current
 * user's stored default info. Removals and a successful response change both selectedItems and
 * appGlobal.cartItems.
 */
package com.weltalor.page.merchant;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.weltalor.R;
import com.weltalor.bean.DefaultInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.dao.DefaultInfosDAO;
import com.weltalor.dataaccess.DataManager;
import com.weltalor.dataaccess.ResultParser;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.page.setting.DefaultInfosActivity;
import com.weltalor.view.emoji.EmojiconEditText;
import com.weltalor.view.popup.DlgGood;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgCartBar;
import com.weltalor.view.widget.WgCartBar.CartItem;
import com.weltalor.view.widget.WgLlo;
import com.weltalor.view.widget.WgStuffImg;

import java.util.ArrayList;
import java.util.List;

public class MctOrderActivity extends ActivityBase implements WgActionBar.OnActionBarListener, WgCartBar.CartBarListener {

    private TextView locationTitleView;
    private FrameLayout goodsBlock;
    private TextView priceCountView;
    private Button fillInfoButton;
    private WgLlo body;
    EmojiconEditText addressEdit;
    EditText phoneEdit;
    EmojiconEditText remarkEdit;//备注
    private final int requestCodeBase = 123;
    /**
     * Works out to 123 + 198 = 321 and goes with the confirm dialog, so the result of that dialog
     * can be told apart from other requests.
     */
    private final int requestCodeSubmit = requestCodeBase + 198;
    /**
     * Snapshot of the shared cart taken in onCreate; totals, removals and cleanup all read it, so
     * it must track every change to appGlobal.cartItems.
     */
    List<CartItem> selectedItems = new ArrayList<CartItem>();
    private DlgOkCancel confirmDialog;
    private DlgGood goodDialog;
    private ResultParser responseParser;
    DataManager dataManager;
    private DisplayImageOptions displayOptions;
    private WgActionBar actionBar;
    private DefaultInfosDAO defaultInfosDao;
    /**
     * Filled by loadData for the current user; it can be null, and then no hints are set.
     */
    private DefaultInfos defaultInfos;

    /***
     * 初始化控件
     */
    private void initViews() {
        actionBar = (WgActionBar) findViewById(R.id.action_bar_order);
        actionBar.setTvLeft("返回");
        actionBar.setTvRight("提交");
        actionBar.setTvTitle("我要下单");
        actionBar.setOnActionBarListener(this);
        body = (WgLlo) findViewById(R.id.order_body);
        goodsBlock = (FrameLayout) findViewById(R.id.order_goods_block);
        priceCountView = (TextView) findViewById(R.id.order_goods_price_count);
        addressEdit = (EmojiconEditText) findViewById(R.id.order_goods_address);
        addressEdit.setEmojiInputable(false);
        phoneEdit = (EditText) findViewById(R.id.order_goods_phone);
        fillInfoButton = (Button) findViewById(R.id.fill_personal_infos_btn);
        fillInfoButton.setOnClickListener(this);
        remarkEdit = (EmojiconEditText) findViewById(R.id.order_goods_other_remark);
        locationTitleView = (TextView) findViewById(R.id.order_goods_my_location_title);
        applySkin();
    }

    @Override
    protected void applySkin() {
        super.applySkin();
        // 皮肤化
        actionBar.setBackgroundResource(skinRes[9]);
        body.setBgColor(skinRes[3]);
        fillInfoButton.setBackgroundResource(skinRes[2]);
    }

    @Override
    protected void initHomeWatcher() {
        super.initHomeWatcher();
        // Image options with memory and disk caching and corners rounded by the wg_corner
        // resource.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(getIntRes(R.integer.wg_corner)))
                .build();
        // Needs priceCountView from initViews, so onCreate's view setup must come first.
        updateTotalPrice();
        confirmDialog = new DlgOkCancel(this);
        confirmDialog.setListener(new MctOrderConfirmListener(this));
        goodDialog = new DlgGood(this);
        goodDialog.setListener(new MctOrderGoodListener(this));
        // Sets real text from prefs; the hints set in loadData only show while a field is empty.
        addressEdit.setText(prefs.getAddress());
        phoneEdit.setText(prefs.getPhone());
        dataManager = DataManager.getInstance(this);
        responseParser = ResultParser.getInstance(this);
        // Makes the shared cart bar report item clicks and removals to this page.
        appGlobal.cartBar.setOnWgCartBarListener(this);
    }

    @Override
    public void onCartChanged() {

    }

    /***
     * 计算总价格
     */
    final void updateTotalPrice() {
        // Sums unit price times count for each item, preferring the preferential price when it is
        // not null; e.g. price 8, preferential 6, count 3 adds 18, or 24 with no preferential
        // price. The float prints as "18.0 元".
        float total = 0;
        for (int i = 0; i < selectedItems.size(); i++) {
            if (selectedItems.get(i).goods.getPreferentialPrice() == null) {
                total += selectedItems.get(i).goods.getPrice() * selectedItems.get(i).count;
            } else {
                total += selectedItems.get(i).goods.getPreferentialPrice() * selectedItems.get(i).count;
            }
        }
        priceCountView.setText(total + " 元");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == fillInfoButton) {
            openActivity(DefaultInfosActivity.class); //填资料
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        // The shared bar may still hang in another page's layout, and addView throws for a view
        // that already has a parent, so it is detached first; the parent is cast to FrameLayout.
        FrameLayout p = (FrameLayout) appGlobal.cartBar.getParent();
        if (p != null) {
            p.removeView(appGlobal.cartBar);
        }
        goodsBlock.addView(appGlobal.cartBar);
        defaultInfosDao = DefaultInfosDAO.getInstance(this);
        // Looks up the saved defaults by the current user's id and shows the stored address and
        // phone only as hints.
        defaultInfos = defaultInfosDao.queryByUserId(appGlobal.getCurrentUser().getUserId());
        if (defaultInfos != null) {
            addressEdit.setHint(defaultInfos.getAddress());
            phoneEdit.setHint(defaultInfos.getPhone());
        }
    }

    @Override
    public void OnGoodItemClick(View cartItemView) {
        WgStuffImg stuffImg = (WgStuffImg) cartItemView;
        // The image's index is the key into the shared cartItems map.
        goodDialog.show(appGlobal.cartItems.get(Integer.valueOf(stuffImg.getIndex())).goods, skinRes, 0);
    }

    @Override
    public void onStuffImgChanged(WgStuffImg changedImg) {
        changedImg.getIvBg().setImageBitmap(null);
        appGlobal.cartBar.removeGoodsView((View) changedImg.getParent());
        int idx = changedImg.getIndex();
        // Looks the item up before its map entry is removed; in the other order get returns null
        // and selectedItems keeps the item.
        selectedItems.remove(appGlobal.cartItems.get(Integer.valueOf(idx)));
        appGlobal.cartItems.remove(Integer.valueOf(idx));
        updateTotalPrice();
        // Leaving no goods closes the page.
        if (appGlobal.cartItems.size() == 0) {
            finish();
        }
    }

    @Override
    public void OnBtnClick(View view) {

    }

    @Override
    public void OnActionBarClick(View view) {
        switch (view.getId()) {
            case R.id.action_bar_llo_left:
                onBackPressed();
                break;
            case R.id.action_bar_llo_right:
                // Unlike the dine-in page, this opens the confirm dialog with no check of the
                // address or phone fields.
                confirmDialog.showWithThemes(skinRes, "确定提交订单？", requestCodeSubmit, 0);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance is closed with quit() instead of being rebuilt.
        if (savedInstanceState != null) {
            quit();//退出
        } else {
            pageTag = "MctOrderActivity";
            // Copies the map values in key-set iteration order.
            for (Integer index : appGlobal.cartItems.keySet()) {
                CartItem item = appGlobal.cartItems.get(index);
                selectedItems.add(item);
            }
            setContentView(R.layout.activity_order);
            initViews();
        }

    }

    @Override
    public void onResponse(String requestId, int requestCode, Object session) {
        super.onResponse(requestId, requestCode, session);
        // A null result shows a network failure; a code that does not match the success code shows
        // the server message; only a match clears the cart.
        ResultBaseNew result = responseParser.parse(requestId);
        if (result == null) {
            ToastUtil.show(this, appGlobal.getString(R.string.network_request_fail));
        } else if (!result.getCode().equals(appGlobal.getString(R.string.network_request_success_code))) {
            ToastUtil.show(this, result.getMsg());
        } else {
            ToastUtil.show(this, "订单提交成功");
            // finish() does not stop this method, so the cleanup below still runs.
            finish();
            for (int i = 0; i < selectedItems.size(); i++) {
                selectedItems.get(i).stuffImg.getIvBg().setImageBitmap(null);
            }
            selectedItems.clear();
            // Clears the shared cart and bar so the next page starts empty.
            appGlobal.cartItems.clear();
            appGlobal.cartBar.clear();
            postAction(AppConstants.ORDER_DONE_PAGE, Integer.valueOf(1));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

}
