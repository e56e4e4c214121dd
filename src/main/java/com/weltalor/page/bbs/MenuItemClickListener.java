package com.weltalor.page.bbs;

import android.content.Intent;

import com.weltalor.bean.IntentMsgInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.page.contact.ContactSelectActivity;
import com.weltalor.view.popup.ActionMenuPopup;

/**
 * Manager menu of the circle name card: edit the circle, edit its album, invite friends, remove
 * members, and for the owner also grant rights and dismiss the circle.
 */
class MenuItemClickListener implements ActionMenuPopup.PopupListener {
	final OrgBbsNameCardActivity outer;

	MenuItemClickListener(OrgBbsNameCardActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onMenuItemSelected(int index, int id) {
		switch (index) {
		case 0:
			outer.openPageWithExtra(createPage(outer.bbsInfos.getBbsType()), AppConstants.KEY_BBS_INFO, outer.bbsInfos);
			break;
		case 1:
			IntentMsgInfos album = new IntentMsgInfos();
			album.setBbsId(outer.bbsInfos.getId());
			album.setmImgInfos(outer.albumInfos);
			outer.openPageWithExtra(OrgBbsAlbumActivity.class, AppConstants.EXTRA_ALBUM_PARAMS, album);
			break;
		case 2:
			Intent intent = new Intent(outer, ContactSelectActivity.class);
			intent.putExtra(AppConstants.EXTRA_SELECT_MODE, 302);
			intent.putExtra(AppConstants.EXTRA_INVITE_ID, outer.bbsInfos.getId());
			outer.startActivity(intent);
			break;
		case 3:
			outer.openPageWithExtra(OrgBbsMemberDelActivity.class, AppConstants.EXTRA_MEMBERS, members());
			break;
		case 4:
			outer.openPageWithExtra(OrgBbsMemberAuthActivity.class, AppConstants.EXTRA_MEMBERS, members());
			break;
		case 5:
			outer.dlgOkCancel.showWithThemes(outer.colorScheme, "确定解散该圈子？", 3, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * The circle and its member list, as the member screens read them.
	 */
	private IntentMsgInfos members() {
		IntentMsgInfos infos = new IntentMsgInfos();
		infos.setBbsId(outer.bbsInfos.getId());
		infos.setmBbsUserInfos(outer.memberInfos);
		infos.setPassId(outer.bbsInfos.getBbsType() + "");
		return infos;
	}

	/**
	 * The edit form of the circle's kind: 0 to 4 organisation, 1xxxx interest, 20000 class,
	 * 3xxxx music, 40000 department.
	 */
	static Class<?> createPage(int bbsType) {
		if (bbsType >= 40000) {
			return DepartmentBbsCreateActivity.class;
		} else if (bbsType >= 30000) {
			return WkMusicBbsCreateActivity.class;
		} else if (bbsType >= 20000) {
			return ClassBbsCreateActivity.class;
		} else if (bbsType >= 10000) {
			return InterestBbsCreateActivity.class;
		}
		return OrgBbsCreateActivity.class;
	}
}
