/*
 * A named group of images plus a count. AlbumLoader increments the count once per added image, so
 * after a load it equals images.size(). The fields are public and also have getters and setters.
 */
package wk.handleimg.album.model;

import java.io.Serializable;
import java.util.List;

public class Bucket implements Serializable {
    public String name;
    /**
     * The count is kept separately and is not derived from images, so code that changes the list
     * must update it too.
     */
    public int count = 0;
    public List<ImageItem> images;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public void setName(String bucketName) {
        this.name = bucketName;
    }

    public List<ImageItem> getImages() {
        return images;
    }

    public void setImages(List<ImageItem> imageList) {
        this.images = imageList;
    }

}
