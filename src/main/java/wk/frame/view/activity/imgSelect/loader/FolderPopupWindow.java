/*
 * A focusable popup that lists image folders with cover, name and count, and passes the tapped
 * folder to a listener. The constructor binds the given list to the ListView inside the content
 * view. Item clicks look up the same list by position, so that list must stay in step with the
 * rows shown.
 */
package wk.frame.view.activity.imgSelect.loader;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import wk.frame.R;
import wk.frame.view.activity.imgSelect.bean.ImgFolder;

/**
 * 选图页的文件夹弹窗：列出各个图片文件夹（封面、名称、张数），点一项通知 OnFolderSelectListener。
 * 点弹窗外面关闭。
 */
public class FolderPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {
    private List<ImgFolder> folders;
    private ListView folderListView;
    private OnFolderSelectListener listener;

    public FolderPopupWindow(int width, int height, List<ImgFolder> folders, View contentView) {
        // Passing focusable true lets the popup take focus, so back or an outside tap can dismiss
        // it.
        super(contentView, width, height, true);
        this.folders = folders;
        // PopupWindow needs a background drawable for outside touches to dismiss it on older
        // Android versions. Colour 0 keeps it transparent.
        setBackgroundDrawable(new ColorDrawable(0));
        setTouchable(true);
        setOutsideTouchable(true);

        // contentView must contain a ListView with this id.
        folderListView = (ListView) contentView.findViewById(R.id.img_selecter_list_dirs);
        folderListView.setAdapter(new FolderAdapter(contentView.getContext(), folders));
        folderListView.setOnItemClickListener(this);
    }

    public void setOnFolderSelectListener(OnFolderSelectListener l) {
        listener = l;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks that arrive before a listener is set are ignored.
        if (listener != null) {
            // The position indexes directly into the constructor's list, the same list the adapter
            // shows.
            listener.onFolderSelected(folders.get(position));
        }
    }

    public interface OnFolderSelectListener {
        /** 选了一个文件夹 **/
        void onFolderSelected(ImgFolder folder);
    }

    /**
     * 文件夹列表：第一张图片作封面，后面是名称与张数
     */
    private static class FolderAdapter extends BaseAdapter {
        private Context context;
        private List<ImgFolder> folders;

        FolderAdapter(Context context, List<ImgFolder> folders) {
            this.context = context;
            this.folders = folders;
        }

        @Override
        public int getCount() {
            // A null list shows no rows.
            return folders == null ? 0 : folders.size();
        }

        @Override
        public ImgFolder getItem(int position) {
            return folders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when one is given and inflates a new one otherwise. The
            // three child views are looked up again on every call.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(context).inflate(R.layout.item_img_selecter_dir, parent, false);
            ImgFolder folder = getItem(position);
            ImageView cover = (ImageView) view.findViewById(R.id.item_img_selecter_dir_cover);
            TextView name = (TextView) view.findViewById(R.id.item_img_selecter_dir_name);
            TextView count = (TextView) view.findViewById(R.id.item_img_selecter_dir_count);
            ImageLoader.getInstance().displayImage("file://" + folder.getFirstImagePath(), cover);
            name.setText(folder.getName());
            // Shows the count as, for example, "12张".
            count.setText(folder.getCount() + "张");
            return view;
        }
    }
}
