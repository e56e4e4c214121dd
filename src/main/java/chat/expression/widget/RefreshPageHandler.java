/*
 * On any message, whatever its code, rebinds the page's adapter to its slide view and then
 * notifies the adapter that its data changed.
 */
package chat.expression.widget;

import android.os.Handler;
import android.os.Message;

class RefreshPageHandler extends Handler {
    final WgDynamicPage page;

    RefreshPageHandler(WgDynamicPage page) {
        this.page = page;
    }

    @Override
    public void handleMessage(Message msg) {
        page.slideShowView.bindAdapter(page.pagerAdapter, false);
        page.pagerAdapter.notifyDataSetChanged();
    }
}
