/*
 * Lists replies with the replier's face, name, friendly time and text, reusing row views through a
 * ReplyViewHolder kept in each row's tag. setReplies or setData swaps the list and refreshes;
 * getView binds a row and tags its face and body with the row index. Tapping a face opens
 * NameCardActivity for that user through startActivityWithData, which hands the user over via the
 * application's extras. Face images fade in through a shared listener the first time each URL
 * loads.
 */
package com.weltalor.adapter;

import com.weltalor.utils.LoadImgUtils;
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
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.weltalor.R;
import com.weltalor.bean.PbReplyInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.page.forum.NameCardActivity;
import com.weltalor.utils.DateUtil;
import com.weltalor.view.emoji.EmojiconTextView;
import com.weltalor.view.popup.DlgNotice;
import com.weltalor.view.widget.WgFace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 参与评论
 * 
 */
public class AdapterPbReplyList extends BaseListAdapter implements
		View.OnClickListener {

	private String tag = "AdapterEvaluate";

	private Context context;// 上下文
	private ImageLoader imageLoader;// 异步加载数据
	private DisplayImageOptions displayOptions;// 显示选项

	private FadeInImageListener fadeListener;

	private LayoutInflater inflater;

	private List<PbReplyInfos> replies = new ArrayList<PbReplyInfos>();
	private DlgNotice noticeDialog;
	private int[] buttonColors = AppConstants.DEFAULT_BUTTON_COLORS;
	private AppContext appContext;

	/** Fades in each image the first time it is displayed */
	private class FadeInImageListener extends SimpleImageLoadingListener {

		/**
		 * URLs that have already faded in, kept for the adapter's lifetime; contains is a linear
		 * scan, and the list grows by one entry per distinct URL.
		 */
		final List<String> animatedUrls = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// A URL is animated over 500 ms only on its first completed load; later loads of
				// the same URL, such as when a row is rebound, appear without the fade.
				boolean firstDisplay = !animatedUrls.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					animatedUrls.add(imageUri);
				}
			}
		}
	}

	public AdapterPbReplyList(Context context) {

		this.context = context;
		appContext = (AppContext) this.context.getApplicationContext();
		inflater = LayoutInflater.from(this.context);
		// 异步加载数据的实例化
		fadeListener = new FadeInImageListener();
		imageLoader = ImageLoader.getInstance();
		// Unlike the post adapters, no loading, empty or failure placeholder is set, so a face
		// shows nothing until its bitmap arrives.
		displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(this.context.getResources().getInteger(R.integer.round_img_0))).build();
		noticeDialog = new DlgNotice(this.context);

	}

	protected void startActivityWithData(Class<?> clazz, String key, Object obj) {
		Intent intent = new Intent();
		intent.setClass(context, clazz);
		intent.putExtra(AppConstants.EXTRA_DATA_KEY, key);
		// The object goes into the application's extras under key, and only the key is put in the
		// Intent.
		appContext.extras.put(key, obj);
		context.startActivity(intent);
	}

	public void setReplies(List<PbReplyInfos> replies) {
		this.replies = replies;
		notifyDataSetChanged();
	}

	public void setData(List<PbReplyInfos> replies) {
		setReplies(replies);
	}

	@Override
	public int getCount() {

		// Reads the current list directly, so a null list passed to setReplies throws here.
		return replies.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LinearLayout body = null;
		ReplyViewHolder holder = null;
		// A new row is inflated once and its child views cached in the holder; recycled rows get
		// the holder back from their tag.
		if (convertView == null) {
			body = (LinearLayout) inflater.inflate(R.layout.item_pb_reply_list,
					null);
			holder = new ReplyViewHolder();
			holder.body = (LinearLayout) body
					.findViewById(R.id.item_reply_list_body);
			holder.face = (WgFace) body.findViewById(R.id.item_reply_list_face);
			holder.name = (TextView) body.findViewById(R.id.item_reply_list_name);
			holder.time = (TextView) body.findViewById(R.id.item_reply_list_time);
			holder.content = (EmojiconTextView) body.findViewById(R.id.item_reply_list_detail);

			body.setTag(holder);
		} else {
			body = (LinearLayout) convertView;
			holder = (ReplyViewHolder) body.getTag();
		}
		
		PbReplyInfos reply = replies.get(position);
		// Gender is set only when a face image is loaded; without one the bitmap is cleared so a
		// recycled row does not keep the previous user's face.
		if (reply.getUserVo().getFaceImg() != null
				&& reply.getUserVo().getFaceImg().size() != 0) {
			imageLoader.displayImage(LoadImgUtils.getImgUrl(reply.getUserVo().getFaceImg().get(0).getUrlOrg(), appContext.getBaseInfos().SQUARE_IMG_SIZE, 0),
					holder.face.getFace_iv(), displayOptions, fadeListener);
			holder.face.setMale(reply.getUserVo().getGender());
		} else {
			holder.face.getFace_iv().setImageBitmap(null);
		}

		holder.face.setTag(position);
		holder.face.setOnClickListener(this);

		holder.name.setText(reply.getUserVo().getName());
		holder.time.setText(DateUtil.friendly_time(reply.getCreateTime()));
		holder.content.setText(reply.getContent());

		// The body is tagged and listened to, but onClick acts only on the face id, so body taps
		// do nothing.
		holder.body.setTag(position);
		holder.body.setOnClickListener(this);

		holder.face.setTag(position);
		holder.face.setOnClickListener(this);

		return body;
	}

	private class ReplyViewHolder {
		LinearLayout body;
		WgFace face;
		TextView name;
		TextView time;
		EmojiconTextView content;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The tag holds the row index set in getView; the reply's user is converted with pase2User
		// and passed to NameCardActivity under KEY_NAME_CARD_USER.
		case R.id.item_reply_list_face:
			//用户名片界面
			startActivityWithData(NameCardActivity.class, AppConstants.KEY_NAME_CARD_USER,
					replies.get((Integer) v.getTag()).getUserVo()
							.pase2User());
			break;
		default:
			break;
		}
	}
}
