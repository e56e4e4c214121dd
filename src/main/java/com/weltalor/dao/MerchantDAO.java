/*
 * Manages a user's saved merchants in the t_merchant table through one lazily created instance.
 * Reads by group attach an image list parsed from each merchant's URL. Deletions go through raw
 * SQL keyed on the belonging user, either for all of that user's merchants or for one merchant id.
 */
package com.weltalor.dao;

import android.content.Context;

import com.weltalor.api.ResponseParser;
import com.weltalor.bean.Img;
import com.weltalor.bean.Merchant;
import com.weltalor.db.dao.TemplateDAO;
import com.weltalor.db.util.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @describe:商家
 */
public class MerchantDAO extends TemplateDAO<Merchant> {
	private static MerchantDAO instance;
	private static ResponseParser imageLoader;

	private MerchantDAO(Context context) {
		super(new DBHelper(context));
	}

	public static MerchantDAO getInstance(Context context) {
		if (instance == null) {
			instance = new MerchantDAO(context);
			// The parser is set only when the instance is first created, and findByGroupId depends
			// on it.
			imageLoader = ResponseParser.getInstance(context);
		}
		return instance;
	}

	public void deleteByBelongUser(String belongUserId) {
		String sql="DELETE FROM 't_merchant' WHERE belong_user=?";
		rawQuery(sql, new String[] { belongUserId });
	}
	public List<Merchant> findByGroupId(String groupId) {
		
		List<Merchant> forms=find(null, "group_id=?", new String[]{groupId}, null, null, null, null);
		
		for(Merchant f:forms){
			// Each merchant gets a one-element list holding the image parsed from its merchantUrl.
			List<Img> imgList=new ArrayList<Img>();
			imgList.add(imageLoader.parseImg(f.getMerchantUrl()));
			f.setMerchantUrlList(imgList);
		}
		return forms;
		
	}

	public List<Merchant> findMerchantInfosById(String groupId) {
		return findByGroupId(groupId);
	}

	/**
	 * 删除用户收藏的商铺
	 */
	public void deleteMerchant(String merchantId, String belongUserId) {
		rawQuery("DELETE FROM 't_merchant' WHERE _id=? AND belong_user=?", new String[] { merchantId, belongUserId });
	}

	public void deleteCollect(String merchantId, String belongUserId) {
		deleteMerchant(merchantId, belongUserId);
	}
}
