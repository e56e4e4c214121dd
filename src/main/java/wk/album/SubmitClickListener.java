/*
 * On confirm, wraps the activity's selected-uri map in its SelectedUris holder and starts the
 * configured result activity with it under the key result_uris. With no result class, it only
 * logs.
 */
package wk.album;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

class SubmitClickListener implements View.OnClickListener {
	final AlbumActivity	album;

	SubmitClickListener(AlbumActivity albumActivity) {
		album = albumActivity;
	}

	@Override
	public void onClick(View v) { // 点确定将结果返回
		if (album.resultClass != null) {
			album.selectedResult.setSelectedUris(album.selectedUris);
			Intent intent = new Intent(album, album.resultClass);
			Bundle bundle = new Bundle();
			bundle.putSerializable("result_uris", album.selectedResult);
			intent.putExtras(bundle);
			album.startActivity(intent);
		}
		else {
			Log.i( AlbumActivity.class.getSimpleName(), "clazz==null");
		}
	}

}
