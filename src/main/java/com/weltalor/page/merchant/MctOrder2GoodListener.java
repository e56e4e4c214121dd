package com.weltalor.page.merchant;

import com.weltalor.bean.GoodsDetail;
import com.weltalor.global.AppConstants;
import com.weltalor.view.popup.DlgGood;

/**
 * The goods dialog of the table order page: its detail button opens the goods page, a changed count
 * goes into the cart and the total is worked out again.
 */
class MctOrder2GoodListener implements DlgGood.OnGoodActionListener {
    final MctOrder2Activity outer;

    MctOrder2GoodListener(MctOrder2Activity outer) {
        this.outer = outer;
    }

    @Override
    public void onDetailClick(GoodsDetail goods) {
        outer.openPageWithExtra(MctGoodDetailActivity.class, AppConstants.MCT_GOOD_DETAIL, goods);
    }

    @Override
    public void onAddToCart(GoodsDetail goods, int count) {
        outer.appGlobal.cartBar.addGoods(goods, count);
        outer.updateTotalPrice();
    }
}
