/*
 * Drives the Settings screen of HomeActivity and checks its dark-mode switch and its two image
 * choices. The checks run against StorageUtil's stored keys, the content folder under the app's
 * files directory, toasts and started activities. Each test starts the app through openSettings,
 * seeds keys such as ImageDefault and "Images Downloaded." directly, taps a control and asserts
 * the resulting state. Image tests wait with waitFor because the app's network calls answer on
 * other threads. Tests that point mm.server.url elsewhere rely on restoreServer to put the shared
 * address back, and offline() removes the active network from Robolectric's ConnectivityManager
 * shadow.
 */
package com.mm.veterinary.ui.Setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;

import com.mm.veterinary.AppTestCase;
import com.mm.veterinary.R;
import com.mm.veterinary.ui.DownloadActivity;
import com.mm.veterinary.ui.home.HomeActivity;
import com.mm.veterinary.ui.resources.ResourceImageDetail;
import com.mm.veterinary.utils.StorageUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpServer;
import standin.StandInServer;

/**
 * The three jobs of Settings (dark mode, images online only, images on the device).
 */
public class SettingFragmentTest extends AppTestCase {
    /**
     * A path under both the content folder and the server's data folder, so a downloaded file can
     * be compared byte for byte with its source.
     */
    private static final String IMAGES = "~/media/manual/veterinary/images";

    @Test
    public void darkModeSwitchRecreatesOnSettingsInNightModeAndSurvivesRestart() {
        openSettings();
        HomeActivity before = mActivity;
        click(onTop(R.id.switch_darkmode_setting));
        // Toggling the switch recreates the activity, so the controller hands back a new
        // HomeActivity that the later lookups must use.
        mActivity = mController.get();
        assertNotSame(before, mActivity);
        assertTrue(store().getBoolean("dark_mode_enabled"));
        assertNightSettings(true);

        // a new start of the app applies the stored flag
        mController.pause().stop().destroy();
        // @Before ran only once for this test; calling it again clears the static night mode, so
        // the check below proves the new start restored it from the stored flag.
        resetAppState();
        startApp();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        click(mActivity.findViewById(R.id.nav_settings));
        assertNightSettings(true);

        click(onTop(R.id.switch_darkmode_setting));
        mActivity = mController.get();
        assertFalse(store().getBoolean("dark_mode_enabled"));
        assertNightSettings(false);
    }

    @Test
    public void imagesOnlineProceedTellsServerDeletesImagesAndWritesAppDetail() throws Exception {
        // a server of this test's own, whose record of the options can be read
        HttpServer server = StandInServer.start(0, new File("stubs/server/data"));
        // Port 0 lets the system pick a free port, so the app is pointed at this server's actual
        // port instead of the shared one on 8080.
        System.setProperty("mm.server.url", "http://localhost:" + server.getAddress().getPort() + "/");
        try {
            // A static record, so entries left by earlier tests are cleared first.
            StandInServer.USER_OPTIONS.clear();
            openSettings();
            // Seeds the state of a device that already holds images; the current choice also
            // decides which dialog the images button offers, here the one for images online.
            store().setString("ImageDefault", "ImagesOnDevice");
            store().setBoolean("Images Downloaded.", true);
            File images = downloadedImage().getParentFile();
            AlertDialog dialog = tapImagesButton(R.string.image_online_Info_txt);
            // the user leaves the screen before the server answers
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            click(mActivity.findViewById(R.id.nav_resources));
            waitFor("the server's answer", () -> store().getString("ImageDefault").equals("ImagesOnline"));
            assertTrue(StandInServer.USER_OPTIONS.containsValue("Min"));
            assertFalse(images.exists());
            assertFalse(store().getBoolean("Images Downloaded."));
            // The content script is rewritten to the minimal option the server was told.
            assertEquals("var appDetail = \"Min\"", read(new File(content(), "customscript/appdetail.js")));
            assertEquals(mActivity.getString(R.string.images_online_status_text), ShadowToast.getTextOfLatestToast());
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void imagesOnlineCancelOrFailedCallChangeNothingAndOfflineSwitchesWithoutCall() throws Exception {
        openSettings();
        store().setString("ImageDefault", "ImagesFigureOnly");
        store().setBoolean("Images Downloaded.", true);
        File image = downloadedImage();

        click(tapImagesButton(R.string.image_online_Info_txt).getButton(AlertDialog.BUTTON_NEGATIVE));
        // no server answers, and the user has left the screen
        System.setProperty("mm.server.url", "http://localhost:1/");
        tapImagesButton(R.string.image_online_Info_txt).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        click(mActivity.findViewById(R.id.nav_resources));
        // The failure toast comes from another thread, so the looper is run until one exists.
        waitFor("the failure toast", () -> ShadowToast.getTextOfLatestToast() != null);
        click(mActivity.findViewById(R.id.nav_settings));
        // Checked after returning to Settings; the seeded files and keys below must be untouched
        // by the failed call.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("We could not process your request now."));
        assertTrue(image.exists());
        assertEquals("ImagesFigureOnly", store().getString("ImageDefault"));
        assertTrue(store().getBoolean("Images Downloaded."));
        assertFalse(new File(content(), "customscript/appdetail.js").exists());

        // Without a network, Proceed switches locally with no call and still deletes the images
        // and writes appdetail.js.
        offline();
        click(tapImagesButton(R.string.image_online_Info_txt).getButton(AlertDialog.BUTTON_POSITIVE));
        assertFalse(image.exists());
        assertEquals("ImagesOnline", store().getString("ImageDefault"));
        assertFalse(store().getBoolean("Images Downloaded."));
        assertEquals("var appDetail = \"Min\"", read(new File(content(), "customscript/appdetail.js")));
        assertEquals(mActivity.getString(R.string.images_online_status_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadStoresEveryImageAndFigureAndTheDetailShowsItFromTheDevice() throws Exception {
        openSettings();
        store().setString("ImageDefault", "ImagesOnline");
        // With ImageDefault at ImagesOnline, the same button offers the download instead.
        AlertDialog ask = tapImagesButton(R.string.image_on_device_info_txt);
        // the dialog says what Proceed does
        assertTrue(((TextView) ask.findViewById(android.R.id.message)).getText().toString().contains("Download all images"));
        click(ask.getButton(AlertDialog.BUTTON_POSITIVE));
        // Proceed finishes HomeActivity and hands the work to DownloadActivity through the started
        // intent.
        assertTrue(mActivity.isFinishing());
        Intent download = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), download.getComponent().getClassName());

        DownloadActivity downloader = runDownload(download);
        assertEquals(HomeActivity.class.getName(), shadowOf(downloader).getNextStartedActivity().getComponent().getClassName());
        // Each expected image or figure must match the server's file byte for byte.
        for (String name : new String[]{"heartworm", "thyroid", "equine_abdomen", "fluid_flow", "dental_chart"}) {
            String path = IMAGES + "/" + name + ".png";
            assertArrayEquals(path, Files.readAllBytes(new File("stubs/server/data", path).toPath()),
                    Files.readAllBytes(new File(content(), path).toPath()));
        }
        assertEquals("ImagesFigureOnly", store().getString("ImageDefault"));
        assertTrue(store().getBoolean("Images Downloaded."));

        // back in the app without a connection, an image shows from the device
        startApp();
        offline();
        click(onTop(R.id.mTvFrImages));
        tapRow(onTop(R.id.mIrlListView), "Cat", "Heartworm Life Cycle");
        assertTrue(topFragment() instanceof ResourceImageDetail);
        assertEquals("Heartworm Life Cycle", toolbarTitle());
        ImageView picture = onTop(R.id.ivRidImage);
        // The picture may arrive after later looper work, so the check is repeated until the view
        // holds a bitmap of the expected width.
        waitFor("the picture", () -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 16);
    }

    @Test
    public void aFailedDownloadKeepsOnlineModeAndOfflineProceedOnlyToasts() throws Exception {
        openSettings();
        store().setString("ImageDefault", "ImagesOnline");
        // a figure the server does not have
        File json = new File(content(), "Json/figures.json");
        // Renames one figure so its request finds nothing on the server and the download fails.
        Files.write(json.toPath(), read(json).replace("dental_chart.png", "missing.png").getBytes(StandardCharsets.UTF_8));
        click(tapImagesButton(R.string.image_on_device_info_txt).getButton(AlertDialog.BUTTON_POSITIVE));
        DownloadActivity downloader = runDownload(shadowOf(mActivity).getNextStartedActivity());
        assertEquals(HomeActivity.class.getName(), shadowOf(downloader).getNextStartedActivity().getComponent().getClassName());
        // A failed download still returns to HomeActivity, with a toast, and keeps the online
        // choice.
        assertEquals(mActivity.getString(R.string.downloadFailed), ShadowToast.getTextOfLatestToast());
        assertEquals("ImagesOnline", store().getString("ImageDefault"));
        assertFalse(store().getBoolean("Images Downloaded."));

        openSettings();
        offline();
        // Offline, Proceed only asks for a connection: no activity starts and the keys stay as
        // they were.
        click(tapImagesButton(R.string.image_on_device_info_txt).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(mActivity.getString(R.string.turnOnInternet), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mActivity).getNextStartedActivity());
        assertEquals("ImagesOnline", store().getString("ImageDefault"));
        assertFalse(store().getBoolean("Images Downloaded."));
    }

    @After
    public void restoreServer() {
        System.setProperty("mm.server.url", SERVER);
    }

    private void openSettings() {
        startApp();
        click(mActivity.findViewById(R.id.nav_settings));
    }

    private StorageUtil store() {
        // Resolves to the instance for the app's application context, which uses the preferences
        // file the app reads and writes.
        return StorageUtil.getInstance(mActivity);
    }

    private File content() {
        return new File(mActivity.getFilesDir(), "MMVetProfessionalVersion");
    }

    /** An image as a former download left it in the content folder. */
    private File downloadedImage() throws Exception {
        File image = new File(content(), IMAGES + "/heartworm.png");
        image.getParentFile().mkdirs();
        Files.write(image.toPath(), new byte[]{1});
        return image;
    }

    private AlertDialog tapImagesButton(int message) {
        click(onTop(R.id.set_image_download));
        // The dialog's message names which choice is offered, so a wrong ImageDefault fails here
        // rather than later.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(mActivity.getString(message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    private DownloadActivity runDownload(Intent intent) {
        // The download runs in its own controller built from the captured intent, and the test
        // waits until the activity finishes itself.
        ActivityController<DownloadActivity> controller = Robolectric.buildActivity(DownloadActivity.class, intent).setup();
        waitFor("the download", () -> controller.get().isFinishing());
        return controller.get();
    }

    private void offline() {
        ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the app is made to see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    private void assertNightSettings(boolean night) {
        assertEquals(night, (mActivity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES);
        assertEquals(mActivity.getString(R.string.settings), toolbarTitle());
        assertEquals(night, ((SwitchCompat) onTop(R.id.switch_darkmode_setting)).isChecked());
        assertEquals(night ? R.drawable.sun_orange_darkmode : R.drawable.moon_new,
                shadowOf(((ImageView) onTop(R.id.setting_darkbutton)).getDrawable()).getCreatedFromResId());
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
