/*
 * Forwards a tap on one banner page to its adapter, passing the banner that is stored at this
 * page's position in the adapter's padded list.
 */
package com.weltalor.adapter;

import android.view.View;

class BannerClickListener implements View.OnClickListener {
  /**
   * Kept so the click reads the adapter's banner list when the tap happens.
   */
  final BannerPagerAdapter adapter;
  final int position;

  BannerClickListener(BannerPagerAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public void onClick(View v) {
    adapter.onBannerClick(adapter.banners.get(position));
  }
}
