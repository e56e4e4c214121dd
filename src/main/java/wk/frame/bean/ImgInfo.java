package wk.frame.bean;

import java.io.Serializable;

/**
 * 一张图片：网络地址、本地路径与尺寸
 */
public class ImgInfo implements Serializable {
    private long id;
    private String imgUrl;
    private String localPath;
    private int imgWidth;
    private int imgHeight;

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

    public int getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }
}
