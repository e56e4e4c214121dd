/*
 * Holds one order as exchanged in JSON: Gson maps each key named in @SerializedName onto a private
 * field. The getters and setters read and write those fields with no checks or conversion. Status
 * and type codes are exposed as static ints, a list of OrderItem lines sits under the items key,
 * and a nested Merchant carries the related merchant. The merchantId field is declared after the
 * setters but is mapped like the others. toString prints most fields, including the item list.
 */
package com.weltalor.bean;

import com.google.gson.annotations.SerializedName;
import com.weltalor.db.annotation.Id;

import java.io.Serializable;
import java.util.List;

public class Order implements Serializable {
    /**
     * Status codes run 0 through 6. setOrderStatus accepts any Integer, including values outside
     * this range or null, so callers comparing against these codes must handle both.
     */
    public static int ORDER_BOOK_UNFINISH = 0;
    public static int ORDER_BOOK_ACCEPTED = 1;
    public static int ORDER_BOOK_REFUSED = 2;
    public static int ORDER_BOOK_FINISH = 3;
    public static int ORDER_BOOK_TIMEOUT = 4;
    public static int ORDER_BOOK_DEL_BY_CLIENT = 5;
    public static int ORDER_BOOK_DEL_BY_MCT = 6;

    /**
     * Written in hex, these are the ints 1, 3 and 2, the same three values listed in the note on
     * the type field.
     */
    public static int ORDER_TYPE_ORDER = 0x01;
    public static int ORDER_TYPE_ORDER2 = 0x03;
    public static int ORDER_TYPE_BOOK = 0x02;

    @Id
    @SerializedName("id")
    private String id;// 订单唯一编码，作为订单的主键；orderId

    @SerializedName("orderCode")
    private String orderCode;// 系统订单编码

    @SerializedName("orderTime")
    private String orderTime;// ‘订单创建时间’

    /**
     * Boxed, so it is null when the JSON has no orderStatus key. Comparing it with the int
     * constants above would then unbox null and throw NullPointerException.
     */
    @SerializedName("orderStatus")
    private Integer orderStatus;//订单当前状态（订单生命周期）

    //"type":1, 订单类型（1：百事通  2：订位   3:百事通第二版）",
    @SerializedName("type")
    private Integer type;

    /**
     * Boxed Double, so an absent orderPrice stays null rather than 0.0.
     */
    @SerializedName("orderPrice")
    private Double orderPrice;

    @SerializedName("bookTime")
    private String bookTime;

    @SerializedName("otherRemark")
    private String otherRemark;

    /**
     * Primitive, so a missing backoperId reads as 0, the same as an explicit 0.
     */
    @SerializedName("backoperId")
    private int backoperId;

    @SerializedName("orderAddress")
    private String orderAddress;

    @SerializedName("orderMobile")
    private String orderMobile;

    @SerializedName("goodIds")
    private String goodIds;

    @SerializedName("bookpeople")
    private String bookpeople;

    @SerializedName("orderName")
    private String orderName;

    @SerializedName("userId")
    private String userId;

    //是否删除订单
    @SerializedName("merchantDel")
    private String merchantDel;

    //订单相关商家
    @SerializedName("merchant")
    private Merchant merchant;

    //拒绝原因
    @SerializedName("refuseReason")
    private String refuseReason;

    /**是否评论*/
    @SerializedName("isComment")
    private String isComment;

    @SerializedName("isOnLine")
    private String isOnLine;

    /**
     * Starts false and has a JSON key like the other fields; setChecked and isChecked only store
     * and read it.
     */
    @SerializedName("isChecked")
    private boolean isChecked;

    /**
     * The JSON key is items while the field and accessors use list; it is null when the key is
     * absent.
     */
    @SerializedName("items")
    private List<OrderItem> list;

    public int getBackoperId() {
        return backoperId;
    }

    public String getBookTime() {
        return bookTime;
    }

    public String getBookpeople() {
        return bookpeople;
    }

    public String getGoodIds() {
        return goodIds;
    }

    public String getId() {
        return id;
    }

    public String getIsComment() {
        return isComment;
    }

    public String getIsOnLine() {
        return isOnLine;
    }

    public List<OrderItem> getList() {
        return list;
    }

    public Merchant getMerchant() {
        return merchant;
    }

    public String getMerchantDel() {
        return merchantDel;
    }

    /**
     * Reads the merchantId field declared further down; getMerchantCode returns the same value.
     */
    public String getMerchantId() {
        return merchantId;
    }

    public String getOrderAddress() {
        return orderAddress;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public String getOrderMobile() {
        return orderMobile;
    }

    public String getOrderName() {
        return orderName;
    }

    public Double getOrderPrice() {
        return orderPrice;
    }

    public Integer getOrderStatus() {
        return orderStatus;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getOtherRemark() {
        return otherRemark;
    }

    public String getRefuseReason() {
        return refuseReason;
    }

    public Integer getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setBackoperId(int backoperId) {
        this.backoperId = backoperId;
    }

    public void setBookTime(String bookTime) {
        this.bookTime = bookTime;
    }

    public void setBookpeople(String bookpeople) {
        this.bookpeople = bookpeople;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setGoodIds(String goodIds) {
        this.goodIds = goodIds;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsComment(String isComment) {
        this.isComment = isComment;
    }

    public void setIsOnLine(String isOnLine) {
        this.isOnLine = isOnLine;
    }

    public void setList(List<OrderItem> list) {
        this.list = list;
    }

    public void setMerchant(Merchant merchant) {
        this.merchant = merchant;
    }

    public void setMerchantDel(String merchantDel) {
        this.merchantDel = merchantDel;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setOrderAddress(String orderAddress) {
        this.orderAddress = orderAddress;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public void setOrderMobile(String orderMobile) {
        this.orderMobile = orderMobile;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public void setOrderPrice(Double orderPrice) {
        this.orderPrice = orderPrice;
    }

    public void setOrderStatus(Integer orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setOtherRemark(String otherRemark) {
        this.otherRemark = otherRemark;
    }

    public void setRefuseReason(String refuseReason) {
        this.refuseReason = refuseReason;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    //相关商家id
    @SerializedName("merchantId")
    private String merchantId;

    /**
     * Leaves out merchantDel, merchant, isComment and isOnLine, and appends the item list through
     * List's own toString.
     */
    @Override
    public String toString() {
        return "Order [id=" + id + ", orderCode=" + orderCode + ", orderTime="
                + orderTime + ", orderStatus=" + orderStatus + ", merchantId="
                + merchantId + ", type=" + type + ", orderPrice=" + orderPrice
                + ", bookTime=" + bookTime + ", otherRemark=" + otherRemark
                + ", backoperId=" + backoperId + ", orderAddress="
                + orderAddress + ", orderMobile=" + orderMobile + ", goodIds="
                + goodIds + ", bookpeople=" + bookpeople + ", orderName="
                + orderName + ", userId=" + userId + ", refuseReason="
                + refuseReason + ", isChecked=" + isChecked
                + ", orderItemList=" + list + "]";
    }

    /**
     * 商家编码，即商家id
     */
    public String getMerchantCode() {
        // Returns the same value as getMerchantId; there is no separate code field.
        return merchantId;
    }
}
