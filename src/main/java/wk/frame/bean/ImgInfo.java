/*
 * Serializable image record with no validation; the one-argument constructor sets only the URL,
 * leaving id, width and height at 0 and localPath null.
 */
package wk.frame.bean;

import java.io.Serializable;

/**
 * 一张图片：网络地址、本地路径与尺寸
 */
public class ImgInfo implements Serializable {
    private long id;
    private String imgUrl;
    /**
     * localPath and imgUrl are independent; nothing here keeps them consistent.
     */
    private String localPath;
    private int width;
    private int height;

    public ImgInfo() {
    }

    public ImgInfo(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
