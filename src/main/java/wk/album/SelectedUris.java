package wk.album;

import android.net.Uri;

import java.io.Serializable;
import java.util.TreeMap;

/**
 * <p>
 * 将用户选中的图片的uri，传给你指定的Activity（resultClass）
 * </p>
 * <p>
 * 利用 bundle.getSerializable("result_uris")来获取选中的uri
 * </p>
 * 
 */
public class SelectedUris implements Serializable {
	/**
	 * Keys are MediaStore image ids kept in ascending order. The setter stores the caller's map
	 * itself.
	 */
	private TreeMap< Long, Uri> selectedUris;

	public TreeMap<Long, Uri> getSelectedUris() {
		return selectedUris;
	}

	public void setSelectedUris(TreeMap<Long, Uri> selectedUris) {
		this.selectedUris = selectedUris;
	}

}
