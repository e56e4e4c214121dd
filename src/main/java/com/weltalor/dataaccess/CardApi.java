/*
 * Sends the campus card requests. requestCardInfo fetches the user's cards with no parameters, and
 * applyCard posts every field of a WkCardInfos. Each answer comes back through the given
 * HttpHelper under REQUEST_CARD_INFO or REQUEST_APPLY_CARD, so the caller's listener tells the two
 * apart by those codes.
 */
package com.weltalor.dataaccess;

import android.content.Context;

import com.weltalor.api.ApiParser;
import com.weltalor.bean.WkCardInfos;
import com.weltalor.global.HttpHelper;

/**
 * 校园卡接口。
 */
public class CardApi extends ApiParser {

	private static CardApi instance;

	protected CardApi(Context context) {
		super(context);
	}

	public static synchronized CardApi getInstance(Context context) {
		if (instance == null) {
			instance = new CardApi(context);
		}
		return instance;
	}

	/** 我的卡片（data为卡片数组）的请求编号 */
	public static final int REQUEST_CARD_INFO = 1450;
	/** 申请卡片的请求编号 */
	public static final int REQUEST_APPLY_CARD = 1451;

	/**
	 * 当前用户申请的卡片；结果REQUEST_CARD_INFO
	 */
	public void requestCardInfo(HttpHelper httpHelper) {
		post("card/getMyCardList.d", new String[] {}, REQUEST_CARD_INFO, null, true, httpHelper);
	}

	/**
	 * 申请卡片（证件照片为上传后的地址）；结果REQUEST_APPLY_CARD
	 */
	public void applyCard(WkCardInfos card, HttpHelper httpHelper) {
		// The card itself rides along as the request tag, so the result handler gets back the same
		// WkCardInfos it sent. sex and communityId become text through String.valueOf.
		post("card/applyCard.d", new String[] { "firstName", card.getFirstName(), "nickName", card.getNickName(), "sex", String.valueOf(card.getSex()), "cardId", card.getCardId(), "organization", card.getOrganization(), "address", card.getAddress(), "phone", card.getPhone(), "remark", card.getRemark(), "communityId", String.valueOf(card.getCommunityId()), "cardForntImg", card.getCardForntImg(), "cardRearImg", card.getCardRearImg(), "studentForntImg", card.getStudentForntImg(), "studentRearImg", card.getStudentRearImg() }, REQUEST_APPLY_CARD, card, true, httpHelper);
	}
}
