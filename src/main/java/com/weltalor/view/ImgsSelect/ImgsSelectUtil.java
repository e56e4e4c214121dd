/*
 * Queries the media store for the current static media type, keeps the paths that match a suffix,
 * and groups them by parent folder name into traversal objects for the picker screens.
 * groupByFolder calls queryImagePaths once, then builds one group per distinct folder name and
 * fills each group in query order.
 */
package com.weltalor.view.ImgsSelect;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ImgsSelectUtil{
	
	private String tag = "ImgsSelectUtil";
	Context context;
	
	public ImgsSelectUtil(Context context) {
		this.context = context;
	}
	/**
	 * 按当前媒体类型查询媒体库中的文件路径
	 * 
	 * @return 以 fileSuffix 结尾的所有文件路径（fileSuffix 为空时返回全部），顺序倒置
	 */
	public ArrayList<String> queryImagePaths(String fileSuffix) {
		Intent intent = null;
		Uri uri = null;
		
		// The Intent only carries the collection's content URI, which is read back below.
		if (ImgsSelectFileListActivity.mediaType == 0) {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		} else if (ImgsSelectFileListActivity.mediaType == 1) {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
		} else if (ImgsSelectFileListActivity.mediaType == 2) {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
		}
		
		uri = intent.getData();
		ArrayList<String> paths = new ArrayList<String>();
		// Column 0 of each returned row is the file's path.
		String[] data = { MediaStore.Images.Media.DATA };
		Cursor c = context.getContentResolver().query(uri, data, null, null,
				null);
		
		try {
			while (c.moveToNext()) {
				String path = c.getString(0);
				// An empty suffix keeps every path; otherwise the match is case-sensitive, so
				// "a.JPG" does not match "jpg".
				if (TextUtils.isEmpty(fileSuffix)) {
					paths.add(new File(path).getAbsolutePath());				
				} else if (path.endsWith(fileSuffix)){
					paths.add(new File(path).getAbsolutePath());		
				}
			}
		} finally {
			// The cursor is closed even if reading a row throws.
			c.close();
		}
		Collections.reverse(paths);
		return paths;
	}

	public List<ImgsSelectFileTraversal> groupByFolder(String fileSuffix) {
		List<ImgsSelectFileTraversal> treaversalList = new ArrayList<ImgsSelectFileTraversal>();
		List<String> paths = queryImagePaths(fileSuffix);
		List<String> all_paths=new ArrayList<String>();
		String[] all_path = null;
		if(paths!=null){
			// The TreeSet removes duplicate folder names and sorts them, and the final reverse
			// puts them in descending order, e.g. "Camera" and "Screenshots" end up with
			// "Screenshots" first.
			Set<String> folderSet = new TreeSet<String>();
			for (int i = 0; i < paths.size(); i++) {
				String _path = paths.get(i);
				all_paths.add(this.folderOf(_path));

			}

			for (int i = 0; i < all_paths.size(); i++) {
				String folderName = all_paths.get(i);
				folderSet.add(folderName);
			}

			all_path = folderSet.toArray(new String[0]);

			for (int i = 0; i < all_path.length; i++) {
				String folderName = all_path[i];
				ImgsSelectFileTraversal traversal = new ImgsSelectFileTraversal();
				traversal.folderName = folderName;
				treaversalList.add(traversal);				
			}
			
			// Groups are keyed by the folder's own name, not its full path, so /a/Camera and
			// /b/Camera share one group; each group's paths keep the query order.
			for (int i = 0; i < treaversalList.size(); i++) {
				for (int j = 0; j < paths.size(); j++) {
					if (treaversalList.get(i).folderName.equals(folderOf(paths.get(j)))) {
						treaversalList.get(i).filePaths.add(paths.get(j));
					}
				}
			}
			Collections.reverse(treaversalList);
		}
		return treaversalList;
	}


	public String folderOf(String path) {
		// The second-to-last segment is the parent folder name, e.g.
		// "/storage/emulated/0/DCIM/x.jpg" gives "DCIM".
		String[] temp = path.split("/");
		return temp != null ? temp[temp.length - 2] : null;
	}
}
