/*
 * Adapter base that reports an empty list, so a subclass that returns a nonzero count must also
 * supply getView.
 */
package wk.frame.fragment.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 列表适配器的基类：默认没有数据项，项的编号即位置。子类给出 getCount 与 getView
 */
public class BaseImageAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so an item's id changes when items before it are added or removed.
        return position;
    }

    /**
     * 没有数据项时不会被调用；子类有数据时必须覆写
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        throw new UnsupportedOperationException(getClass().getName() + " has no item views");
    }
}
