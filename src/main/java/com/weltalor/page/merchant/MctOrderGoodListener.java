package com.weltalor.page.merchant;

import com.weltalor.bean.GoodsDetail;
import com.weltalor.global.AppConstants;
import com.weltalor.view.popup.DlgGood;

/**
 * The goods dialog of the order page: its detail button opens the goods page, a changed count
 * goes into the cart and the total is worked out again.
 */
class MctOrderGoodListener implements DlgGood.OnGoodActionListener {
    final MctOrderActivity outer;

    MctOrderGoodListener(MctOrderActivity outer) {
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
