/*
 * Robolectric tests for the audio list and the player page it opens. A create listener, installed
 * before each test, collects the shadow of every MediaPlayer the app builds, so tests can check
 * its data source and state, and an empty collection shows no player was made. Before a tap,
 * copyOf registers the expected Temp copy as playable with the shadow player; the tap copies the
 * shipped file there and the detail page plays that copy. The tests cover grouping, the play/pause
 * button, stopping on leave, Next, and the two failure paths.
 */
package com.mm.veterinary.ui.resources;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowMediaPlayer.State.END;
import static org.robolectric.shadows.ShadowMediaPlayer.State.PAUSED;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;

import android.app.Dialog;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mm.veterinary.AppTestCase;
import com.mm.veterinary.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Audio, opened from Resources: the list of audio.json, and playing an item from its copy under
 * the external files' Temp folder.
 */
public class ResourceAudioFragmentTest extends AppTestCase {
    /**
     * Expected rows; Normal Heart Sounds is under both Cat and Dog, and the by-name choice is
     * expected to give the same map.
     */
    private static final String GROUPS = "{Cat=[Normal Heart Sounds, Purring Over the Chest], Cattle=[Rumen Contractions], "
            + "Dog=[Normal Heart Sounds], Horse=[Gut Sounds, Right Flank]}";
    /**
     * Filled in creation order, so the last entry is the player created most recently.
     */
    private final List<ShadowMediaPlayer> mPlayers = new ArrayList<>();

    @Before
    public void recordPlayers() {
        // Set before each test so every player the app creates during it is recorded.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayers.add(shadow));
    }

    private ExpandableListView openAudio() {
        startApp();
        click(mActivity.findViewById(R.id.mTvFrAudio));
        assertTrue(topFragment() instanceof ResourceAudioFragment);
        assertEquals("Audio", toolbarTitle());
        return onTop(R.id.mIalListView);
    }

    /**
     * Where a tap copies the shipped file, registered with the player's shadow as playable.
     */
    private File copyOf(String name) {
        // Mirrors the shipped file's path, with Temp under the external files folder in place of
        // the MMVetProfessionalVersion folder.
        File copy = new File(mActivity.getExternalFilesDir(null), "Temp/~/media/audio/" + name);
        // MediaInfo of 60000 ms duration and 0 ms preparation delay, so the shadow player can
        // prepare and start from this path at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(copy.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        return copy;
    }

    private ShadowMediaPlayer lastPlayer() {
        // Throws if no player has been created yet.
        return mPlayers.get(mPlayers.size() - 1);
    }

    @Test
    public void audioListsItemsBySectionAndByNameWithATwoSectionItemUnderBoth() {
        ExpandableListView list = openAudio();
        assertEquals(GROUPS, listRows(list).toString());
        // By section the groups start collapsed.
        assertFalse(list.isGroupExpanded(0));

        Spinner spinner = onTop(R.id.tvTitle);
        // Index 1 is the by-name choice; the map is unchanged, and the two-section item stays
        // under both.
        spinner.setSelection(1);
        idle();
        assertEquals("By name", spinner.getSelectedItem());
        assertEquals(GROUPS, listRows(list).toString());
        // by name every group is shown open
        assertTrue(list.isGroupExpanded(0));
    }

    @Test
    public void tappingAnMp3CopiesItToTempAndPlaysTheCopyWithAPlayPauseButton() throws IOException {
        ExpandableListView list = openAudio();
        File copy = copyOf("heart.mp3");
        // The tap copies heart.mp3 to the path copyOf returned, opens the detail page and starts
        // playing.
        tapRow(list, "Dog", "Normal Heart Sounds");

        assertTrue(topFragment() instanceof ResourceAudioDetailFragment);
        assertEquals("Normal Heart Sounds", toolbarTitle());
        assertEquals("Two clear sounds at a resting rate.", ((TextView) onTop(R.id.mAudioDescription)).getText().toString());
        File shipped = new File(mActivity.getFilesDir(), "MMVetProfessionalVersion/~/media/audio/heart.mp3");
        // Equal bytes show the copy came from the shipped file under the content folder's
        // ~/media/audio.
        assertArrayEquals(Files.readAllBytes(shipped.toPath()), Files.readAllBytes(copy.toPath()));
        ShadowMediaPlayer player = lastPlayer();
        assertEquals(DataSource.toDataSource(copy.getAbsolutePath()), player.getDataSource());
        // Playback starts without a tap, so the button first reads Pause.
        assertEquals(STARTED, player.getState());

        Button play = onTop(R.id.mAudioPlayButton);
        assertEquals("Pause", play.getText().toString());
        // Each tap toggles the same player between paused and started and flips the label.
        click(play);
        assertEquals(PAUSED, player.getState());
        assertEquals("Play", play.getText().toString());
        click(play);
        assertEquals(STARTED, player.getState());

        // leaving stops and releases the player
        click(onTop(R.id.mIvBmbPrevious));
        assertEquals(END, player.getState());
        assertTrue(topFragment() instanceof ResourceAudioFragment);
        assertEquals("Audio", toolbarTitle());
    }

    @Test
    public void nextReopensTheItemPlayedLast() {
        ExpandableListView list = openAudio();
        copyOf("heart.mp3");
        // Both copies are registered because both items are played in turn; gut.mp4's copy is kept
        // to check the reopened source.
        File gut = copyOf("gut.mp4");
        tapRow(list, "Cat", "Normal Heart Sounds");
        click(onTop(R.id.mIvBmbPrevious));
        tapRow(list, "Horse", "Gut Sounds, Right Flank");
        click(onTop(R.id.mIvBmbPrevious));

        // Next reopens the item played last, so the newest player must be playing the gut.mp4
        // copy.
        click(onTop(R.id.mIvBmbNext));
        assertTrue(topFragment() instanceof ResourceAudioDetailFragment);
        assertEquals("Gut Sounds, Right Flank", toolbarTitle());
        assertEquals(DataSource.toDataSource(gut.getAbsolutePath()), lastPlayer().getDataSource());
        assertEquals(STARTED, lastPlayer().getState());
    }

    @Test
    public void anotherExtensionCannotPlayAndAMissingFileIsNotFound() {
        ExpandableListView list = openAudio();
        // This item's file has an extension the page cannot play, so an alert titled unableToPlay
        // shows in place of the detail page.
        tapRow(list, "Cat", "Purring Over the Chest");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(mActivity.getString(R.string.unableToPlay),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        dialog.dismiss();

        // No copyOf here; this item's file is missing, which gives a fileNotFound toast.
        tapRow(list, "Cattle", "Rumen Contractions");
        assertEquals(mActivity.getString(R.string.fileNotFound), ShadowToast.getTextOfLatestToast());
        // neither opened a player
        assertTrue(topFragment() instanceof ResourceAudioFragment);
        assertTrue(mPlayers.isEmpty());
    }
}
