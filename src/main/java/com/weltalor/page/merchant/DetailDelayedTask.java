package com.weltalor.page.merchant;

import com.weltalor.bean.GoodsDetail;

/**
 * Adds the goods chosen on the detail page to the cart, with the count it already had there.
 */
class DetailDelayedTask implements Runnable {
	final MctMainPageActivity outer;
	final GoodsDetail goods;
	final int count;

	DetailDelayedTask(MctMainPageActivity outer, GoodsDetail goods, int count) {
		this.outer = outer;
		this.goods = goods;
		this.count = count;
	}

	@Override
	public void run() {
		outer.onAddToCart(goods, count);
	}
}
