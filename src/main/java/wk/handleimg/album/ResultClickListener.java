/*
 * On click, copies the activity's current selection into its SelectedUris object, puts that object
 * in a bundle under "result_uris" and starts the configured result activity; if no target class is
 * set, it only logs.
 */
package wk.handleimg.album;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

class ResultClickListener implements View.OnClickListener {

    final AlbumActivity activity;

    ResultClickListener(AlbumActivity albumActivity) {
        this.activity = albumActivity;
    }

    @Override
    public void onClick(View v) {
        if (activity.resultActivity != null) {
            activity.resultUris.setSelectedUris(activity.selectedMap);
            Intent intent = new Intent(activity, activity.resultActivity);
            Bundle bundle = new Bundle();
            bundle.putSerializable("result_uris", activity.resultUris);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } else {
            Log.i(AlbumActivity.class.getSimpleName(), "clazz==null");
        }
    }
}
