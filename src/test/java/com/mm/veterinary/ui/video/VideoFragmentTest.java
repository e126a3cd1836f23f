/*
 * Drives the Videos list through the base class's helpers and checks what the screen, the store
 * and DownloadManager show afterwards. Each test starts the app, opens the Videos tab and expands
 * every group. It then taps rows or icons, or uses the long-press selection, and waits with
 * waitFor for work the app finishes off the main thread. Downloads are watched through
 * Robolectric's DownloadManager shadow, which @Config replaces with ShadowDownloads so that the
 * app's poll can read byte counts and an unknown total. A test moves a download forward by setting
 * the status and sizes on its shadow request, and several tests seed or check the video account id
 * and policy key kept in the store.
 */
package com.mm.veterinary.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.Spinner;

import com.mm.veterinary.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The Videos list: grouping, download through DownloadManager, delete, and the long-press
 * selection.
 */
@Config(shadows = VideoFragmentTest.ShadowDownloads.class)
public class VideoFragmentTest extends VideoTestCase {

    @Test
    public void listGroupsBySectionAndByNameAndMarksDownloadedVideos() throws Exception {
        // The file is written before start, so HEARTWORM counts as downloaded; the delete icon
        // checked below depends on it.
        write(videoFile(HEARTWORM));
        startApp();
        // a video without tags is in no group (by name)
        addToJson("video.json", "{\"videoId\": \"5550002\", \"name\": \"Untagged\"}");
        // The tab is opened only after video.json has gained the entry, so the list built on
        // opening reads it.
        click(mActivity.findViewById(R.id.nav_videos));
        expandAll();
        // the video tagged Dog|Cat is listed under both sections
        assertEquals("Cat: " + HEARTWORM + ", " + THYROID + "; Dog: " + HEARTWORM + "; Horse: " + TUBE + ", " + GUT_SOUNDS + "; Sheep: " + SHEEP, shown());
        assertEquals(R.drawable.delete, iconOf(HEARTWORM));
        assertEquals(R.drawable.download_black, iconOf(THYROID));

        ((Spinner) mActivity.findViewById(R.id.tvTitle)).setSelection(1);
        // Lets the list rebuild before shown() reads its rows.
        idle();
        // In this grouping the tag string "Dog|Cat" is a group of its own, so HEARTWORM appears
        // once instead of under both Cat and Dog.
        assertEquals("Cat: " + THYROID + "; Dog|Cat: " + HEARTWORM + "; Horse: " + TUBE + ", " + GUT_SOUNDS + "; Sheep: " + SHEEP, shown());
        assertEquals(R.drawable.delete, iconOf(HEARTWORM));
    }

    @Test
    public void downloadIconFetchesTheSmallestMp4IntoDownloadvideos() throws Exception {
        // a key the server refuses: it is fetched again
        store().setString("videoAccId", "6001");
        // This key is refused, and the assertion after the enqueue checks that it was replaced by
        // "vet-policy-key-1".
        store().setString("videoPolicyKey", "old-key");
        openVideos();
        expandAll();
        // The lookup and the enqueue run off the main thread, so the next step polls the request
        // count instead of asserting at once.
        click(icon(HEARTWORM));
        DownloadManager manager = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
        waitFor("the download to be enqueued", () -> shadowOf(manager).getRequestCount() == 1);
        Cursor cursor = manager.query(new DownloadManager.Query());
        cursor.moveToFirst();
        // The id read from the cursor is needed twice: to reach the shadow request, and later for
        // the completion broadcast.
        long id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(id));
        assertEquals("https://localhost:8080/media/videos/5550001_lo.mp4", request.getUri().toString());
        // The download lands under the external files folder and is only moved into downloadvideos
        // afterwards, as the two exists checks after the broadcast show.
        File external = new File(mActivity.getExternalFilesDir(null), "MMVetProfessionalVersion/Videos/Heartworm Test Drawing Blood.mp4");
        assertEquals(Uri.fromFile(external), request.getDestination());
        assertEquals("vet-policy-key-1", store().getString("videoPolicyKey"));

        // The progress dialog shown by the download task is the latest alert dialog.
        ProgressDialog progress = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(progress.isShowing());
        waitFor("the dialog to name the video", () -> HEARTWORM.equals(shadowOf(progress).getMessage()));
        request.setTotalSize(200);
        request.setBytesSoFar(50);
        // 50 of 200 bytes gives 50 * 100 / 200 = 25 as the dialog's progress.
        waitFor("the progress", () -> progress.getProgress() == 25);

        // DownloadManager writes the file, reports success, then tells the app
        write(external);
        request.setBytesSoFar(200);
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // A successful status ends the poll, and that dismisses the progress dialog.
        waitFor("the download to end", () -> !progress.isShowing());
        assertEquals(mActivity.getString(R.string.downloadComplete), message(ShadowDialog.getLatestDialog()));
        // The broadcast carries the id of this download; the file is moved only after it, not on
        // the status alone.
        mActivity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
        assertTrue(videoFile(HEARTWORM).exists());
        assertFalse(external.exists());
        // listed once the file is moved
        assertEquals("var downloadedVideos = [\"Heartworm Test Drawing Blood\"]", read(videoJs()));
        // The thumbnail is written asynchronously, so the test waits until it has content.
        waitFor("the thumbnail", () -> appFile("imagethumbnails/Heartworm Test Drawing Blood.jpg").length() > 0);
        assertEquals(R.drawable.delete, iconOf(HEARTWORM));
    }

    @Test
    public void deleteAsksFirstThenRemovesTheVideoAndItsThumbnail() throws Exception {
        File thyroid = write(videoFile(THYROID));
        // The thumbnail's name is the video name with punctuation removed, the same rule videoFile
        // applies.
        File thumbnail = write(appFile("imagethumbnails/Palpating the Thyroid Cat.jpg"));
        File tube = write(videoFile(TUBE));
        openVideos();
        expandAll();

        // On a downloaded row the icon asks before deleting instead of downloading.
        click(icon(THYROID));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(mActivity.getString(R.string.wouldYouLikeToDelete), message(ask));
        // Nothing is removed before the answer.
        assertTrue(thyroid.exists());
        // button1 is the dialog's positive button.
        click(ask.findViewById(android.R.id.button1));
        assertFalse(thyroid.exists());
        assertFalse(thumbnail.exists());
        assertEquals(mActivity.getString(R.string.videoDeleted), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.download_black, iconOf(THYROID));
        // videodetail.js is rewritten to list only the video still downloaded.
        assertEquals("var downloadedVideos = [\"Passing a Nasogastric Tube\"]", read(videoJs()));

        // the last one deleted: no list of downloaded videos any more
        click(icon(TUBE));
        click(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
        assertFalse(tube.exists());
        assertFalse(videoJs().exists());
    }

    @Test
    public void longPressSelectsVideosAndTheDownloadItemFetchesThem() throws Exception {
        write(videoFile(THYROID));
        openVideos();
        expandAll();
        // The key fetched when the list opens must be stored before the selection starts; a
        // non-empty key marks it done.
        waitFor("the video key", () -> !store().getString("videoPolicyKey").isEmpty());
        String download = mActivity.getString(R.string.download);
        row(GUT_SOUNDS).performLongClick();
        idle();
        // A long press enters selection mode: the toolbar is hidden and a count of selected rows
        // is shown.
        assertEquals(View.GONE, mActivity.findViewById(R.id.toolbar).getVisibility());
        assertNotNull(find("1 " + mActivity.getString(R.string.selected)));
        // a downloaded video cannot be selected
        click(row(THYROID));
        assertEquals(mActivity.getString(R.string.alreadyDownloaded), ShadowToast.getTextOfLatestToast());
        // The refused tap leaves the count at 1.
        assertNotNull(find("1 " + mActivity.getString(R.string.selected)));
        // the catalog does not know this one: nothing is fetched, and the app goes on
        click(find(download));
        // Tapping Download leaves selection mode at once, before the lookup answers.
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.toolbar).getVisibility());
        // The progress overlay hides once the catalog has answered for the unknown video.
        waitFor("the catalog's answer", () -> mActivity.findViewById(R.id.pBarLayout).getVisibility() == View.GONE);

        row(HEARTWORM).performLongClick();
        click(row(TUBE));
        assertNotNull(find("2 " + mActivity.getString(R.string.selected)));
        click(find(download));
        DownloadManager manager = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Downloads from a selection run one at a time, so the tap enqueues only the first.
        waitFor("the first download to be enqueued", () -> shadowOf(manager).getRequestCount() == 1);
        // the first fails: its poll ends, its partial file is deleted and the second starts
        ShadowDownloadManager.ShadowRequest first = requests(manager).get(0);
        // Bytes are put at the first request's destination so that their removal on failure can be
        // checked.
        File partial = write(new File(first.getDestination().getPath()));
        first.setStatus(DownloadManager.STATUS_FAILED);
        // The second request appears only after the first has failed.
        waitFor("the second download to be enqueued", () -> shadowOf(manager).getRequestCount() == 2);
        assertFalse(partial.exists());
        ProgressDialog progress = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Cancel once the second is polled, that is once the app holds its id too
        for (ShadowDownloadManager.ShadowRequest request : requests(manager)) {
            request.setTotalSize(200);
            // Both requests get 100 of 200 bytes; the first is already over, so only the second's
            // poll moves the bar to 50.
            request.setBytesSoFar(100);
        }
        waitFor("the second download's progress", () -> progress.getProgress() == 50);
        // The neutral button cancels; it is pressed only once the app holds the second id, so both
        // downloads are removed.
        click(progress.getButton(ProgressDialog.BUTTON_NEUTRAL));
        waitFor("the downloads to be removed", () -> shadowOf(manager).getRequestCount() == 0);
        // With one download failed and one cancelled, the closing dialog shows the downloadFailed
        // text.
        assertEquals(mActivity.getString(R.string.downloadFailed), message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void withTheStoredKeysGoneTheDownloadItemLooksUpWithTheKeysItUsedLast() {
        store().setString("videoAccId", "6001");
        // These are the id and key the server hands out, so the first lookup succeeds with them.
        store().setString("videoPolicyKey", "vet-policy-key-1");
        openVideos();
        expandAll();
        String download = mActivity.getString(R.string.download);
        row(THYROID).performLongClick();
        idle();
        click(find(download));
        DownloadManager manager = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
        waitFor("the first download to be enqueued", () -> shadowOf(manager).getRequestCount() == 1);
        ProgressDialog progress = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Success ends the first download's poll.
        requests(manager).get(0).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        waitFor("the first download to end", () -> !progress.isShowing());

        // the keys cleared, as a refused key leaves them
        store().setString("videoAccId", "");
        store().setString("videoPolicyKey", "");
        row(TUBE).performLongClick();
        idle();
        click(find(download));
        waitFor("the second download to be enqueued", () -> shadowOf(manager).getRequestCount() == 2);
        // The second request carries TUBE's title, so its lookup succeeded although the store held
        // no keys.
        assertEquals(TUBE, requests(manager).get(1).getTitle().toString());
    }

    @Test
    public void aVideoWithoutMp4IsNotFetchedAndTheScreenIsFreed() throws Exception {
        // The app is started before the entry is added, so the tab opened next reads it.
        startApp();
        // the catalog has only a stream of this one
        addToJson("video.json", "{\"videoId\": \"5550004\", \"name\": \"Stream Only\", \"tags\": \"Horse\"}");
        click(mActivity.findViewById(R.id.nav_videos));
        expandAll();
        waitFor("the video key", () -> !store().getString("videoPolicyKey").isEmpty());
        // The overlay is taken before the taps, so both waits watch the same view.
        View overlay = onTop(R.id.pBarLayout);
        click(icon("Stream Only"));
        // The icon's lookup finds no MP4 and only hides the overlay.
        waitFor("the row's lookup", () -> overlay.getVisibility() == View.GONE);
        row("Stream Only").performLongClick();
        idle();
        click(find(mActivity.getString(R.string.download)));
        // The selection's lookup likewise ends with the overlay hidden.
        waitFor("the selection's lookup", () -> overlay.getVisibility() == View.GONE);
        DownloadManager manager = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Neither path enqueued a download.
        assertEquals(0, shadowOf(manager).getRequestCount());
    }

    @Test
    public void aDownloadRemovedFromTheSystemIsReportedAsFailed() {
        openVideos();
        expandAll();
        click(icon(THYROID));
        DownloadManager manager = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The enqueue happens off the main thread.
        waitFor("the download to be enqueued", () -> shadowOf(manager).getRequestCount() == 1);
        ProgressDialog progress = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
        // the poll then reads an empty cursor
        manager.remove(requests(manager).get(0).getId());
        // The empty cursor ends the poll and closes the progress dialog.
        waitFor("the download to end", () -> !progress.isShowing());
        // The case is reported with the tryAfterSometime toast.
        assertEquals(mActivity.getString(R.string.tryAfterSometime), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectionStopsAtTenVideos() {
        openVideos();
        expandAll();
        List<View> rows = new ArrayList<>();
        // Group headers have no mTvVideoName, so only video rows are collected; at least eleven
        // must be laid out for rows.get(10).
        for (int i = 0; i < list().getChildCount(); i++) {
            if (list().getChildAt(i).findViewById(R.id.mTvVideoName) != null) {
                rows.add(list().getChildAt(i));
            }
        }
        rows.get(0).performLongClick();
        // The long press selects the first row and these nine taps make ten.
        for (View row : rows.subList(1, 10)) {
            click(row);
        }
        assertNotNull(find("10 " + mActivity.getString(R.string.selected)));
        // The eleventh tap is refused with the exceedTheLimit dialog, and the count stays at 10.
        click(rows.get(10));
        assertEquals(mActivity.getString(R.string.exceedTheLimit), message(ShadowDialog.getLatestDialog()));
        assertNotNull(find("10 " + mActivity.getString(R.string.selected)));
        // a second tap deselects, and the row loses its colour
        click(rows.get(9));
        assertNotNull(find("9 " + mActivity.getString(R.string.selected)));
        // The deselected row's background is the un-select highlight colour.
        assertEquals(mActivity.getColor(R.color.text_highlight_long_click_un_select), ((ColorDrawable) rows.get(9).getBackground()).getColor());
    }

    /** The downloads DownloadManager holds, in the order of its cursor. */
    private static List<ShadowDownloadManager.ShadowRequest> requests(DownloadManager manager) {
        List<ShadowDownloadManager.ShadowRequest> requests = new ArrayList<>();
        Cursor cursor = manager.query(new DownloadManager.Query());
        // moveToNext from before the first row visits every row, and ends at once on an empty
        // cursor.
        while (cursor.moveToNext()) {
            requests.add(shadowOf(shadowOf(manager).getRequest(cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)))));
        }
        return requests;
    }

    private static File videoJs() {
        return appFile("MMVetProfessionalVersion/customscript/videodetail.js");
    }

    private static String read(File file) throws Exception {
        // The bytes are decoded as UTF-8 to compare the script's text.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Robolectric's DownloadManager, whose cursor answers getInt only for the status; here it also
     * gives the byte counts, the total being -1 until known, as the platform reports it. A query
     * takes a few milliseconds, as the platform's provider does: the app polls without a pause and
     * posts its progress at each poll.
     */
    @Implements(DownloadManager.class)
    public static class ShadowDownloads extends ShadowDownloadManager {
        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            try {
                // Each query sleeps 5 ms, as described above.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching the exception clears.
                Thread.currentThread().interrupt();
            }
            return new CursorWrapper(super.query(query)) {
                @Override
                public int getInt(int column) {
                    // The status column is passed through unchanged.
                    if (column == getColumnIndex(DownloadManager.COLUMN_STATUS)) {
                        return super.getInt(column);
                    }
                    // Other columns are read as long and narrowed to int.
                    long value = getLong(column);
                    // A total of 0 reads as -1: before setTotalSize the total is -1, and after
                    // setTotalSize(200) it is 200; a byte count of 0 stays 0.
                    return value == 0 && column == getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES) ? -1 : (int) value;
                }
            };
        }
    }
}
