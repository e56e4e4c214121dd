/*
 * Lists phone-book contacts with face, name, community description and phone-book name, plus
 * ignore and add-friend buttons. The host supplies the contact list, the click listener for both
 * buttons and the ImageLoader through setters. getView binds a row, tags each button with its row
 * index and tags the row with the contact's user name, so a listener can map a tapped button back
 * to its contact through getContact.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltalor.R;
import com.weltalor.bean.UserPhoneVo;
import com.weltalor.global.AppConstants;
import com.weltalor.view.emoji.EmojiconTextView;
import com.weltalor.view.widget.WgFace;

import java.util.ArrayList;
import java.util.List;

public class AdapterPhoneContact extends BaseListAdapter {

	private Context context;
	private List<UserPhoneVo> contacts;
	/**
	 * Shared by the ignore and add-friend buttons of every row; when null the buttons get no
	 * listener.
	 */
	private View.OnClickListener clickListener;
	/**
	 * Set only through setImageLoader; it must be set before a contact with images is bound, since
	 * that path calls it without a null check.
	 */
	private ImageLoader imageLoader;

	private DisplayImageOptions displayOptions;
	private int[] buttonColors = AppConstants.DEFAULT_BUTTON_COLORS;

	public AdapterPhoneContact(Context actContext) {

		context = actContext;
		contacts = new ArrayList<UserPhoneVo>();

		// Disk caching only, with no in-memory cache and no placeholder images.
		displayOptions = new DisplayImageOptions.Builder().cacheOnDisk(true)

				.displayer(new RoundedBitmapDisplayer(context.getResources().getInteger(R.integer.round_img_0)))
				.build();
	}

	public UserPhoneVo getContact(int position) {
		return contacts.get(position);
	}

	public void setClickListener(View.OnClickListener listener) {
		this.clickListener = listener;
	}

	public void setImageLoader(ImageLoader imageLoader2) {
		this.imageLoader = imageLoader2;
	}

	public void setContacts(List<UserPhoneVo> ls) {
		// Replaces the list without calling notifyDataSetChanged, so the view shows the new
		// contacts only once a refresh is triggered elsewhere.
		contacts = ls;
	}

	public void setButtonColors(int[] colors) {
		this.buttonColors = colors;
	}

	@Override
	public int getCount() {

		return contacts.size();
	}

	@Override
	public Object getItem(int position) {

		return getContact(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout body = null;
		if (convertView == null) {
			body = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_phone_contact, null);
		} else {
			body = (LinearLayout) convertView;
		}

		WgFace contacts_iv_face = (WgFace) body.findViewById(R.id.contacts_iv_face);
		EmojiconTextView contacts_tv_name = (EmojiconTextView) body.findViewById(R.id.contacts_tv_name);
		TextView contacts_tv_location = (TextView) body.findViewById(R.id.contacts_tv_location);
		TextView contacts_from = (TextView) body.findViewById(R.id.contacts_from);

		TextView btn_ignore = (TextView) body.findViewById(R.id.btn_ignore);
		TextView btn_add_friend = (TextView) body.findViewById(R.id.btn_add_friend);

		if (clickListener != null) {
			btn_ignore.setOnClickListener(clickListener);
			btn_add_friend.setOnClickListener(clickListener);
		}

		UserPhoneVo contact = getContact(position);
		if (contact != null) {
			contacts_tv_name.setText(contact.getName());
			contacts_tv_location.setText(contact.getCommunity_description());
			contacts_from.setText("手机通讯录：" + contact.getPhoneName());

			// Rows without an image cancel any pending load for this recycled image view and clear
			// it, so a late bitmap from the previous contact cannot appear.
			if (contact.getImgList().size() > 0) {
				imageLoader.displayImage(contact.getImgList().get(0).getUrlSmall(),
						contacts_iv_face.getFace_iv(), displayOptions);
			} else {
				if (imageLoader != null) {
					imageLoader.cancelDisplayTask(contacts_iv_face.getFace_iv());
				}
				contacts_iv_face.getFace_iv().setImageDrawable(null);
			}
			
			body.setTag(contact.getUserName());
			// Texts and tags are set only for a non-null contact; for a null contact a recycled
			// row keeps its old texts and tags.
			btn_ignore.setTag(position);
			btn_add_friend.setTag(position);
		}

		return body;
	}

}
