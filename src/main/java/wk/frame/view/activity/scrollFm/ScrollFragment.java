/*
 * Supplies one WgScrollListView as the fragment's content. It creates the list lazily in
 * onPreCreateView and reuses it on every later view creation.
 */
package wk.frame.view.activity.scrollFm;

import wk.frame.app.BaseFragment;

/**
 * ScrollFmActivity 中的一页：内容为一个按滑动方向通知监听器的列表
 */
public class ScrollFragment extends BaseFragment {
    private WgScrollListView scrollListView;

    @Override
    public void onPreCreateView() {
        super.onPreCreateView();
        // 列表只建一次，视图重建时仍用同一个列表，监听器保留
        if (scrollListView == null) {
            scrollListView = new WgScrollListView(getActivity());
        }
        contentView = scrollListView;
    }

    /**
     * 本页的列表；视图建好之后才有
     */
    public WgScrollListView getScrollListView() {
        return scrollListView;
    }
}
