/*
 * Holds the details of one goods item as mapped by Gson, where many Java field names differ from
 * their JSON keys. For example, good_id comes from "id", good_name from "goodsName" and
 * good_description from "goodDescription". Apart from plain accessors, two image getters derive
 * lists. On first call, getFaceImg parses goodsUrl and getPhotos parses urls through the
 * ResponseParser singleton, and each caches its result in faceImg or photos. The setters for those
 * lists can replace or clear the cache.
 */
package com.weltalor.bean;

import com.google.gson.annotations.SerializedName;
import com.weltalor.api.ResponseParser;

import java.io.Serializable;
import java.util.List;

/**
 * Has no explicit constructor, so Gson uses the implicit no-arg one. Fields missing from the JSON
 * keep Java defaults: 0 for ints and null for Double, String and List.
 */
public class GoodsDetail implements Serializable {



    @SerializedName("id")
    private int good_id;
    @SerializedName("goodsName")
    private String good_name;
    /**
     * Boxed Double, null when "price" is absent, and unboxing it then throws NullPointerException;
     * preferentialPrice behaves the same way.
     */
    @SerializedName("price")
    private Double price;
    @SerializedName("priceUnit")
    private String price_unit;
    @SerializedName("pageName")
    private String pageName;
    @SerializedName("preferentialPrice")
    private Double preferentialPrice;
    @SerializedName("trade_num")
    private int trade_num;     //销量
    @SerializedName("collect_num")
    private int collect_num; //收藏
    @SerializedName("goodStatus")
    private int good_status;//商品上架状态
    @SerializedName("serviceType")
    private int good_service_type;   //商品服务方式
    /**
     * The nested merchant object, merchantId and merchant_name come from separate keys, and
     * nothing here keeps them in step.
     */
    @SerializedName("merchant")
    private Merchant merchant;

    @SerializedName("address")
    private String address;
    @SerializedName("shelfName")
    private String shelf_name;
    @SerializedName("columnName")
    private String column_name;
    @SerializedName("goodDescription")
    private String good_description;//商品描述

    @SerializedName("shelfType")
    private int shelfType;
    @SerializedName("shelveId")
    private int shelveId;
    @SerializedName("merchantId")
    private String merchantId;
    @SerializedName("isOnline")
    private String isOnline;
    @SerializedName("columnsId")
    private int columnsId;
    @SerializedName("merchantName")
    private String merchant_name;
    @SerializedName("productType")
    private String productType;
    @SerializedName("productTypeId")
    private int productTypeId;
    /**
     * Source string for getFaceImg. Changing it with setGoodsUrl after faceImg has been filled
     * does not refresh the cached list.
     */
    @SerializedName("goodsUrl")
    private String goodsUrl;
    /**
     * Source string for getPhotos, with the same caching rule as goodsUrl.
     */
    @SerializedName("urls")
    private String urls;
    @SerializedName("smark")
    private String smark;
    @SerializedName("createId")
    private String createId;
    @SerializedName("createTime")
    private String createTime;
    @SerializedName("updateId")
    private String updateId;
    @SerializedName("updateTime")
    private String updateTime;
    /**
     * Gson fills this directly when the JSON has a faceImg key; getFaceImg then returns that list
     * and never parses goodsUrl. The same applies to photos and urls.
     */
    @SerializedName("faceImg")
    private List<Img> faceImg;
    @SerializedName("photos")
    private List<Img> photos;

    /**
     * OK, PAUSE and OFF take 0, 1 and 2. A good_status that was never set or was absent from the
     * JSON is 0, the same value as GOOD_STATUS_OK.
     */
    public static final int GOOD_STATUS_OK = 0;
    public static final int GOOD_STATUS_PAUSE = 1;
    public static final int GOOD_STATUS_OFF = 2;


    public String getGoodsUrl() {
        return goodsUrl;
    }

    public String getGood_description() {
        return good_description;
    }

    public String getMerchant_name() {
        return merchant_name;
    }

    public Merchant getMerchant() {
        return merchant;
    }

    public String getAddress() {
        return address;
    }

    public String getShelf_name() {
        return shelf_name;
    }

    public String getColumn_name() {
        return column_name;
    }

    public int getCollect_num() {
        return collect_num;
    }

    public int getGood_id() {
        return good_id;
    }

    public Double getPreferentialPrice() {
        return preferentialPrice;
    }

    public Double getPrice() {
        return price;
    }

    public void setCollect_num(int collect_num) {
        this.collect_num = collect_num;
    }

    public void setGood_status(int good_status) {
        this.good_status = good_status;
    }

    public void setGood_id(int good_id) {
        this.good_id = good_id;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public void setPreferentialPrice(Double preferentialPrice) {
        this.preferentialPrice = preferentialPrice;
    }


    public int getGood_status() {
        return good_status;
    }

    public int getGood_service_type() {
        return good_service_type;
    }

    public String getGood_name() {
        return good_name;
    }

    public void setGood_name(String good_name) {
        this.good_name = good_name;
    }

    public int getShelfType() {
        return shelfType;
    }

    public void setShelfType(int shelfType) {
        this.shelfType = shelfType;
    }

    public int getShelveId() {
        return shelveId;
    }

    public void setShelveId(int shelveId) {
        this.shelveId = shelveId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(String isOnline) {
        this.isOnline = isOnline;
    }

    public int getColumnsId() {
        return columnsId;
    }

    public void setColumnsId(int columnsId) {
        this.columnsId = columnsId;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public int getProductTypeId() {
        return productTypeId;
    }

    public void setProductTypeId(int productTypeId) {
        this.productTypeId = productTypeId;
    }

    public String getUrls() {
        return urls;
    }

    public void setUrls(String urls) {
        this.urls = urls;
    }

    public String getSmark() {
        return smark;
    }

    public void setSmark(String smark) {
        this.smark = smark;
    }

    public String getCreateId() {
        return createId;
    }

    public void setCreateId(String createId) {
        this.createId = createId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateId() {
        return updateId;
    }

    public void setUpdateId(String updateId) {
        this.updateId = updateId;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    // Lazily parsed from goodsUrl
    public List<Img> getFaceImg() {
        // Parsing runs only while faceImg is null. If parseImgList returns null, nothing is cached
        // and every later call parses goodsUrl again.
        if (faceImg == null) {
            faceImg = ResponseParser.getInstance().parseImgList(goodsUrl);
        }
        return faceImg;
    }

    // Lazily parsed from urls
    public List<Img> getPhotos() {
        // Same rule as getFaceImg, applied to urls: a null result from the parser leaves photos
        // null, so the next call parses again.
        if (photos == null) {
            photos = ResponseParser.getInstance().parseImgList(urls);
        }
        return photos;
    }

    public String getPrice_unit() {
        return price_unit;
    }

    public void setGood_service_type(int good_service_type) {
        this.good_service_type = good_service_type;
    }

    public void setShelf_name(String shelf_name) {
        this.shelf_name = shelf_name;
    }

    public void setColumn_name(String column_name) {
        this.column_name = column_name;
    }

    public void setGood_description(String good_description) {
        this.good_description = good_description;
    }

    public void setGoodsUrl(String goodsUrl) {
        this.goodsUrl = goodsUrl;
    }

    public int getTrade_num() {
        return trade_num;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setTrade_num(int trade_num) {
        this.trade_num = trade_num;
    }

    public void setPrice_unit(String price_unit) {
        this.price_unit = price_unit;
    }

    public void setMerchant_name(String merchant_name) {
        this.merchant_name = merchant_name;
    }

    public void setMerchant(Merchant merchant) {
        this.merchant = merchant;
    }

    public void setAddress(String address) {
        this.address = address;
    }


    /**
     * Passing null clears the cache, so the next getFaceImg call parses goodsUrl again; a non-null
     * list is returned as is, without parsing.
     */
    public void setFaceImg(List<Img> faceImg) {
        this.faceImg = faceImg;
    }

    /**
     * Passing null makes the next getPhotos call parse urls again; a non-null list replaces any
     * cached one.
     */
    public void setPhotos(List<Img> photos) {
        this.photos = photos;
    }

}
