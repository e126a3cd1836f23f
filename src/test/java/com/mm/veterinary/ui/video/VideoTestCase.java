package com.mm.veterinary.ui.video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mm.veterinary.AppTestCase;
import com.mm.veterinary.R;
import com.mm.veterinary.utils.StorageUtil;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The Videos section opened from the bottom bar, and what its list shows. The shipped video.json
 * holds eleven videos; the stand-in server knows all but "Listening for Gut Sounds".
 */
@Config(qualifiers = "h1200dp")
abstract class VideoTestCase extends AppTestCase {
    static final String HEARTWORM = "Heartworm Test: Drawing Blood";
    static final String THYROID = "Palpating the Thyroid (Cat)";
    static final String TUBE = "Passing a Nasogastric Tube";
    static final String GUT_SOUNDS = "Listening for Gut Sounds";
    /** The seven videos of the Sheep section, as listed. */
    static final String SHEEP = "Drenching a Ewe, Trimming Sheep Hooves, Condition Scoring a Ewe, Checking a Lamb's Navel, "
            + "Tubing a Weak Lamb, Eye Exam for Pinkeye, Shearing Cuts: First Aid";

    /** A file under the app's files folder. */
    static File appFile(String path) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), path);
    }

    /** Where the app keeps a downloaded video: downloadvideos/<name without [^\w\s]>.mp4 */
    static File videoFile(String name) {
        return appFile("downloadvideos/" + name.replaceAll("[^\\w\\s]", "") + ".mp4");
    }

    static File write(File file) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        return file;
    }

    /** MediaPlayer plays this source (prepared after 100 ms). */
    void playable(String uri) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mActivity, Uri.parse(uri)), new ShadowMediaPlayer.MediaInfo(60000, 100));
    }

    /** Ends the screens, and with them any download task still polling. */
    @After
    public void closeApp() {
        if (mController != null) {
            mController.pause().stop().destroy();
        }
    }

    void openVideos() {
        startApp();
        click(mActivity.findViewById(R.id.nav_videos));
    }

    ExpandableListView list() {
        return mActivity.findViewById(R.id.mIVlListView);
    }

    /** Taps every group header that is collapsed. */
    void expandAll() {
        ExpandableListView list = list();
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            if (!list.isGroupExpanded(g)) {
                int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g));
                list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, g);
                idle();
            }
        }
    }

    /** The list as shown: "Group: video, video; Group: ..." */
    String shown() {
        StringBuilder text = new StringBuilder();
        ExpandableListView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView header = list.getChildAt(i).findViewById(R.id.lblListHeader);
            TextView name = list.getChildAt(i).findViewById(R.id.mTvVideoName);
            text.append(header != null ? (text.length() > 0 ? "; " : "") + header.getText() + ":"
                    : (text.charAt(text.length() - 1) == ':' ? " " : ", ") + name.getText());
        }
        return text.toString();
    }

    /** The first row showing this video. */
    View row(String name) {
        ExpandableListView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.mTvVideoName);
            if (text != null && name.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + name);
    }

    /** The row's download or delete icon. */
    TextView icon(String name) {
        return row(name).findViewById(R.id.mIvDownload);
    }

    static StorageUtil store() {
        return StorageUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The shown view with this text, or null. */
    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    View find(String text) {
        return find(mActivity.getWindow().getDecorView(), text);
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The drawable resource the row's icon shows. */
    int iconOf(String name) {
        return shadowOf(icon(name).getCompoundDrawables()[2]).getCreatedFromResId();
    }
}
