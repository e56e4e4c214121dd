/*
 * Holds one line of an order as parsed from JSON, with an orderId back to its order, a productId,
 * and an optional GoodsDetail under the mDetail key. The accessors only copy values in and out.
 */
package com.weltalor.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * [订单项信息]
 */
public class OrderItem implements Serializable {

    /**
     * The three ids are primitive ints, so missing keys read as 0.
     */
    @SerializedName("id")
    private int id;

    @SerializedName("orderId")
    private int orderId;

    @SerializedName("productId")
    private int productId;

    /**
     * price and sumPrice are boxed and may be null. sumPrice is stored as received, and neither
     * setPrice nor setNum recomputes it: price 2.5 with num 4 gives 10.0 only if the source sent
     * that value.
     */
    @SerializedName("price")
    private Double price;

    //购买数量
    @SerializedName("num")
    private int num;
    //合计金额
    @SerializedName("sumPrice")
    private Double sumPrice;

    @SerializedName("mDetail")
    private GoodsDetail mDetail;

    public int getId() {
        return id;
    }

    public int getNum() {
        return num;
    }

    public int getOrderId() {
        return orderId;
    }

    public Double getPrice() {
        return price;
    }

    public int getProductId() {
        return productId;
    }

    public Double getSumPrice() {
        return sumPrice;
    }

    public GoodsDetail getmDetail() {
        return mDetail;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setSumPrice(Double sumPrice) {
        this.sumPrice = sumPrice;
    }

    public void setmDetail(GoodsDetail mDetail) {
        this.mDetail = mDetail;
    }
}
