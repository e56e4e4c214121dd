/*
 * Describes a user tied to a phone entry, stored as a row of t_phone_user keyed by _index, with
 * status recording whether the entry is normal, added or ignored. profile_img holds JSON text for
 * a list of images. getImgList parses that text with Gson on first use and caches the result in
 * imgList, which has no column. belongUserId and phoneName default to "", while the other strings
 * default to null.
 */
package com.weltalor.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weltalor.db.annotation.Column;
import com.weltalor.db.annotation.Id;
import com.weltalor.db.annotation.Table;

import java.io.Serializable;
import java.util.List;

@Table(name = "t_phone_user")
public class UserPhoneVo implements Serializable {

    private static final long serialVersionUID = 5816583157607525442L;

    @Column(length = 20, name = "id", type = "Integer")
    private int id;

    @Column(length = 30, name = "user_name", type = "String")
    private String userName;

    @Column(length = 30, name = "name", type = "String")
    private String name;

    @Column(length = 200, name = "profile_img", type = "String")
    private String profile_img;

    @Column(length = 4, name = "gender", type = "Integer")
    private int gender;

    @Column(length = 40, name = "community_description", type = "String")
    private String community_description;

    @Column(length = 30, name = "phone_name", type = "String")
    private String phoneName = "";

    @Column(length = 4, name = "community_ids", type = "Integer")
    private int community_ids;

    @Column(length = 20, name = "_index", type = "")
    @Id
    private int index;

    /**
     * Starts as STATUS_NORMAL (0); setStatus accepts any int, and the constants below name the
     * values 0, 1 and -1.
     */
    @Column(length = 4, name = "status", type = "Integer")
    private int status = STATUS_NORMAL;

    @Column(length = 20, name = "belong_user_id", type = "String")
    private String belongUserId = "";

    private List<Img> imgList;

    /**
     * These are compile-time constants, so the status initializer above may use them even though
     * they are declared later.
     */
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_ADDED = 1;
    public static final int STATUS_IGNORED = -1;

    public String getBelongUserId() {
        return belongUserId;
    }

    public String getCommunity_description() {
        return community_description;
    }

    public int getCommunity_ids() {
        return community_ids;
    }

    public int getGender() {
        return gender;
    }

    public int getId() {
        return id;
    }

    public List<Img> getImgList() {
        // Parses only while nothing is cached and profile_img has text, so an empty or null
        // profile_img gives null. The text must be a JSON array, and an array of two image
        // objects, for example, gives a two-element list; any other text makes Gson throw
        // JsonSyntaxException. A later setProfile_img does not clear the cached list.
        if (imgList == null && !TextUtils.isEmpty(profile_img)) {
            imgList = new Gson().fromJson(profile_img, new TypeToken<List<Img>>() {
            }.getType());
        }
        return imgList;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public String getPhoneName() {
        return phoneName;
    }

    public String getProfile_img() {
        return profile_img;
    }

    public int getStatus() {
        return status;
    }

    public String getUserName() {
        return userName;
    }

    public void setBelongUserId(String belongUserId) {
        this.belongUserId = belongUserId;
    }

    public void setCommunity_description(String community_description) {
        this.community_description = community_description;
    }

    public void setCommunity_ids(int community_ids) {
        this.community_ids = community_ids;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImgList(List<Img> imgList) {
        this.imgList = imgList;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoneName(String phoneName) {
        this.phoneName = phoneName;
    }

    public void setProfile_img(String profile_img) {
        this.profile_img = profile_img;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        // Prints name, a dash and userName, for example "Ann - u42"; a null field prints as
        // "null".
        return this.name + " - " + this.userName;
    }
}
