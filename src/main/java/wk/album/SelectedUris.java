package wk.album;

import android.net.Uri;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;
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
	 * itself. Uri is not Serializable, so the uris are written as strings and parsed back.
	 */
	private transient TreeMap< Long, Uri> selectedUris;

	public TreeMap<Long, Uri> getSelectedUris() {
		return selectedUris;
	}

	public void setSelectedUris(TreeMap<Long, Uri> selectedUris) {
		this.selectedUris = selectedUris;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		TreeMap<Long, String> uris = new TreeMap<Long, String>();
		for (Map.Entry<Long, Uri> entry : selectedUris.entrySet()) {
			uris.put(entry.getKey(), entry.getValue().toString());
		}
		out.writeObject(uris);
	}

	@SuppressWarnings("unchecked")
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		selectedUris = new TreeMap<Long, Uri>();
		for (Map.Entry<Long, String> entry : ((TreeMap<Long, String>) in.readObject()).entrySet()) {
			selectedUris.put(entry.getKey(), Uri.parse(entry.getValue()));
		}
	}

}
