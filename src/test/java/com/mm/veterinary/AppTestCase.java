package com.mm.veterinary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.mm.veterinary.constants.Constants;
import com.mm.veterinary.ui.favorites.FavResourcesFragment;
import com.mm.veterinary.ui.home.HomeActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.UrlConnectionDownloader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ResponseCache;
import java.io.IOException;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Starts the app from HomeActivity under Robolectric, with the stand-in server of stubs/server on
 * this machine (port 8080, where the shipped content's media URLs point) and mm.server.url set to it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static final String SERVER = "http://localhost:8080/";
    private static boolean sServerStarted;

    protected ActivityController<HomeActivity> mController;
    protected HomeActivity mActivity;

    @BeforeClass
    public static void startServer() throws IOException {
        if (!sServerStarted) {
            try {
                StandInServer.start(8080, new File("stubs/server/data"));
            } catch (BindException e) {
                // already running on this machine (the start command's server)
            }
            sServerStarted = true;
        }
        System.setProperty("mm.server.url", SERVER);
    }

    /**
     * Static state of the app survives from one test to the next in this JVM: start each test
     * as a new start of the app.
     */
    @Before
    public void resetAppState() {
        Constants.isAppLoaded = false;
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        FavResourcesFragment.setBundle(null);
        // Picasso's singleton and its HTTP cache keep the folders of the test that created them
        try {
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
            Field cache = UrlConnectionDownloader.class.getDeclaredField("cache");
            cache.setAccessible(true);
            cache.set(null, null);
            ResponseCache.setDefault(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected HomeActivity startApp() {
        mController = Robolectric.buildActivity(HomeActivity.class).setup();
        mActivity = mController.get();
        idle();
        return mActivity;
    }

    /**
     * Puts an item first in a list of the content's Json folder, the copy the app reads.
     */
    protected void addToJson(String name, String item) throws IOException {
        Path json = new File(mActivity.getFilesDir(), "MMVetProfessionalVersion/Json/" + name).toPath();
        String text = new String(Files.readAllBytes(json), StandardCharsets.UTF_8);
        Files.write(json, text.replaceFirst("\\[", "[" + item + ",").getBytes(StandardCharsets.UTF_8));
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper, in real and fake time, until the condition holds (background threads
     * of the app post their results there).
     */
    protected void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    protected void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * A view of the screen on top.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T onTop(int id) {
        return (T) topFragment().getView().findViewById(id);
    }

    protected Fragment topFragment() {
        Fragment top = null;
        android.app.FragmentManager fm = mActivity.getFragmentManager();
        View container = mActivity.findViewById(R.id.container_fragment);
        // the last added fragment whose view is in the container
        for (Fragment f : fm.getFragments()) {
            if (f.isAdded() && f.getView() != null && f.getView().getParent() == container) {
                top = f;
            }
        }
        return top;
    }

    protected String toolbarTitle() {
        return ((TextView) mActivity.findViewById(R.id.toolbartext)).getText().toString();
    }

    /**
     * The groups of an expandable list, in order, with the titles (R.id.lblListItem) of their rows.
     */
    protected Map<String, List<String>> listRows(ExpandableListView list) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        Map<String, List<String>> rows = new LinkedHashMap<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            List<String> titles = new ArrayList<>();
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                View row = adapter.getChildView(g, c, false, null, list);
                titles.add(((TextView) row.findViewById(R.id.lblListItem)).getText().toString());
            }
            rows.put(adapter.getGroup(g).toString(), titles);
        }
        return rows;
    }

    /**
     * Taps a row of an expandable list, opening its group first when it is closed.
     */
    protected void tapRow(ExpandableListView list, String group, String title) {
        Map<String, List<String>> rows = listRows(list);
        int g = new ArrayList<>(rows.keySet()).indexOf(group);
        int c = rows.get(group).indexOf(title);
        if (!list.isGroupExpanded(g)) {
            list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), g);
        }
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), c);
        idle();
    }
}
