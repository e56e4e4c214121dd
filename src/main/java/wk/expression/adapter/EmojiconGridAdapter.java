/*
 * Shows one page of a grid whose cells are built in code: a vertical LinearLayout holding an
 * ImageView for a drawable id and, below it, a TextView that appears only for a non-empty label.
 * setData copies two parallel lists and redraws, and release empties them. getView reuses a
 * passed-in cell or builds a new one, then binds the image and the label at the same position, so
 * both lists must be the same length.
 */
package wk.expression.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wk.expression.R;
import wk.frame.fragment.adapter.BaseImageAdapter;

/**
 * 表情/功能表格的一页：每格一张图片资源，文字不为空时显示在图片下
 */
public class EmojiconGridAdapter extends BaseImageAdapter {
    private final Context context;
    private final List<Integer> ids = new ArrayList<Integer>();
    private final List<String> strs = new ArrayList<String>();

    public EmojiconGridAdapter(Context context) {
        this.context = context;
    }

    /**
     * ids 与 strs 一一对应
     */
    public void setData(List<Integer> ids, List<String> strs) {
        // The elements are copied into the adapter's own lists, so later changes to the caller's
        // lists have no effect until setData is called again.
        this.ids.clear();
        this.ids.addAll(ids);
        this.strs.clear();
        this.strs.addAll(strs);
        notifyDataSetChanged();
    }

    /**
     * 清空数据，不再持有列表
     */
    public void release() {
        ids.clear();
        strs.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ids.size();
    }

    @Override
    public Object getItem(int position) {
        return ids.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout item;
        if (convertView == null) {
            item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER);
            // The cell height comes from a dimension resource, and the image gets half of it on
            // each side: a height of 106 px gives a 53×53 px image, and an odd size rounds down.
            int size = context.getResources().getDimensionPixelSize(R.dimen.new_106px);
            item.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            item.addView(image, new LinearLayout.LayoutParams(size / 2, size / 2));
            TextView text = new TextView(context);
            text.setGravity(Gravity.CENTER);
            item.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            item = (LinearLayout) convertView;
        }
        ((ImageView) item.getChildAt(0)).setImageResource(ids.get(position));
        TextView text = (TextView) item.getChildAt(1);
        String str = strs.get(position);
        // GONE rather than INVISIBLE lets the image center alone when the label is null or empty.
        text.setVisibility(TextUtils.isEmpty(str) ? View.GONE : View.VISIBLE);
        text.setText(str);
        return item;
    }
}
