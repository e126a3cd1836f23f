/*
 * Prepares process-wide access when the app starts. It stores the application object in a static
 * field so the static helpers can reach the app's folders. On a start where the content folder is
 * absent, it copies the bundled asset tree of the same name into internal storage. The copy walks
 * asset folders depth-first, creating directories and streaming each file through a fixed buffer.
 * Static helpers open the Wi-Fi settings and hide the soft keyboard for a given activity, and
 * isNetworkAvailable reports whether the active connection is up.
 */
package com.mm.veterinary;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The application: gives the screens the app folders and the network state, and puts the shipped
 * content into the content folder on the first start.
 */
public class ProfessionalApplication extends Application {
    /**
     * Serves as both the asset folder name and the folder name under internal files, so the copy
     * mirrors the asset tree one to one.
     */
    private static final String CONTENT_FOLDER = "MMVetProfessionalVersion";
    private static ProfessionalApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // getFilesDirectory and getExternalFileDirectory dereference this field, so neither may be
        // called before onCreate has run.
        mInstance = this;
        File contentFolder = new File(getFilesDirectory(), CONTENT_FOLDER);
        // The folder's existence is the only first-start check, so after it is created the copy is
        // skipped on later starts.
        if (!contentFolder.exists()) {
            try {
                copyAssets(getAssets(), CONTENT_FOLDER, contentFolder);
            } catch (IOException e) {
                // A failed copy is logged and start-up continues without rethrowing.
                Log.w("EXCEPTION", e);
            }
        }
    }

    /**
     * Copies an asset folder, or a single asset file, to the given destination.
     */
    private static void copyAssets(AssetManager assets, String path, File dest) throws IOException {
        // An empty array means the path is a file, or does not exist, and it falls through to the
        // file copy; opening an absent path throws an IOException to the caller.
        String[] children = assets.list(path);
        if (children != null && children.length > 0) {
            dest.mkdirs();
            for (String child : children) {
                copyAssets(assets, path + "/" + child, new File(dest, child));
            }
            return;
        }
        // Makes sure the parent folder exists even when the top-level path is itself a file.
        dest.getParentFile().mkdirs();
        try (InputStream in = assets.open(path); OutputStream out = new FileOutputStream(dest)) {
            // Copies in 8192-byte chunks, and only the count returned by read is written, so a
            // short final chunk is not padded; read returns -1 at end of stream.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    public static File getFilesDirectory() {
        return mInstance.getFilesDir();
    }

    public static File getExternalFileDirectory() {
        return mInstance.getExternalFilesDir(null);
    }

    public static void openWifiSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    public static void hideInputWindow(Activity activity, IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service, no active network, or a network that is not connected all yield
        // false.
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
