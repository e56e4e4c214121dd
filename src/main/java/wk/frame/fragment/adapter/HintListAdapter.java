/*
 * List adapter that shows one ItemHintList row per title, with the matching hint when hints were
 * set; neither setter calls notifyDataSetChanged.
 */
package wk.frame.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import wk.frame.view.widget.ItemHintList;

public class HintListAdapter extends BaseImageAdapter {

    private Context context;
    private List<String> titles;
    private List<String> hints;

    public HintListAdapter(Context context) {
        this.context = context;
    }

    public void setTitles(List<String> titles) {
        this.titles = titles;
        // Dropping the hints switches getView to the title-only branch.
        hints = null;
    }

    public void setTitlesAndHints(List<String> titles, List<String> hints) {
        // Lists of different sizes are ignored and the previous lists stay in place, so every
        // title index has a hint at the same index.
        if (titles.size() == hints.size()) {
            this.titles = titles;
            this.hints = hints;
        }
    }

    @Override
    public int getCount() {
        return titles != null ? titles.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ItemHintList itemHintList;
        if (view == null) {
            // A recycled row is reused as it is; only its texts are set again.
            itemHintList = new ItemHintList(context);
        } else {
            itemHintList = (ItemHintList) view;
        }
        if (hints != null) {
            itemHintList.setTitleAndHint(titles.get(position), hints.get(position));
        } else {
            itemHintList.setDate(titles.get(position));
        }
        return itemHintList;
    }
}
