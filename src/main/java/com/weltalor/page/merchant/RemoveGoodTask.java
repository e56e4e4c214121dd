package com.weltalor.page.merchant;

import android.view.View;

import com.weltalor.view.widget.WgStuffImg;

/**
 * Takes the last removed goods' picture off the cart bar once the cart has closed.
 */
class RemoveGoodTask implements Runnable {
	final MctAllGoodsActivity outer;
	final WgStuffImg itemImg;

	RemoveGoodTask(MctAllGoodsActivity outer, WgStuffImg itemImg) {
		this.outer = outer;
		this.itemImg = itemImg;
	}

	@Override
	public void run() {
		outer.appGlobal.cartBar.removeGoodsView((View) itemImg.getParent());
		itemImg.getIvBg().setImageBitmap(null);
	}
}
