/*
 * Plays videos picked from the Videos list and checks VideoPlayFragment: the data source and state
 * of its static mediaPlayer, the progress view, the details under the player, full screen, errors
 * from the key request or the catalog, and the favourite star. playable registers a source with
 * ShadowMediaPlayer so that its preparation succeeds after 100 ms, and tests then wait for the
 * progress view to hide. Online videos play from the catalog URL in STREAM, downloaded ones from
 * the path written under downloadvideos. The store keeps the account id and policy key that
 * streaming needs, and one test redirects the mm.server.url property and restores it in finally.
 */
package com.mm.veterinary.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.veterinary.R;
import com.mm.veterinary.ui.medicalTopics.TopicsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.Collections;

/**
 * The player opened from a row of the Videos list: streamed from the catalog or played from
 * downloadvideos, its details, full screen, catalog errors and the favourite star.
 */
public class VideoPlayFragmentTest extends VideoTestCase {
    /**
     * The _lo MP4 of video 5550001; both streaming tests register this URL as playable.
     */
    private static final String STREAM = "https://localhost:8080/media/videos/5550001_lo.mp4";

    @Test
    public void onlineVideoStreamsItsSmallestMp4WithTheFetchedKey() {
        openVideos();
        expandAll();
        // Registered before the tap, so that the player's prepare finds the source.
        playable(STREAM);
        click(row(HEARTWORM));
        assertTrue(topFragment() instanceof VideoPlayFragment);
        assertEquals(HEARTWORM, toolbarTitle());
        // The progress view shows from the tap until the player is prepared.
        assertEquals(View.VISIBLE, onTop(R.id.progress).getVisibility());
        waitFor("the video to be prepared", () -> onTop(R.id.progress).getVisibility() == View.GONE);
        // the smaller of the two MP4s, asked for over https
        assertEquals(DataSource.toDataSource(mActivity, Uri.parse(STREAM)), shadowOf(VideoPlayFragment.mediaPlayer).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(VideoPlayFragment.mediaPlayer).getState());
        // The first playback fetched and stored both the account id and the key.
        assertEquals("6001", store().getString("videoAccId"));
        assertEquals("vet-policy-key-1", store().getString("videoPolicyKey"));
    }

    @Test
    public void refusedPolicyKeyIsClearedAndFetchedAgain() {
        store().setString("videoAccId", "6001");
        // This key is refused, and after playback it is replaced by the fetched one.
        store().setString("videoPolicyKey", "old-key");
        openVideos();
        expandAll();
        playable(STREAM);
        click(row(HEARTWORM));
        waitFor("the video to be prepared", () -> onTop(R.id.progress).getVisibility() == View.GONE);
        assertEquals("vet-policy-key-1", store().getString("videoPolicyKey"));
    }

    @Test
    public void downloadedVideoPlaysFromDownloadvideosWithoutNetwork() throws Exception {
        // The written file makes the row a downloaded one, and its absolute path is the source the
        // player must use.
        String path = write(videoFile(THYROID)).getAbsolutePath();
        // a call that the player's state does not allow fails the test: the screen resumes while
        // the file is being prepared
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        startApp();
        // The network is cut after start, so the video must play from the file alone.
        setOnline(false);
        click(mActivity.findViewById(R.id.nav_videos));
        expandAll();
        playable(path);
        click(row(THYROID));
        waitFor("the video to be prepared", () -> onTop(R.id.progress).getVisibility() == View.GONE);
        assertEquals(DataSource.toDataSource(mActivity, Uri.parse(path)), shadowOf(VideoPlayFragment.mediaPlayer).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(VideoPlayFragment.mediaPlayer).getState());
    }

    @Test
    public void aKeyAnswerWithoutBodyToastsAndHidesTheProgress() {
        // the key API answers 404
        System.setProperty("mm.server.url", SERVER + "absent/");
        try {
            openVideos();
            expandAll();
            click(row(TUBE));
            waitFor("the toast", () -> ShadowToast.getTextOfLatestToast() != null);
            // Only the start is compared, because the toast goes on with more text.
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("We could not process your request now."));
            assertEquals(View.GONE, onTop(R.id.progress).getVisibility());
        } finally {
            // Restored in finally, so later tests reach the server again even when an assertion
            // fails.
            System.setProperty("mm.server.url", SERVER);
        }
    }

    @Test
    public void onlineVideoWithoutNetworkShowsTheErrorPage() {
        // the list opened offline shows its own error page
        startApp();
        setOnline(false);
        click(mActivity.findViewById(R.id.nav_videos));
        expandAll();
        click(row(TUBE));
        // No player is opened; the list stays on top with its error page.
        assertTrue(topFragment() instanceof VideoFragment);
        assertEquals(View.VISIBLE, onTop(R.id.mErrorPage).getVisibility());
        assertEquals(mActivity.getString(R.string.not_connected), ((TextView) onTop(R.id.errtextview2)).getText().toString());

        // the network lost after the list opened: the player shows it
        setOnline(true);
        click(mActivity.findViewById(R.id.nav_videos));
        expandAll();
        // Going offline only after the list was built lets the row open the player, which then
        // shows the error page itself.
        setOnline(false);
        click(row(TUBE));
        assertTrue(topFragment() instanceof VideoPlayFragment);
        assertEquals(View.VISIBLE, onTop(R.id.mErrorPage).getVisibility());
        assertEquals(mActivity.getString(R.string.not_connected), ((TextView) onTop(R.id.errtextview2)).getText().toString());
    }

    @Test
    public void playerShowsDescriptionCitationAndTopicsAndATopicTapStopsPlayback() throws Exception {
        playDownloaded(HEARTWORM);
        // Trimmed, so whitespace around the shown description does not matter.
        assertEquals("Blood is drawn from the cephalic vein for an antigen test.", ((TextView) onTop(R.id.txt_description)).getText().toString().trim());
        assertEquals("Sample video, made up for this app.", ((TextView) onTop(R.id.mLCitationText)).getText().toString());
        // The player is kept here so that its state can be checked after the screen changes.
        MediaPlayer player = VideoPlayFragment.mediaPlayer;
        // Tapping a related topic ends the player and opens TopicsFragment titled with that topic.
        click(find(onTop(R.id.location_listview), "Feline Hyperthyroidism"));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertTrue(topFragment() instanceof TopicsFragment);
        assertEquals("Feline Hyperthyroidism", toolbarTitle());
    }

    @Test
    public void fullScreenButtonHidesDescriptionAndBarsThenShowsThem() throws Exception {
        playDownloaded(HEARTWORM);
        // Full screen hides these three: the details, the bottom bar and the activity's toolbar.
        View[] hidden = {onTop(R.id.desc_layout), onTop(R.id.mCommonBottomBar), mActivity.findViewById(R.id.toolbar)};
        TextView button = onTop(R.id.mediacontroller_fullscreen);
        click(button);
        for (View view : hidden) {
            assertEquals(View.GONE, view.getVisibility());
        }
        // The button's label switches to exit_full_screen.
        assertEquals(mActivity.getString(R.string.exit_full_screen), button.getText().toString());
        // paused, the Back key leaves full view too, and the label follows
        click(onTop(R.id.mediacontroller_pause));
        // Once paused, the pause button's label becomes play.
        assertEquals(mActivity.getString(R.string.play), ((TextView) onTop(R.id.mediacontroller_pause)).getText().toString());
        topFragment().getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The label is updated asynchronously, so the test waits for it before checking the views.
        waitFor("the label", () -> mActivity.getString(R.string.full_screen).contentEquals(button.getText()));
        for (View view : hidden) {
            assertEquals(View.VISIBLE, view.getVisibility());
        }
    }

    @Test
    public void unknownVideoToastsAndClosesThePlayer() {
        openVideos();
        expandAll();
        click(row(GUT_SOUNDS));
        // a throw in the catalog's error callback would end the test here
        waitFor("the player to close", () -> ShadowToast.getTextOfLatestToast() != null && topFragment() instanceof VideoFragment);
        // The toast joins videoTxt, the video name and notAvailableInServer with spaces.
        assertEquals(mActivity.getString(R.string.videoTxt) + " " + GUT_SOUNDS + " " + mActivity.getString(R.string.notAvailableInServer),
                ShadowToast.getTextOfLatestToast());
        // The list is back, with the videos title and its rows shown.
        assertEquals(mActivity.getString(R.string.videos), toolbarTitle());
        assertTrue(row(TUBE).isShown());
    }

    @Test
    public void starAddsTheVideoToFavouritesAndRemovesIt() throws Exception {
        playDownloaded(HEARTWORM);
        ImageView star = onTop(R.id.mIvBmbFavorite);
        click(star);
        // One tap adds one entry to each of three parallel lists: the category name, the video
        // name and its id.
        assertEquals(Collections.singletonList(mActivity.getString(R.string.videos)), store().getListString("videosCategoryName_fav"));
        assertEquals(Collections.singletonList(HEARTWORM), store().getListString("videosTopicName_fav"));
        assertEquals(Collections.singletonList("5550001"), store().getListString("videosTopicUrl_fav"));
        assertEquals(R.drawable.favoriteactive, shadowOf(star.getDrawable()).getCreatedFromResId());
        // A second tap removes the entries from all three lists and sets the inactive star.
        click(star);
        for (String list : new String[]{"videosCategoryName_fav", "videosTopicName_fav", "videosTopicUrl_fav"}) {
            assertEquals(Collections.emptyList(), store().getListString(list));
        }
        assertEquals(R.drawable.bm_favorite_inactive, shadowOf(star.getDrawable()).getCreatedFromResId());
    }

    /** Opens a downloaded video from the list and waits until it plays. */
    private void playDownloaded(String name) throws Exception {
        String path = write(videoFile(name)).getAbsolutePath();
        openVideos();
        expandAll();
        // The local path is registered, so the downloaded file is the source that gets prepared.
        playable(path);
        click(row(name));
        waitFor("the video to be prepared", () -> onTop(R.id.progress).getVisibility() == View.GONE);
    }
}
