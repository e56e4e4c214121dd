package wk.handleimg.album;

import android.net.Uri;

import java.io.Serializable;
import java.util.TreeMap;

/**
 * Serializable so the selection can travel in intent extras. The TreeMap keeps entries ordered by
 * id.
 */
public class SelectedUris implements Serializable {

    private TreeMap<Long, Uri> selectedUris;

    public TreeMap<Long, Uri> getSelectedUris() {
        return selectedUris;
    }

    public void setSelectedUris(TreeMap<Long, Uri> selectedUris) {
        this.selectedUris = selectedUris;
    }

}
