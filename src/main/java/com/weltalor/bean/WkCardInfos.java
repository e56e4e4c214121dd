/*
 * Holds one card verification record: who submitted it, the review status and reason, delivery
 * details, and the string forms of four card images, the front and rear of an ID card and of a
 * student card. Four getters turn those strings into Img objects through ResponseParser's
 * parseImg, caching each result in its own field and falling back to an empty Img, so they always
 * return non-null. The cache and its source string are set independently: changing one through a
 * setter does not update the other.
 */
package com.weltalor.bean;

import com.weltalor.data.ResponseParser;

public class WkCardInfos {
	/**
	 * Boxed Long, so an unset id is null rather than 0.
	 */
	private Long id;
	private String userId;
	/** 默认值为“1”：男 2：女 **/
	private int sex = 1;
	/** 默认值为“未审核” 1：已审核 2：信息正确，但信息是学生证的(原来得是1001) 3：审核不通过 **/
	private int status;
	/** status!=1时填写错误原因 **/
	private String reason;
	
	/** userId! = adminId 时填写包裹地址 **/
	private String address;
	/** userId! = adminId 时填写手机号 **/
	private String phone;
	/** userId! = adminId 时填写备注 **/
	private String remark;
	/** 证件扫描图(图证通拍摄)-正面url **/
	private String cardForntImg;
	/** 证件扫描图(图证通拍摄)-反面url **/
	private String cardRearImg;
	/** 学生证扫描图(图证通拍摄)-正面url **/
	private String studentForntImg;
	/** 学生证扫描图(图证通拍摄)-反面url **/
	private String studentRearImg;

	private String cardId;
	private String firstName;
	private String nickName;
	private String organization;
	private int communityId;
	
	/**
	 * Cached Img for cardForntImg; idCardImg2 pairs with cardRearImg, studentCardImg1 with
	 * studentForntImg and studentCardImg2 with studentRearImg.
	 */
	private Img idCardImg1;
	private Img idCardImg2;
	
	private Img studentCardImg1;
	private Img studentCardImg2;
	
	public String getAddress() {
		return address;
	}
	public String getCardForntImg() {
		return cardForntImg;
	}
	public String getCardId() {
		return cardId;
	}
	public String getCardRearImg() {
		return cardRearImg;
	}
	public int getCommunityId() {
		return communityId;
	}
	public String getFirstName() {
		return firstName;
	}
	public Long getId() {
		return id;
	}
	/**
	 * Parses cardForntImg only while the cache is null; when parseImg gives null, an empty Img is
	 * cached instead, so later calls skip parsing even if cardForntImg has since been set.
	 */
	public Img getIdCardImg1() {
		if (this.idCardImg1==null) {
			this.idCardImg1=ResponseParser.getInstance().parseImg(this.cardForntImg);
			if (this.idCardImg1==null) {
				this.idCardImg1=new Img();
			}
		}
		return idCardImg1;
	}
	public Img getIdCardImg2() {
		if (this.idCardImg2==null) {
			this.idCardImg2=ResponseParser.getInstance().parseImg(this.cardRearImg);
			if (this.idCardImg2==null) {
				this.idCardImg2=new Img();
			}
		}
		return idCardImg2;
	}
	
	public String getNickName() {
		return nickName;
	}
	public String getOrganization() {
		return organization;
	}
	public String getPhone() {
		return phone;
	}
	public String getReason() {
		return reason;
	}
	public String getRemark() {
		return remark;
	}
	public int getSex() {
		return sex;
	}
	public int getStatus() {
		return status;
	}
	/**
	 * Same lazy pattern as getIdCardImg1, reading studentForntImg.
	 */
	public Img getStudentCardImg1() {
		if (this.studentCardImg1==null) {
			this.studentCardImg1=ResponseParser.getInstance().parseImg(this.studentForntImg);
			if (this.studentCardImg1==null) {
				this.studentCardImg1=new Img();
			}
		}		
		return studentCardImg1;
	}
	public Img getStudentCardImg2() {
		if (this.studentCardImg2==null) {
			this.studentCardImg2=ResponseParser.getInstance().parseImg(this.studentRearImg);
			if (this.studentCardImg2==null) {
				this.studentCardImg2=new Img();
			}
		}
		return studentCardImg2;
	}
	public String getStudentForntImg() {
		return studentForntImg;
	}
	public String getStudentRearImg() {
		return studentRearImg;
	}
	public String getUserId() {
		return userId;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	/**
	 * Leaves an already cached idCardImg1 in place; it is rebuilt from this string only after
	 * setIdCardImg1(null).
	 */
	public void setCardForntImg(String cardForntImg) {
		this.cardForntImg = cardForntImg;
	}
	public void setCardId(String cardId) {
		this.cardId = cardId;
	}
	public void setCardRearImg(String cardRearImg) {
		this.cardRearImg = cardRearImg;
	}
	public void setCommunityId(int communityId) {
		this.communityId = communityId;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public void setId(Long id) {
		this.id = id;
	}
	/**
	 * Passing null clears the cache so the next getIdCardImg1 parses cardForntImg again; a
	 * non-null value is returned as is and cardForntImg is not changed.
	 */
	public void setIdCardImg1(Img idCardImg1) {
		this.idCardImg1 = idCardImg1;
	}
	public void setIdCardImg2(Img idCardImg2) {
		this.idCardImg2 = idCardImg2;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public void setOrganization(String organization) {
		this.organization = organization;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setStudentCardImg1(Img studentCardImg1) {
		this.studentCardImg1 = studentCardImg1;
	}
	public void setStudentCardImg2(Img studentCardImg2) {
		this.studentCardImg2 = studentCardImg2;
	}
	public void setStudentForntImg(String studentForntImg) {
		this.studentForntImg = studentForntImg;
	}
	public void setStudentRearImg(String studentRearImg) {
		this.studentRearImg = studentRearImg;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	
}
