package com.weltalor.page.bbs;

import android.os.AsyncTask;

import com.weltalor.bean.Img;
import com.weltalor.global.ToastUtil;
import com.weltalor.network.callback.UploadCallback;
import com.weltalor.page.imgprocess.ImageCompressor;
import com.weltalor.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * First step of publishing: the temp folder is emptied and the picked images are written into it
 * (compressed; a GIF is sent as it is), then uploaded. Their addresses become the post's images
 * and the video, music or voice upload follows, or the post is sent.
 */
class TempDirTask extends AsyncTask<Void, Void, List<File>> {
    final OrgBbsCreatePostActivity outer;
    final String tempPath;

    TempDirTask(OrgBbsCreatePostActivity outer, String tempPath) {
        this.outer = outer;
        this.tempPath = tempPath;
    }

    @Override
    protected List<File> doInBackground(Void... params) {
        FileUtils.delAllFile(tempPath);
        FileUtils.createPath(tempPath);
        List<File> files = new ArrayList<File>();
        for (int i = 0; i < outer.imgPaths.size(); i++) {
            String path = outer.imgPaths.get(i);
            // Post type 1 is the GIF post, whose animation compressing would lose.
            if (outer.postType == 1) {
                files.add(new File(path));
            } else {
                String dest = tempPath + i + ".jpg";
                ImageCompressor.compress(path, dest);
                files.add(new File(dest));
            }
        }
        return files;
    }

    @Override
    protected void onPostExecute(List<File> files) {
        outer.uploading = true;
        if (files.isEmpty()) {
            mediaNext(outer);
            return;
        }
        outer.requestApi.uploadFiles(files, true, null, new UploadCallback() {
            @Override
            protected void onComplete(String json) {
                super.onComplete(json);
                List<Img> uploaded = outer.requestApi.parseUploadedImgs(json);
                if (uploaded == null || uploaded.isEmpty()) {
                    onFailure(json, 0, null);
                    return;
                }
                outer.forumInfos.setImgs(uploaded);
                mediaNext(outer);
            }

            @Override
            protected void onFailure(String json, int status, String url) {
                super.onFailure(json, status, url);
                outer.uploading = false;
                outer.postSecondaryMessage();
                ToastUtil.show(outer, "图片上传失败，请重试");
            }
        });
    }

    /**
     * After the images: a video post (type 2) uploads its video, a music post (type 3) its
     * music, and both go on to the voice; otherwise the voice goes up if recorded, or the post is
     * sent.
     */
    static void mediaNext(OrgBbsCreatePostActivity outer) {
        if (outer.postType == 2) {
            outer.uploadVideo();
        } else if (outer.postType == 3) {
            outer.uploadMusic();
        } else {
            voiceNext(outer);
        }
    }

    static void voiceNext(OrgBbsCreatePostActivity outer) {
        if (outer.voicePath != null && outer.voicePath.length() > 0) {
            outer.uploadVoice();
        } else {
            outer.sendPost();
        }
    }
}
