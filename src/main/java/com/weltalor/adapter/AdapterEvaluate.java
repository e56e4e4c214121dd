/*
 * Binds Comment records to list rows that show the author's face, name, relative time, emoji text
 * and star level, and opens detail screens on taps. setComments stores the list and caches its
 * size for getCount. getView recycles rows through an EvaluateViewHolder kept in the row tag, and
 * tags the body and face views with the row position. onClick reads that position back to find the
 * comment, then opens the order detail or name card screen via startActivityWithData.
 * startActivityWithData passes the payload through AppContext.dataMap under the same key it puts
 * in the intent.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.weltalor.R;
import com.weltalor.bean.Comment;
import com.weltalor.bean.Img;
import com.weltalor.bean.Order;
import com.weltalor.bean.User;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.page.forum.NameCardActivity;
import com.weltalor.page.merchant.MctOrderBookDetailActivity;
import com.weltalor.utils.DateUtil;
import com.weltalor.view.emoji.EmojiconTextView;
import com.weltalor.view.popup.DlgNotice;
import com.weltalor.view.widget.WgFace;
import com.weltalor.view.widget.WgStar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * One adapter instance is the click listener for the body and face views of every row.
 */
public class AdapterEvaluate extends BaseListAdapter implements View.OnClickListener {
    private String logTag = "AdapterEvaluate";
    private Context context;
    private LayoutInflater inflater;
    private List<Comment> comments = new ArrayList<>();
    /**
     * Captured in setComments; changes to the list after that call do not reach getCount until
     * setComments runs again.
     */
    private int count;
    private AppContext appContext;
    private int[] themeColors = AppConstants.DEFAULT_THEME_COLORS;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private EvaluateFadeInListener imageLoadListener;
    private DlgNotice noticeDialog;
    /**
     * The same User object is overwritten on every face click and put into dataMap.
     */
    private User currentUser;

    public AdapterEvaluate(Context context) {
        this.context = context;
        appContext = (AppContext) this.context.getApplicationContext();
        inflater = LayoutInflater.from(this.context);
        imageLoadListener = new EvaluateFadeInListener();
        imageLoader = ImageLoader.getInstance();
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(this.context.getResources().getInteger(R.integer.round_img_0))).build();
        noticeDialog = new DlgNotice(this.context);
        currentUser = new User();
    }

    /**
     * Stores data in the application-wide dataMap under key and sends only the key as the intent
     * extra; the target screen looks the object up with that key.
     */
    protected void startActivityWithData(Class<?> targetClass, String key, Object data) {
        Intent intent = new Intent();
        intent.setClass(context, targetClass);
        intent.putExtra(AppConstants.KEY_INTENT_DATA, key);
        appContext.dataMap.put(key, data);
        context.startActivity(intent);
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
        this.count = comments.size();
        notifyDataSetChanged();
    }

    public void setThemeColors(int[] themeColors) {
        this.themeColors = themeColors;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int arg0) {
        // Returns no item; clicks find their comment through the view tag instead.
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        LinearLayout rootView;
        EvaluateViewHolder viewholder;
        // Child views are inflated and looked up only for a new row; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            rootView = (LinearLayout) inflater.inflate(R.layout.item_evaluate, null);
            viewholder = new EvaluateViewHolder();
            viewholder.body = (LinearLayout) rootView.findViewById(R.id.evaluate_item_body);
            viewholder.faceView = (WgFace) rootView.findViewById(R.id.evaluate_iv_face);
            viewholder.nameView = (TextView) rootView.findViewById(R.id.evaluate_tv_name);
            viewholder.timeView = (TextView) rootView.findViewById(R.id.evaluate_tv_time);
            viewholder.detailView = (EmojiconTextView) rootView
                    .findViewById(R.id.evaluate_tv_detail);
            viewholder.detailView.setEmojiconSize(this.appContext.getUiConfig().EMOJI_SMALL_SIZE);
            viewholder.starView = (WgStar) rootView.findViewById(R.id.evaluate_item_wgstar);
            rootView.setTag(viewholder);
        } else {
            rootView = (LinearLayout) convertView;
            viewholder = (EvaluateViewHolder) rootView.getTag();
        }

        // The tags are rewritten on every bind, because a recycled row may now show a different
        // position; onClick reads them back as Integer.
        viewholder.body.setTag(pos);
        viewholder.body.setOnClickListener(this);
        viewholder.faceView.setTag(pos);
        viewholder.faceView.setOnClickListener(this);

        // The stars are rebuilt on each bind before setStar applies this comment's level.
        viewholder.starView.buildStars(3, 5, null);

        Comment comment = comments.get(pos);
        if (comment.getUser() != null) {
        	// With no face image, or no user at all, the image is cleared so a recycled row does
        	// not keep the previous author's face.
        	if(comment.getUser().getUserFace()!=null){
        		imageLoader.displayImage(comment.getUser().getUserFace().getUrlSmall(),viewholder.faceView.getFace_iv(), displayOptions, imageLoadListener);
        	}else{
        		viewholder.faceView.getFace_iv().setImageBitmap(null);
        	}
           
            viewholder.nameView.setText(comment.getUser().getName());
        } else {
        	viewholder.faceView.getFace_iv().setImageBitmap(null);
            // A comment without a user shows the fixed name "匿名" (anonymous).
            viewholder.nameView.setText("匿名");
        }

        viewholder.timeView.setText(DateUtil.friendly_time(comment.getCommentTime()));
        viewholder.detailView.setText(comment.getContent());
        viewholder.starView.setStar(comment.getLevel());
        return rootView;
    }

    private class EvaluateViewHolder {
        LinearLayout body;
        WgFace faceView;
        TextView nameView, timeView;
        EmojiconTextView detailView;
        WgStar starView;
    }

    @Override
    public void onClick(View v) {
        // The body and the face both carry the row position, so the switch on view id decides
        // which action runs.
        int pos = (Integer) v.getTag();
        Comment cmt = comments.get(pos);
        switch (v.getId()) {
            case R.id.evaluate_item_body:
            	// A body tap opens the order detail only when the comment's WkUserId equals the
            	// logged-in user's id; the Order passed on has just its code set, from orderId as
            	// a string.
            	if(cmt.getWkUserId().equals(appContext.getCurrentUser().getUserId())){
            		Order o=new Order();
            		o.setOrderCode(cmt.getOrderId()+"");
            		startActivityWithData(MctOrderBookDetailActivity.class, AppConstants.KEY_ORDER_BOOK_DETAIL, o);
            	}
            	break;
            case R.id.evaluate_iv_face:
            	if (cmt.getUser() != null) {
            		// Fills the shared User with the comment's ids, name and face and opens the
            		// name card; a comment with no user does nothing.
            		currentUser.setId(cmt.getUserId());
            		currentUser.setUserName(cmt.getUser().getName());
            		currentUser.setUserId(cmt.getWkUserId());
            		List<Img> user_imgs = new ArrayList<>();
					user_imgs.add(cmt.getUser().getUserFace());
            		currentUser.setUserFace(user_imgs.get(0));
                    startActivityWithData(NameCardActivity.class, AppConstants.KEY_NAME_CARD, currentUser);
            	}
            	break;
        }
    }

    private class EvaluateFadeInListener extends SimpleImageLoadingListener {
        /**
         * Holds each URL already animated by this adapter; entries are never removed.
         */
        final List<String> loadedUrls = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A load that yields a null bitmap neither animates nor records its URL.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !loadedUrls.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    loadedUrls.add(imageUri);
                }
            }
        }
    }
}
