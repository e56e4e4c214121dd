/*
 * Models a user profile that Gson maps from JSON through the @SerializedName keys and that is also
 * stored as a row of t_user through the project's @Table, @Column and @Id annotations, with index
 * as the key. Most members are plain accessors, and a few derive values on demand. getUserFace
 * parses profileImgs into an Img and caches it in a transient field, and getAuth rebuilds Auth
 * from the authString column. getDisplayName and getPinyi each fall back from one name field to
 * another. Authorization changes go through setAuth so that authString, the form that has a
 * column, stays in step with auth, while paseSecretInfos fills secretInfos from a four-element
 * array and overwrites the visible name and face with that identity.
 */
package com.weltalor.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.weltalor.activity.msg.CharacterParser;
import com.weltalor.api.ResponseParser;
import com.weltalor.db.annotation.Column;
import com.weltalor.db.annotation.Id;
import com.weltalor.db.annotation.Table;
import com.weltalor.utils.JSONUtils;

import java.io.Serializable;

@Table(name = "t_user")
public class User implements Serializable {

    /**
     * Changing this value makes User objects serialized with the old value fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = -2541876827242387014L;

    @SerializedName("auth")
    private Auth auth;//授权信息

    @SerializedName("id")
    @Column(length = 10, name = "_id", type = "String")
    private String id = "";

    /**
     * The JSON key userName lands in userId, while the key name lands in userName below, so
     * getUserId returns what the JSON calls userName and getUserName returns the JSON name.
     */
    @SerializedName("userName")
    @Column(length = 30, name = "user_id", type = "String")
    private String userId = "";

    @SerializedName("userStar")
    @Column(length = 10, name = "user_star", type = "String")
    private String userStar = "";

    @SerializedName("name")
    @Column(length = 30, name = "user_name", type = "String")
    private String userName = "";

    @SerializedName("friend_marks")
    @Column(length = 30, name = "friend_marks", type = "String")
    private String friendMarks = "";

    /**
     * Raw image text from the JSON; getUserFace turns it into an Img through ResponseParser.toImg,
     * and setProfileImgs does not clear an Img already cached from an earlier value.
     */
    @SerializedName("profile_img")
    @Column(length = 300, name = "profile_img", type = "String")
    private String profileImgs = "";

    @SerializedName("community_ids")
    @Column(length = 20, name = "community_ids", type = "String")
    private String community_ids = "";

    @SerializedName("community_description")
    @Column(length = 100, name = "community_description", type = "String")
    private String communityDescription = "";

    /**
     * Also reached through getCollegeId and setCollegeId, which read and write this same field;
     * facultyName is likewise shared with getCollegeName and setCollegeName.
     */
    @SerializedName("facultyId")
    @Column(length = 10, name = "faculty_id", type = "Long")
    private long facultyId = 0l;

    @SerializedName("facultyName")
    @Column(length = 50, name = "faculty_name", type = "String")
    private String facultyName = "";

    @SerializedName("classesName")
    @Column(length = 50, name = "classes_name", type = "String")
    private String classesName = "";

    @SerializedName("studentNo")
    @Column(length = 50, name = "student_no", type = "String")
    private String studentNo = "";

    @SerializedName("phone")
    @Column(length = 30, name = "phone", type = "String")
    private String phone = "";

    @SerializedName("age")
    @Column(length = 4, name = "age", type = "Integer")
    private String age = "";

    @SerializedName("email")
    @Column(length = 100, name = "email", type = "String")
    private String email = "";

    /**
     * Has no initializer, so it is 0 when the JSON has no gender key.
     */
    @SerializedName("gender")
    @Column(length = 4, name = "gender", type = "Integer")
    private int gender;

    @SerializedName("description")
    @Column(length = 100, name = "description", type = "String")
    private String description = "";

    @SerializedName("background_img")
    @Column(length = 100, name = "background_img", type = "String")
    private String background_img = "";

    @SerializedName("birthday")
    @Column(length = 50, name = "birthday", type = "String")
    private String birthday = "";

    @SerializedName("cityId")
    @Column(length = 20, name = "city_id", type = "String")
    private String cityId = "";

    @SerializedName("state")
    @Column(length = 20, name = "state", type = "String")
    private String state = "";

    /**
     * 是否在线：1在线，0不在线
     */
    @SerializedName("isOnline")
    @Column(length = 5, name = "is_online", type = "Integer")
    private int isOnline = 0;

    @SerializedName("type")
    @Column(length = 20, name = "type", type = "String")
    private String type = "";

    @SerializedName("userGrade")
    @Column(length = 20, name = "user_grade", type = "String")
    private String userGrade = "";

    @SerializedName("distictId")
    @Column(length = 20, name = "distict_id", type = "String")
    private String distictId = "";

    @SerializedName("accountState")
    @Column(length = 20, name = "account_state", type = "String")
    private String accountState = "";

    @SerializedName("friendCount")
    @Column(length = 20, name = "friend_count", type = "String")
    private String friendCount = "";

    @SerializedName("createDate")
    @Column(length = 20, name = "create_date", type = "String")
    private String createDate = "";

    @SerializedName("lastLoginDate")
    @Column(length = 20, name = "last_login_date", type = "String")
    private String lastLoginDate = "";

    @SerializedName("groupId")
    @Column(length = 20, name = "group_id", type = "String")
    private String groupId = "";

    @SerializedName("belongUserId")
    @Column(length = 20, name = "belong_user_id", type = "String")
    private String belongUserId = "";

    @SerializedName("cityName")
    @Column(length = 30, name = "city_name", type = "String")
    private String cityName = "";

    @SerializedName("user_index")
    @Column(length = 5, name = "user_index", type = "Integer")
    private int user_index = -1;

    @SerializedName("index")
    @Id
    @Column(length = 20, name = "_index", type = "")
    private int index;

    @SerializedName("openMsg")
    @Column(length = 5, name = "openMsg", type = "Integer")
    private int openMsg = 0;

    @SerializedName("isUser")
    @Column(length = 5, name = "isUser", type = "Integer")
    private int isUser = 0;

    /**
     * Has no initializer, so unlike most string fields it stays null until set, and toJsonStr then
     * leaves it out because Gson skips null fields by default.
     */
    @SerializedName("psw")
    @Column(length = 50, name = "psw", type = "String")
    private String psw;   //密码

    @Column(length = 20, name = "openType", type = "String")
    private int openType = 0;//  开启的类型

    @Column(length = 50, name = "openId", type = "String")
    private String openId;

    private boolean isSelected;

    /**
     * JSON text of auth; setAuth writes it, and getAuth parses it back on every call while it is
     * non-empty.
     */
    @Column(length = 50, name = "authString", type = "String")
    private String authString;//授权信息

    /**
     * Null until setSecretInfos or paseSecretInfos runs; getNickNameImg returns null while it is
     * null.
     */
    private SecretInfos secretInfos; //密信信息

    /**
     * transient keeps it out of both Java serialization and Gson output, so after either round
     * trip it is null and getUserFace parses profileImgs again; a face set by setUserFace or
     * paseSecretInfos does not survive that.
     */
    private transient Img userFace;


    public String getAccountState() {
        return accountState;
    }

    public String getAge() {
        // TextUtils.isEmpty is true for both null and "", so both become "0", and the getter
        // stores that back into the field before returning it.
        if (TextUtils.isEmpty(age)) {
            age = "0";
        }
        return age;
    }

    public Auth getAuth() {
        // An empty Auth is made only when none is held. While authString is non-empty it is parsed
        // and replaces auth on every call, so each call returns a new object, and edits to an
        // earlier returned Auth are dropped unless they are passed through setAuth.
        if (auth == null) {
            auth = new Auth();
        }
        if (!TextUtils.isEmpty(authString)) {
            auth = JSONUtils.fromJson(authString, Auth.class);
        }
        return auth;
    }

    public String getBackground_img() {
        return background_img;
    }

    public String getBelongUserId() {
        return belongUserId;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getClassesName() {
        return classesName;
    }

    public long getCollegeId() {
        return facultyId;
    }

    public String getCollegeName() {
        return facultyName;
    }

    public String getCommunityDescription() {
        return communityDescription;
    }

    public String getCommunity_ids() {
        return community_ids;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getDescription() {
        return description;
    }

    public String getDisplayName() {
        // Falls back to the account id when the display name is null or empty; String.valueOf
        // turns a null userId into the text "null". For example, userName "" with userId "u42"
        // gives "u42".
        return TextUtils.isEmpty(getUserName()) ? String.valueOf(getUserId()) : getUserName();
    }

    public String getDistictId() {
        return distictId;
    }

    public String getEmail() {
        return email;
    }

    public long getFacultyId() {
        return facultyId;
    }

    public String getFacultyName() {
        return facultyName;
    }

    public String getFriendCount() {
        return friendCount;
    }

    public String getFriendMarks() {
        // Turns a null remark into "" and stores it, so callers never get null here; getPinyi
        // reads the field directly and relies on TextUtils.isEmpty to handle null instead.
        if (friendMarks == null) {
            friendMarks = "";
        }
        return friendMarks;
    }

    public int getGender() {
        return gender;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public int getIsUser() {
        return isUser;
    }

    public String getLastLoginDate() {
        return lastLoginDate;
    }

    public String getOpenId() {
        return openId;
    }

    public int getOpenMsg() {
        return openMsg;
    }

    public int getOpenType() {
        return openType;
    }

    public String getPhone() {
        return phone;
    }

    public String getProfileImgs() {
        return profileImgs;
    }

    public String getPsw() {
        return psw;
    }

    public SecretInfos getSecretInfos() {
        return secretInfos;
    }

    public String getState() {
        return state;
    }

    public String getStudentNo() {
        return studentNo;
    }

    public String getType() {
        return type;
    }

    public Img getUserFace() {
        if (userFace == null) { //未赋值时从 profileImgs 解析
            // The result is cached, but if toImg returns null the parse runs again on the next
            // call.
            userFace = ResponseParser.getInstance().toImg(profileImgs);
        }
        return userFace;
    }

    public String getUserGrade() {
        return userGrade;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserStar() {
        return userStar;
    }

    public int getUser_index() {
        return user_index;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void paseSecretInfos(String[] resp) {
        // secretInfos is created before the array is checked, so even a null or short array leaves
        // a non-null secretInfos behind, and getNickNameImg then delegates to it.
        if (secretInfos == null) {
            secretInfos = new SecretInfos();
        }
        // Needs at least four entries in the order short name, nickname, face text, gender, and
        // any extra entries are ignored. For {"A", "Bob", faceText, "1"} the user name becomes Bob
        // and the face is parsed from faceText.
        if (resp == null || resp.length < 4) return;
        secretInfos.setShortName(resp[0]);
        secretInfos.setNikeName(resp[1]);
        secretInfos.setFaceUrl(resp[2]);
        secretInfos.setGender(resp[3]);
        // Overwrites the face and name with the secret identity, so getDisplayName and getUserFace
        // now show it; profileImgs is untouched, so the transient face reverts to the profile
        // image after serialization.
        setUserFace(ResponseParser.getInstance().toImg(resp[2])); //转换成图片
        setUserName(resp[1]);
    }

    public void setAccountState(String accountState) {
        this.accountState = accountState;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setAuth(Auth auth) {
        this.auth = auth;
        // 同时把字符串给存好
        if (auth != null) {
            // A null argument clears auth but keeps the old authString, so the next getAuth parses
            // that string back.
            authString = JSONUtils.toJson(auth);
        }
    }

    public void setBackground_img(String background_img) {
        this.background_img = background_img;
    }

    public void setBelongUserId(String belongUserId) {
        this.belongUserId = belongUserId;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setClassesName(String classesName) {
        this.classesName = classesName;
    }

    /**
     * Writes the same field as setFacultyId.
     */
    public void setCollegeId(long collegeId) {
        this.facultyId = collegeId;
    }

    public void setCollegeName(String collegeName) {
        this.facultyName = collegeName;
    }

    public void setCommunityDescription(String communityDescription) {
        this.communityDescription = communityDescription;
    }

    public void setCommunity_ids(String community_ids) {
        this.community_ids = community_ids;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDistictId(String distictId) {
        this.distictId = distictId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFacultyId(long facultyId) {
        this.facultyId = facultyId;
    }

    public void setFacultyName(String facultyName) {
        this.facultyName = facultyName;
    }

    public void setFriendCount(String friendCount) {
        this.friendCount = friendCount;
    }

    public void setFriendMarks(String friendMarks) {
        this.friendMarks = friendMarks;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setIsUser(int isUser) {
        this.isUser = isUser;
    }

    public void setLastLoginDate(String lastLoginDate) {
        this.lastLoginDate = lastLoginDate;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setOpenMsg(int openMsg) {
        this.openMsg = openMsg;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProfileImgs(String profileImgs) {
        this.profileImgs = profileImgs;
    }

    public void setPsw(String psw) {
        this.psw = psw;
    }

    public void setSecretInfos(SecretInfos secretInfos) {
        this.secretInfos = secretInfos;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStudentNo(String studentNo) {
        this.studentNo = studentNo;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserFace(Img userFace) {
        this.userFace = userFace;
    }

    public void setUserFace(String url) {
        // The one URL serves as the mid, small and original size; profileImgs is not changed, so
        // this face is kept only in the transient field.
        Img img = new Img();
        img.setUrlMid(url);
        img.setUrlSmall(url);
        img.setUrlOrg(url);
        this.userFace = img;
    }

    public void setUserGrade(String userGrade) {
        this.userGrade = userGrade;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserStar(String userStar) {
        this.userStar = userStar;
    }

    public void setUser_index(int user_index) {
        this.user_index = user_index;
    }

    public String toJsonStr() {
        // Uses a fresh Gson with default settings, so userFace is left out as transient, null
        // fields are skipped, and fields without @SerializedName appear under their Java names.
        return new Gson().toJson(this);
    }

    /**
     * 通讯录排序用的拼音字母：有备注时取备注，否则取用户名
     */
    public String getPinyi() {
        // toPinyin receives the remark when it has text and userName otherwise; a null remark and
        // an empty remark both count as absent.
        return CharacterParser.getInstance().toPinyin(TextUtils.isEmpty(friendMarks) ? userName : friendMarks);
    }

    public boolean isOnline() {
        // Only the value 1 counts as online, and any other number reads as offline; setOnline
        // writes only 1 or 0.
        return isOnline == 1;
    }

    public void setOnline(boolean online) {
        this.isOnline = online ? 1 : 0;
    }

    /**
     * 秘密区的身份：[简称, 昵称, 头像地址, 性别]，没有身份时为null
     */
    public String[] getNickNameImg() {
        return secretInfos == null ? null : secretInfos.getNickNameImg();
    }
}
