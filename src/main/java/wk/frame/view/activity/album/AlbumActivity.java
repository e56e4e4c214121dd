/*
 * Shows a list of images full screen in a ViewPager, with a "current/total" counter, and closes
 * when an image is tapped. onTagData stores the start position and the images from the launch
 * values. initViews then builds the layout in code from them, so it relies on onTagData having run
 * first. The adapter loads each page's image through app.displayImage, and the page-change
 * listener keeps the counter in step.
 */
package wk.frame.view.activity.album;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wk.frame.app.BaseActivity;
import wk.frame.bean.ImgInfo;

/**
 * 全屏看图：启动参数为 {起始位置, List&lt;ImgInfo&gt;}，左右滑动切换，点图片关闭
 */
public class AlbumActivity extends BaseActivity {
    /**
     * The adapter reads this list directly, so its size is the page count.
     */
    private final List<ImgInfo> imgList = new ArrayList<ImgInfo>();
    private int startPosition;
    private ViewPager pager;
    private TextView indexText;

    @Override
    public void onTagData(String tag, Object[] values) {
        super.onTagData(tag, values);
        // With fewer than two values, the list stays empty and the position stays 0.
        if (values != null && values.length > 1) {
            // A first value that is not an Integer falls back to the first page.
            startPosition = values[0] instanceof Integer ? (Integer) values[0] : 0;
            if (values[1] instanceof List) {
                for (Object item : (List<?>) values[1]) {
                    if (item instanceof ImgInfo) {
                        imgList.add((ImgInfo) item);
                    } else if (item instanceof String) {
                        imgList.add(new ImgInfo((String) item));
                    }
                }
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        pager = new ViewPager(this);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        indexText = new TextView(this);
        indexText.setTextColor(Color.WHITE);
        indexText.setTextSize(16);
        FrameLayout.LayoutParams indexParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indexParams.bottomMargin = 40;
        root.addView(indexText, indexParams);
        setContentView(root);

        pager.setAdapter(new ImagePagerAdapter());
        // An out-of-range position is ignored, and the pager stays on page 0.
        if (startPosition >= 0 && startPosition < imgList.size()) {
            pager.setCurrentItem(startPosition);
        }
        // Runs after the current item is set, so the counter shows the start page: position 2 of 5
        // shows "3/5".
        updateIndexText();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndexText();
            }
        });
    }

    @Override
    protected void updateIndexText() {
        // The counter is 1-based. An empty list shows no text.
        indexText.setText(imgList.isEmpty() ? "" : (pager.getCurrentItem() + 1) + "/" + imgList.size());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every click routed here closes the page. Each ImageView registers this activity as its
        // click listener, so tapping an image exits.
        closeActivity();
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imgList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity check
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(AlbumActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(AlbumActivity.this);
            ImgInfo info = imgList.get(position);
            // Prefers the remote URL and falls back to the local path when the URL is empty.
            String path = TextUtils.isEmpty(info.getImgUrl()) ? info.getLocalPath() : info.getImgUrl();
            if (!TextUtils.isEmpty(path) && !path.contains("://")) {
                path = "file://" + path;
            }
            app.displayImage(path, imageView);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the ImageView that instantiateItem returned for this page.
            container.removeView((View) object);
        }
    }
}
