/*
 * Fetches every media file listed in images.json and figures.json of the content folder, stores
 * each file there, then opens HomeActivity and finishes. onCreate binds the views and then starts
 * a worker thread. That thread collects all URLs first, so the total is known, then downloads them
 * one at a time and posts progress and navigation to the main looper. Any exception stops the run;
 * the failure path stores the online-images settings, shows a toast and still opens home, and
 * files already saved stay in place.
 */
package com.mm.veterinary.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.veterinary.ProfessionalApplication;
import com.mm.veterinary.R;
import com.mm.veterinary.model.MediaResponse;
import com.mm.veterinary.ui.home.HomeActivity;
import com.mm.veterinary.utils.StorageUtil;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads every image and figure of the content to the device, then returns to HomeActivity.
 * A file is stored under the content folder at its url's part from the first "~", where
 * ResourceImageDetail reads it when images are on the device.
 */
public class DownloadActivity extends AppCompatActivity {
    private ProgressBar mDownloadProgress;
    private TextView mDownloadCount;
    /**
     * Bound to the main looper, so everything posted from the worker thread runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        mDownloadProgress = (ProgressBar) findViewById(R.id.mDownloadProgress);
        mDownloadCount = (TextView) findViewById(R.id.mDownloadCount);
        // Network calls must not run on the main thread on Android, so the work runs on a plain
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                downloadImages();
            }
        }).start();
    }

    /**
     * Runs off the main thread; the views are updated through the main looper.
     */
    private void downloadImages() {
        try {
            File contentFolder = new File(ProfessionalApplication.getFilesDirectory(), "MMVetProfessionalVersion");
            List<String> urls = new ArrayList<>();
            // Figures' URLs are appended after images' URLs, and the counter covers both lists.
            for (String jsonName : new String[]{"images.json", "figures.json"}) {
                File json = new File(new File(contentFolder, "Json"), jsonName);
                List<MediaResponse> mediaList = new Gson().fromJson(HomeActivity.readFile(json.getAbsolutePath()),
                        new TypeToken<List<MediaResponse>>() {
                        }.getType());
                // Gson returns null for empty input, and such a list adds no URLs.
                if (mediaList != null) {
                    for (MediaResponse media : mediaList) {
                        urls.add(media.getUrl());
                    }
                }
            }
            // Posted before the loop so the bar starts at 0 / N; with no URLs it shows 0 / 0 and
            // goes straight home.
            showProgress(0, urls.size());
            for (int i = 0; i < urls.size(); i++) {
                String url = urls.get(i);
                download(url, new File(contentFolder, url.substring(url.indexOf("~"))));
                // Counts files finished so far; with 40 URLs, the third success shows "3 / 40".
                showProgress(i + 1, urls.size());
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    openHome();
                }
            });
        } catch (Exception e) {
            // Reached on the first failing file, so later files are not attempted.
            Log.w("EXCEPTION", e);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    StorageUtil store = StorageUtil.getInstance(getApplicationContext());
                    // Switches images back to online mode and clears the downloaded flag, because
                    // the download did not finish.
                    store.setString("ImageDefault", "ImagesOnline");
                    store.setBoolean("Images Downloaded.", false);
                    Toast.makeText(getApplicationContext(), R.string.downloadFailed, Toast.LENGTH_LONG).show();
                    openHome();
                }
            });
        }
    }

    private void download(String url, File target) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Each limit is 15 s; a timeout throws an IOException and aborts the run.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            // Any status other than 200 is turned into an exception rather than saving an error
            // body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                // copyInputStreamToFile creates missing parent folders and overwrites an existing
                // file.
                FileUtils.copyInputStreamToFile(in, target);
            }
        } finally {
            // Runs on both success and error, releasing the connection either way.
            connection.disconnect();
        }
    }

    private void showProgress(final int done, final int total) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The max is set on every update, so the first post can set it before any
                // progress.
                mDownloadProgress.setMax(total);
                mDownloadProgress.setProgress(done);
                mDownloadCount.setText(done + " / " + total);
            }
        });
    }

    private void openHome() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
