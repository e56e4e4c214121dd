/*
 * Holds one entry of the discovery list as a row of the t_find table, mapped through the column
 * annotations. Each entry carries its module, description, link, icon, type, placement status,
 * community and owning user. The annotated _id is the local table key, while id is a separate
 * stored column, so the two can differ. Getters and setters only copy values, and the class is
 * Serializable so instances can be passed whole.
 */
package com.weltalor.bean;

import com.weltalor.db.annotation.Column;
import com.weltalor.db.annotation.Id;
import com.weltalor.db.annotation.Table;

import java.io.Serializable;

/**
 * 功能:发现
 */
@Table(name = "t_find")
public class FindInfos implements Serializable{

    @Column(name = "_id", type = "", length = 20)
    @Id
    private int _id;
    /**
     * Stored in its own column, apart from the _id key.
     */
    @Column(name = "id", type = "Long", length = 10)
    private long id;
    @Column(name = "moduleId", type = "Long", length = 10)
    private long moduleId; /* 模块Id*/
    @Column(name = "moduleName", type = "String", length = 20)
    private String moduleName; //模块名称（发现）
    @Column(name = "desc", type = "String", length = 500)
    private String desc; /* 描述*/
    @Column(name = "linkUrl", type = "String", length = 100)
    private String linkUrl; //链接地址
    @Column(name = "icon", type = "String", length = 100)
    private String icon; //图标
    @Column(name = "createTime", type = "String", length = 20)
    private String createTime; //时间
    /**
     * Plain int with no range check; the inline comment lists 0 to 2.
     */
    @Column(name = "type", type = "Integer", length = 10)
    private int type; /* 类型（0 租房 1二手 2求助）*/
    /**
     * Stored as a number in the table.
     */
    @Column(name = "iconResId", type = "Integer", length = 10)
    private int iconResId; //图标的资源id
    /**
     * Plain int with no range check; decides placement, with values 0 to 2 listed inline.
     */
    @Column(name = "status", type = "Integer", length = 10)
    private int status; //0 社区模块 1订阅模块 2 底部模块
    @Column(name = "communityId", type = "Long", length = 10)
    private long communityId;
    /**
     * Stored as text, with no link to any other record checked here.
     */
    @Column(name = "belongUserId", type = "String", length = 20)
    private String belongUserId; //属于哪个用户

    public String getBelongUserId() {
        return belongUserId;
    }

    public long getCommunityId() {
        return communityId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public int getIconResId() {
        return iconResId;
    }

    public long getId() {
        return id;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public long getModuleId() {
        return moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public int get_id() {
        return _id;
    }

    public void setBelongUserId(String belongUserId) {
        this.belongUserId = belongUserId;
    }

    public void setCommunityId(long communityId) {
        this.communityId = communityId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setModuleId(long moduleId) {
        this.moduleId = moduleId;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Writes _id despite its parameter being named id; it never touches the id field.
     */
    public void set_id(int id) {
        this._id = id;
    }
}
