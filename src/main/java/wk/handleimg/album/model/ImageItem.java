/*
 * One MediaStore image: its _ID as a string, its file path, and a selected flag that the grid
 * click handler toggles. The class does not override equals, so list lookups compare instances.
 */
package wk.handleimg.album.model;

import java.io.Serializable;

public class ImageItem implements Serializable {

    /**
     * 数据库中的每一张图片Id
     */
    private String id;
    private String path;

    /**
     * 记录图片是否被选中，在外部设置该值。
     */
    private boolean selected = false;

    public String getId() {
        return id;
    }

    public void setId(String imageId) {
        this.id = imageId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String imagePath) {
        this.path = imagePath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean isSelected) {
        this.selected = isSelected;
    }

}
