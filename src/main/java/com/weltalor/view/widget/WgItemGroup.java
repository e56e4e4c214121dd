/*
 * Group header row for a contacts-style list: it inflates item_contacts_header and shows the group
 * name, an arrow and a news tag. The arrow points down when the group is expanded and right when
 * it is collapsed. bind fills all of this from one GroupNew and stores it, and the long-press
 * handler later reads that stored group. A long press on the row lazily creates the menu dialog.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.bean.GroupNew;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.view.popup.DlgMenu;
import com.weltalor.view.popup.DlgOkCancel;

public class WgItemGroup extends FrameLayout implements View.OnLongClickListener,
 DlgMenu.OnMenuItemClickListener {
	private AppContext appContext;
	private DlgMenu menu;
	private Context context;
	private LinearLayout headerView;
	private WgRlo headerLayout;
	private ImageView arrowIcon;
	private TextView titleText;
	private TextView memberText;
	private ImageView newsTag;
	private DlgOkCancel okCancelDlg;
	private GroupNew groupData;
	private int[] themeColors = AppConstants.DEFAULT_THEME_COLORS;

	public WgItemGroup(Context context) {
		super(context);
		this.context = context;
		appContext = ((AppContext) this.context.getApplicationContext());
		// Inflated without a parent, so the root's layout parameters come from the addView call
		// below, not from the layout file.
		headerView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.item_contacts_header, null);
		headerLayout = (WgRlo) headerView
				.findViewById(R.id.item_contacts_header_llo);
		arrowIcon = (ImageView) headerView.findViewById(R.id.contacts_iv_header);
		arrowIcon.setImageResource(R.drawable.btn_right_n_new);

		titleText = (TextView) headerView.findViewById(R.id.contacts_tv_header);
		memberText = (TextView) headerView.findViewById(R.id.contacts_tv_member);
		newsTag = (ImageView) headerView.findViewById(R.id.contacts_tv_header_tag);

		setOnLongClickListener(this);
		addView(headerView);
	}

	public void bind(GroupNew groupNew, boolean isExpanded) {
		groupData = groupNew;
		setWgGravity(Gravity.LEFT);
		setIsExpanded(isExpanded);
		setText(groupNew.getGroupName());
		// The tag is shown when getHasNews returns 0 and hidden for any other value.
		if(groupNew.getHasNews()==0){
			newsTag.setVisibility(View.VISIBLE);
		}else{
			newsTag.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// The menu is created on the first long press and reused on later ones.
		if (menu == null) {
			menu = new DlgMenu(context);
		}

		if ((this.groupData != null) && (this.groupData.getType() == 100)) {
		}
		// Returning false reports the long press as not handled.
		return false;
	}

	@Override
	public void onMenuItemClick(int position, int postId) {

	}

	public void setIsExpanded(boolean expanded) {
		if (expanded)
			this.arrowIcon.setImageResource(R.drawable.btn_down_n_new);
		else
			this.arrowIcon.setImageResource(R.drawable.btn_right_n_new);
	}

	public void setMemberText(String text) {
		this.memberText.setText(text);
	}

	public void setText(String title) {
		this.titleText.setText(title);
	}

	/**
	 * The colours are stored, but the header background is set to the same selector whatever
	 * colours are passed.
	 */
	public void setTheme(int[] colors) {
		this.themeColors = colors;
		this.headerLayout
				.setBackgroundResource(R.drawable.selector_setting_item);
	}

	public void setWgGravity(int gravity) {
		this.headerLayout.setGravity(gravity);
	}

	public void setmDlgOkCancel(DlgOkCancel dlgOkCancel) {
		this.okCancelDlg = dlgOkCancel;
	}

}
