/*
 * Holds one merchant record that Gson fills from server JSON through the @SerializedName keys and
 * that the project's database annotations map onto table t_merchant, one @Column per stored field.
 * The instance fields businessStartTime, businessEndTime, communities, merchantUrlList, perCapita
 * and mctPhoneList carry no @Column. Two getters build a derived list on their first call and keep
 * it: getMctPhoneList collects phone, mobile and comet, and getMerchantUrlList wraps merchantUrl
 * in one Img through ResponseParser. getBusiness_tel and prase2User read those kept lists, so
 * changing the source fields later changes neither result until the matching list setter is given
 * null.
 */
package com.weltalor.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.weltalor.api.ResponseParser;
import com.weltalor.db.annotation.Column;
import com.weltalor.db.annotation.Id;
import com.weltalor.db.annotation.Table;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Table(name="t_merchant")
public class Merchant implements Serializable {
	/*	注册未审核 */
	public static final int TYPE_REGISTED = 0 ; 
	/* 已审核注册 */
	public static final int TYPE_UNREGISTED = 1 ; 
	/*	已删除 */
	public static final int TYPE_DEL = 2 ; 
	/*	未开启, 表示没来过 */
	public static final int TYPE_UNOPEN = -1 ;

	/**
	 * Fixed serialization version: changing it makes Merchant objects written with the old value
	 * fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -4688432239594464602L;
	/**
	 * Primary key of the table. Its column type is given as an empty string, unlike the typed
	 * columns below.
	 */
	@SerializedName("index")
	@Column(name = "_index", type = "", length = 20)
	@Id
	private int index;	//	下单直接用
	/*	绑定的小区 */
	@SerializedName("belongCommunityId")
	@Column(name = "belong_communityId", type = "String", length = 50)
	private String belongCommunityId;
	
	/**
	 * Stored in column _id, but this is an ordinary column. The key is index above.
	 */
	@SerializedName("id")
	@Column(name = "_id", type = "Integer", length = 20)
	private int id;
	
	@SerializedName("merchantName") 
	@Column(name = "m_name", type = "String", length = 50)
	private String merchantName;
	
	@SerializedName("userId") 
	@Column(name = "user_id", type = "String", length = 50)
	private String userId;
	
	@SerializedName("phone") 
	@Column(name = "phone", type = "String", length = 50)
	private String phone ;
	
	@SerializedName("mobile") 
	@Column(name = "mobile", type = "String", length = 50)
	private String mobile ;
	
	@SerializedName("belongCommunityName") 
	@Column(name = "belong_community_name", type = "String", length = 200)
	private String belongCommunityName ;
	
	@SerializedName("merchantAddress") 
	@Column(name = "m_addr", type = "String", length = 200)
	private String merchantAddress;
	
	/**
	 * Kept as text (length 10), not as a boolean, so the server's value is stored exactly as
	 * received.
	 */
	@SerializedName("isOnline") 
	@Column(name = "is_online", type = "String", length = 10)
	private String isOnline;
	
	@SerializedName("visit") 
	@Column(name = "visit", type = "Integer", length = 100)
	private int visit;
	
	@SerializedName("status")
	@Column(name = "status", type = "Integer", length = 10)
	private int status; 
	
	@SerializedName("isClose")
	@Column(name = "is_close", type = "Integer", length = 10)
	private int isClose;	
	
	@SerializedName("merchantType") 
	@Column(name = "m_type", type = "Integer", length = 200)
	private int merchantType;
	//	自动回复消息
	@SerializedName("autoReplyMsg") 
	@Column(name = "auto_reply_msg", type = "String", length = 200)
	private String autoReplyMsg;
	/**
	 * The column name is the same as the JSON key.
	 */
	@SerializedName("busName") 
	@Column(name = "busName", type = "String", length = 50)
	private String busName;
	@SerializedName("businessStartTime") 	
	private String businessStartTime;
	@SerializedName("businessEndTime") 
	private String businessEndTime;
	@SerializedName("head_img")
	@Column(name = "head_img", type = "String", length = 50)
	private String head_img ; 
	//	绑定的用户信息
	@SerializedName("belongUser") 
	@Column(name = "belong_user", type = "String", length = 50) 
	private String belongUser ;
	
	@SerializedName("contentext") 
	@Column(name = "contentext", type = "String", length = 200)
	private String contentext ;  
	/* 商家小区id, 用于设置商家可服务的小区列表 */
	@SerializedName("communityIds") 
	@Column(name = "community_ids", type = "String", length = 200)
	private String communityIds ;
	/* 商家可服务的小区列表,不用保存,下单用的  */
	@SerializedName("communities") 
	private Communities communities ;	
	
	/**
	 * Raw image string. getMerchantUrlList parses it when no image list came with the JSON.
	 */
	@SerializedName("merchantUrl")
	@Column(name = "m_url", type = "String", length = 200)
	private String merchantUrl;
	/* 图片链接列表 */
	@SerializedName("merchantUrlList")
	private List<Img> merchantUrlList;
	@SerializedName("merchantdeScription")
	@Column(name = "m_des", type = "String", length = 500)
	private String merchantdeScription;//简介描述
	@SerializedName("style")
	@Column(name = "style", type = "String", length = 20)
	private String style;
	
	@SerializedName("moduleName")
	@Column(name = "module_name", type = "String", length = 100)
	private String moduleName;

	/* 星级 */
	@SerializedName("merchantStar") 
	@Column(name = "m_star", type = "Integer", length = 10)
	private int merchantStar;
	
	/**
	 * Has neither annotation. Gson still reads and writes it under the key "mctPhoneList", and
	 * getMctPhoneList fills it when it is null.
	 */
	private List<String> mctPhoneList;

	
	@SerializedName("registerTime")
	@Column(name = "register_time", type = "String", length = 50)
	private String registerTime;
	
	@SerializedName("communityDescription")
	@Column(name = "community_description", type = "String", length = 200)
	private String communityDescription;
	
	@SerializedName("contactType") 
	@Column(name = "contact_type", type = "String", length = 50)
	private String contactType;
	
	@SerializedName("idCard") 
	@Column(name = "idCard", type = "String", length = 50)
	private String idCard ; //身份证id
	
	@SerializedName("idNumber") 
	@Column(name = "idNumber", type = "String", length = 50)
	private String idNumber; //身份证图片的防伪编号
	
	@SerializedName("passWord")
	@Column(name = "passWord", type = "String", length = 50) 
	private String passWord ;
	
	@SerializedName("groupId")
	@Column(name = "group_id", type = "String", length = 50) 
	private String groupId ;
	
	@SerializedName("perCapita")
	private double perCapita;//人均消费
	@SerializedName("comet")
	@Column(name = "comet", type = "String", length = 50) 
	private String comet;//固定电话
	/**
	 * Used by getBusiness_tel only when phone, mobile and comet are all empty.
	 */
	@SerializedName("merchantPhone")
	@Column(name = "merchantPhone", type = "String", length = 50) 
	private String merchantPhone;//商家手机

	public String getAutoReplyMsg() {
		return autoReplyMsg;
	}

	public String getBelongCommunityId() {
		return belongCommunityId;
	}

	public String getBelongCommunityName() {
		return belongCommunityName;
	}
	
	public String getBelongUser() {
		return belongUser;
	}

	public String getBusName() {
		return busName;
	}

	public String getBusinessEndTime() {
		return businessEndTime;
	}

	public String getBusinessStartTime() {
		return businessStartTime;
	}

	public String getComet() {
		return comet;
	}

	public Communities getCommunities() {
		return communities;
	}

	public String getCommunityDescription() {
		return communityDescription;
	}

	public String getCommunityIds() {
		return communityIds;
	}

	public String getContactType() {
		return contactType;
	}

	public String getContentext() {
		return contentext;
	}

	public String getGroupId() {
		return groupId;
	}
	public String getHead_img() {
		return head_img;
	}

	public int getId() {
		return id;
	}

	public String getIdCard() {
		return idCard;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public int getIndex() {
		return index;
	}

	public int getIsClose() {
		return isClose;
	}

	public String getIsOnline() {
		return isOnline;
	}

	/**
	 * Builds the list once, in the order phone, mobile, comet, and skips null or empty values.
	 * Example: phone "", mobile "A", comet "B" gives [A, B]. Equal numbers are not merged, so
	 * phone "A" and mobile "A" give [A, A]. The list itself is returned, so a caller's add or
	 * remove changes what later calls see.
	 */
	public List<String> getMctPhoneList() {
		if (mctPhoneList == null) {
			mctPhoneList = new ArrayList<String>();
			if (!TextUtils.isEmpty(phone)) {
				mctPhoneList.add(phone) ;
			} 
			if (!TextUtils.isEmpty(mobile)) {
				mctPhoneList.add(mobile);
			}
			if (!TextUtils.isEmpty(comet)) {
				mctPhoneList.add(comet);
			}
		} 
		// Later setPhone, setMobile or setComet calls do not reach this list.
		// setMctPhoneList(null) forces a rebuild.
		return mctPhoneList;
	}

	public String getMerchantAddress() {
		return merchantAddress;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public String getMerchantPhone() {
		return merchantPhone;
	}

	public int getMerchantStar() {
		return merchantStar;
	}

	public int getMerchantType() {
		return merchantType;
	}

	public String getMerchantUrl() {
		// Stores "" in place of null or empty, so after the first call this getter and the field
		// never return null.
		if (TextUtils.isEmpty(merchantUrl)) {
			merchantUrl = "" ;
		}
		return merchantUrl;
	}

	/**
	 * Only when no list came from JSON or a setter, it makes a one-element list from merchantUrl.
	 * It reads the field directly, so parseImg receives null if merchantUrl is null and
	 * getMerchantUrl has not run yet.
	 */
	public List<Img> getMerchantUrlList() {
		if (merchantUrlList == null) {
			merchantUrlList = new ArrayList<>();
			merchantUrlList.add(ResponseParser.getInstance().parseImg(merchantUrl)) ;
		}
		return merchantUrlList;
	}

	public String getMerchantdeScription() {
		return merchantdeScription;
	}

	public String getMobile() {
		return mobile;
	}

	public String getModuleName() {
		return moduleName;
	}

	public String getPassWord() {
		return passWord;
	}

	public double getPerCapita() {
		return perCapita;
	}

	public String getPhone() {
		return phone;
	}

	public String getRegisterTime() {
		return registerTime;
	}
	public int getStatus() {
		return status;
	}

	public String getStyle() {
		return style;
	}

	public String getUserId() {
		return userId;
	}
	public int getVisit() {
		return visit;
	}

	/**
	 * Takes the merchant's userId, name and the first image's small URL. A merchant without
	 * images gives a user without a profile image.
	 */
	public User prase2User() {
		User user = new User() ;
		user.setUserId(getUserId()) ;
		user.setUserName(getMerchantName()) ;
		// Because getMerchantUrlList fills a null list with one parsed image, this test only skips
		// the profile image when the list was set or deserialized as empty.
		if (getMerchantUrlList() != null && !getMerchantUrlList().isEmpty())
			user.setProfileImgs(getMerchantUrlList().get(0).getUrlSmall()) ;
		
		return user ;
	}

	public void setAutoReplyMsg(String autoReplyMsg) {
		this.autoReplyMsg = autoReplyMsg;
	}

	public void setBelongCommunityId(String belongCommunityId) {
		this.belongCommunityId = belongCommunityId;
	}

	public void setBelongCommunityName(String belongCommunityName) {
		this.belongCommunityName = belongCommunityName;
	}

	public void setBelongUser(String belongUser) {
		this.belongUser = belongUser;
	}

	public void setBusName(String busName) {
		this.busName = busName;
	}
	public void setBusinessEndTime(String businessEndTime) {
		this.businessEndTime = businessEndTime;
	}

	public void setBusinessStartTime(String businessStartTime) {
		this.businessStartTime = businessStartTime;
	}

	public void setComet(String comet) {
		this.comet = comet;
	}

	public void setCommunities(Communities communities) {
		this.communities = communities;
	}

	public void setCommunityDescription(String communityDescription) {
		this.communityDescription = communityDescription;
	}

	public void setCommunityIds(String communityIds) {
		this.communityIds = communityIds;
	}

	public void setContactType(String contactType) {
		this.contactType = contactType;
	}

	public void setContentext(String contentext) {
		this.contentext = contentext;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setIsClose(int isClose) {
		this.isClose = isClose;
	}

	public void setIsOnline(String isOnline) {
		this.isOnline = isOnline;
	}

	/**
	 * Passing null makes the next getMctPhoneList call rebuild from the current phone, mobile and
	 * comet.
	 */
	public void setMctPhoneList(List<String> mctPhoneList) {
		this.mctPhoneList = mctPhoneList;
	}

	public void setMerchantAddress(String merchantAddress) {
		this.merchantAddress = merchantAddress;
	}
	
	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}
	public void setMerchantPhone(String merchantPhone) {
		this.merchantPhone = merchantPhone;
	}

	public void setMerchantStar(int merchantStar) {
		this.merchantStar = merchantStar;
	}
	public void setMerchantType(int merchantType) {
		this.merchantType = merchantType;
	}

	/**
	 * Does not touch merchantUrlList, so a list already built still holds the old image.
	 */
	public void setMerchantUrl(String merchantUrl) {
		this.merchantUrl = merchantUrl;
	}

	/**
	 * Passing null lets getMerchantUrlList rebuild the list from merchantUrl on its next call.
	 */
	public void setMerchantUrlList(List<Img> merchantUrlList) {
		this.merchantUrlList = merchantUrlList;
	}
	public void setMerchantdeScription(String merchantdeScription) {
		this.merchantdeScription = merchantdeScription;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public void setPerCapita(double perCapita) {
		this.perCapita = perCapita;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setRegisterTime(String registerTime) {
		this.registerTime = registerTime;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	public void setStyle(String style) {
		this.style = style;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public void setVisit(int visit) {
		this.visit = visit;
	}

	/**
	 * 商家的营业电话：电话、手机、固定电话中第一个有的，都没有时为商家手机
	 */
	public String getBusiness_tel() {
		// Example: phone and mobile empty, comet "X" gives "X". All three empty gives
		// merchantPhone, which may itself be null. The phone list is built on first use, so phones
		// set afterwards are ignored.
		List<String> phones = getMctPhoneList();
		return phones.isEmpty() ? merchantPhone : phones.get(0);
	}
}
