/*
 * Download callback for patch files: on success, the downloaded file's path is added to the
 * application's patchManager; progress, cancel and error are ignored.
 */
package wk.frame.helper;

import java.io.IOException;

import wk.frame.module.download.DownloadListener;
import wk.frame.module.download.DownloadProgress;

class PatchDownloadListener implements DownloadListener {
    final PatchManager owner;

    PatchDownloadListener(PatchManager patchManager){
        owner = patchManager;
    }

    @Override
        public void onProgress(DownloadProgress progress) {

        }

    @Override
        public void onSuccess(DownloadProgress progress) { //文件下载成功
            try {
                // A failed add is only printed; the file stays under patchDir, where a later
                // applyPatches call finds it and adds it.
                owner.app.patchManager.addPatch(progress.getFile().getPath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    @Override
        public void onCancel() {

        }

    @Override
        public void onError(DownloadProgress progress, int error) {

        }
}
