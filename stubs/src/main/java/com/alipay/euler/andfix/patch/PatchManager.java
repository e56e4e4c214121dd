package com.alipay.euler.andfix.patch;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the AndFix hot-patch manager, which can't be had here: patching method bodies of
 * a running app needs the library's native code. It keeps the patch files it is given in the
 * app's own patch folder, for the app version it was initialised with, and applies none of them.
 */
public class PatchManager {

    private final File patchDir;
    private String appVersion;

    public PatchManager(Context context) {
        patchDir = new File(context.getFilesDir(), "apatch");
    }

    /** Patches stored for another app version are dropped. */
    public void init(String appVersion) {
        if (this.appVersion != null && !this.appVersion.equals(appVersion)) {
            removeAllPatch();
        }
        this.appVersion = appVersion;
        patchDir.mkdirs();
    }

    /** Applying a patch needs the native library: the stored patches stay as they are. */
    public void loadPatch() {
    }

    public void addPatch(String path) throws IOException {
        File src = new File(path);
        if (!src.exists()) {
            throw new IOException("patch not found: " + path);
        }
        patchDir.mkdirs();
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(new File(patchDir, src.getName()));
        try {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    public void removeAllPatch() {
        File[] files = patchDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
