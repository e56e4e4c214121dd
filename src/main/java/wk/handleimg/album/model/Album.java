/*
 * Plain holder for an album's id, name and image count, with no logic.
 */
package wk.handleimg.album.model;

/**
 * 新建相册，只含相册的名字、包含图片的个数以及id属性.
 */
public class Album {

    private long id;
    private String name;
    private int count;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
