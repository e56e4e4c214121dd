package wk.handleimg.album;

import android.net.Uri;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

/**
 * Serializable so the selection can travel in intent extras. The TreeMap keeps entries ordered by
 * id. Uri is not Serializable, so the uris are written as strings and parsed back.
 */
public class SelectedUris implements Serializable {

    private transient TreeMap<Long, Uri> selectedUris;

    public TreeMap<Long, Uri> getSelectedUris() {
        return selectedUris;
    }

    public void setSelectedUris(TreeMap<Long, Uri> selectedUris) {
        this.selectedUris = selectedUris;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        TreeMap<Long, String> uris = new TreeMap<>();
        for (Map.Entry<Long, Uri> entry : selectedUris.entrySet()) {
            uris.put(entry.getKey(), entry.getValue().toString());
        }
        out.writeObject(uris);
    }

    @SuppressWarnings("unchecked")
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        selectedUris = new TreeMap<>();
        for (Map.Entry<Long, String> entry : ((TreeMap<Long, String>) in.readObject()).entrySet()) {
            selectedUris.put(entry.getKey(), Uri.parse(entry.getValue()));
        }
    }

}
