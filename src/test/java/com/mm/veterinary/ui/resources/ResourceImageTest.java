/*
 * Robolectric tests for the Images and Figures lists and the ResourceImageDetail page they open:
 * grouping, the texts and image the detail shows, topic links, the on-device and offline image
 * paths, favourites and printing. Tests reach the detail through openImage, which taps the Images
 * menu entry and then a row found by its text; rows() expands every group first so all children
 * are laid out. shownImage waits until Picasso has finished loading, since the image arrives after
 * the page opens. ShadowPrinter replaces PrintManager in one test and records the job names it is
 * asked to print.
 */
package com.mm.veterinary.ui.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.veterinary.AppTestCase;
import com.mm.veterinary.ProfessionalApplication;
import com.mm.veterinary.R;
import com.mm.veterinary.ui.medicalTopics.TopicsFragment;
import com.mm.veterinary.utils.StorageUtil;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The Images and Figures lists and the image detail they open.
 */
public class ResourceImageTest extends AppTestCase {

    @Test
    @Config(qualifiers = "h1000dp") // every row on screen
    public void listsGroupBySectionOrByNameAndATapOpensTheDetail() throws Exception {
        startApp();
        // an image without a tag is in no group (by name)
        addToJson("images.json", "{\"title\": \"Untagged\"}");
        click(onTop(R.id.mTvFrImages));
        // an item tagged Dog|Cat is under both sections
        assertEquals("[Cat, Heartworm Life Cycle, Thyroid Gland Position, Dog, Heartworm Life Cycle,"
                + " Horse, Equine Abdomen, Left Side]", rows().toString());
        // Index 1 groups by whole tag, so the Dog|Cat item forms one group of its own and
        // Heartworm Life Cycle is listed once.
        Spinner spinner = onTop(R.id.tvTitle);
        spinner.setSelection(1);
        idle();
        assertEquals("[Cat, Thyroid Gland Position, Dog|Cat, Heartworm Life Cycle, Horse, Equine Abdomen, Left Side]",
                rows().toString());

        // Back returns to the Resources menu so the Figures entry can be tapped.
        mActivity.onBackPressed();
        idle();
        click(onTop(R.id.mTvFrFigures));
        assertEquals("[Cat, Fluid Therapy Flowchart, Dog, Fluid Therapy Flowchart, Canine Dental Formula]",
                rows().toString());
        // tapRow takes the first match, here the row under Cat.
        tapRow("Fluid Therapy Flowchart");
        assertTrue(topFragment() instanceof ResourceImageDetail);
        assertEquals("Fluid Therapy Flowchart", toolbarTitle());
        assertEquals("Steps from assessing dehydration to choosing a rate.", text(R.id.ivDescription));
    }

    @Test
    public void detailShowsTheServersImageItsTextsAndTopicLinks() {
        startApp();
        openImage("Heartworm Life Cycle");
        assertEquals("Heartworm Life Cycle", toolbarTitle());
        assertEquals("Heartworm Life Cycle", text(R.id.mTvTitle));
        assertEquals("Larvae pass from mosquito to host and mature in the pulmonary arteries.", text(R.id.ivDescription));
        assertEquals("Sample illustration, made up for this app.", text(R.id.mLCitationText));
        // Picasso fetches the 16x16 PNG from the stand-in server
        assertEquals(16, shownImage().getWidth());

        // Row 0 names the first linked topic; tapping row 1 opens topic vt0202 under its own
        // title.
        RecyclerView links = onTop(R.id.location_listview);
        assertEquals("Heartworm Disease", textIn(links.getChildAt(0)));
        click(links.getChildAt(1));
        assertTopic("Feline Hyperthyroidism", "vt0202");
        // Back from the topic returns to the image detail.
        mActivity.onBackPressed();
        idle();
        assertEquals("Heartworm Life Cycle", toolbarTitle());
    }

    @Test
    public void onDeviceTheImageComesFromTheContentFolder() throws IOException {
        startApp();
        // ImagesOnDevice makes the detail read the image from the content folder instead of the
        // server.
        StorageUtil.getInstance(mActivity).setString("ImageDefault", "ImagesOnDevice");
        // the file DownloadActivity would have saved, where the url's ~ part maps
        File file = new File(ProfessionalApplication.getFilesDirectory(),
                "MMVetProfessionalVersion/~/media/manual/veterinary/images/heartworm.png");
        file.getParentFile().mkdirs();
        // A 7x5 image, unlike the server's 16x16 one, shows which source was used.
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", file);
        // Being offline shows the on-device path needs no network.
        offline();
        openImage("Heartworm Life Cycle");
        assertEquals(View.VISIBLE, onTop(R.id.fullscreen_scrollview).getVisibility());
        Bitmap shown = shownImage();
        assertEquals(7, shown.getWidth());
        assertEquals(5, shown.getHeight());
    }

    @Test
    public void offlineInOnlineModeShowsTheErrorPage() {
        startApp();
        // In the default online mode with no network, the image area is hidden and the error page
        // shows; button2 leaves to the Images list.
        offline();
        openImage("Heartworm Life Cycle");
        assertEquals(View.GONE, onTop(R.id.fullscreen_scrollview).getVisibility());
        assertEquals(View.VISIBLE, onTop(R.id.mErrorPage).getVisibility());
        assertEquals(mActivity.getString(R.string.not_connected), text(R.id.errtextview2));
        click(onTop(R.id.button2));
        assertTrue(topFragment() instanceof ResourceImageFragment);
        assertEquals("Images", toolbarTitle());
    }

    @Test
    public void withoutTopicLocationsTheRelatedTopicComesFromTheDatabase() {
        startApp();
        // the row shipped in Json/figures_table.json
        openImage("Thyroid Gland Position");
        assertEquals("The two thyroid lobes lie on either side of the trachea, just below the larynx.", text(R.id.ivDescription));
        assertEquals("Sample illustration, made up for this app.", text(R.id.mLCitationText));
        // The single link row opens the topic found in the database for this image.
        click(((RecyclerView) onTop(R.id.location_listview)).getChildAt(0));
        assertTopic("Feline Hyperthyroidism", "vt0202");
    }

    @Test
    public void theStarAddsTheImageToTheFavouritesAndASecondTapRemovesIt() {
        startApp();
        openImage("Heartworm Life Cycle");
        ImageView star = onTop(R.id.mIvBmbFavorite);
        // The drawable's resource id tells the inactive star from the active one.
        assertEquals(R.drawable.bm_favorite_inactive, shadowOf(star.getDrawable()).getCreatedFromResId());
        click(star);
        assertEquals(R.drawable.favoriteactive, shadowOf(star.getDrawable()).getCreatedFromResId());
        // The three parallel lists each gain one entry; the URL is SERVER plus the image's ~ path.
        assertEquals("[Images] [Heartworm Life Cycle] [" + SERVER + "~/media/manual/veterinary/images/heartworm.png]",
                favourites());
        click(star);
        assertEquals(R.drawable.bm_favorite_inactive, shadowOf(star.getDrawable()).getCreatedFromResId());
        // The second tap removes the entry from all three lists, leaving them empty.
        assertEquals("[] [] []", favourites());
    }

    @Test
    @Config(shadows = ShadowPrinter.class)
    public void printHandsABitmapOfThePageToPrintHelper() {
        startApp();
        openImage("Heartworm Life Cycle");
        // Cleared because sJobs is static and outlives each test.
        ShadowPrinter.sJobs.clear();
        click(onTop(R.id.mIvLcPrint));
        // PrintHelper starts a print job only when it is given a bitmap
        assertEquals("[Heartworm Life Cycle]", ShadowPrinter.sJobs.toString());
        assertEquals(View.VISIBLE, onTop(R.id.mLLLocation).getVisibility());
    }

    /**
     * Records the print jobs started, in place of the platform's print service.
     */
    @Implements(PrintManager.class)
    public static class ShadowPrinter {
        /**
         * Static so the test can read what the shadow instance recorded; shared by every test that
         * installs this shadow.
         */
        static final List<String> sJobs = new ArrayList<>();

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attributes) {
            // Only the job name is recorded; no PrintJob is returned.
            sJobs.add(name);
            return null;
        }
    }

    private void openImage(String title) {
        click(onTop(R.id.mTvFrImages));
        tapRow(title);
        assertTrue(topFragment() instanceof ResourceImageDetail);
    }

    private Bitmap shownImage() {
        ImageView image = onTop(R.id.ivRidImage);
        // Picasso shows a loaded bitmap in a drawable of its own, the placeholder and error art as they are
        waitFor("the loaded image", () -> image.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
        // Once the image is loaded, the progress view must be hidden.
        assertEquals(View.GONE, onTop(R.id.progress).getVisibility());
        // The cast holds because PicassoDrawable extends BitmapDrawable.
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    private void assertTopic(String name, String id) {
        assertTrue(topFragment() instanceof TopicsFragment);
        assertEquals(name, toolbarTitle());
        String url = shadowOf((WebView) onTop(R.id.mCommonWebView)).getLastLoadedUrl();
        // Topic pages are local files named by topic id, e.g. vt0202 gives
        // .../MMVetProfessionalVersion/professional_folder2/vt0202.html.
        assertTrue(url, url.endsWith("/MMVetProfessionalVersion/professional_folder2/" + id + ".html"));
    }

    private void offline() {
        // Clearing the active network makes the app see the device as offline.
        shadowOf((ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private String favourites() {
        StorageUtil store = StorageUtil.getInstance(mActivity);
        // Joined as categories, names, then URLs, each printed as a list, e.g. "[] [] []" when
        // empty.
        return store.getListString("resourceCategoryName_fav") + " " + store.getListString("resourceTopicName_fav")
                + " " + store.getListString("resourceTopicUrl_fav");
    }

    /**
     * The texts of the list's rows, with every group expanded.
     */
    private List<String> rows() {
        ExpandableListView list = onTop(R.id.mIrlListView);
        // Uses the adapter's group count, since collapsed children have no views to count.
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            list.expandGroup(i);
        }
        // Lets the list lay out the newly shown rows before they are read.
        idle();
        List<String> texts = new ArrayList<>();
        // Only laid-out children are read; tests that must see every row use the h1000dp config.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(textIn(list.getChildAt(i)));
        }
        return texts;
    }

    private void tapRow(String text) {
        rows();
        ExpandableListView list = onTop(R.id.mIrlListView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text.equals(textIn(row))) {
                // The position is the first visible position plus the child index, since children
                // are numbered from the first row shown.
                list.performItemClick(row, list.getFirstVisiblePosition() + i, 0);
                idle();
                return;
            }
        }
        // Reached only when no laid-out row has the text.
        throw new AssertionError("no row " + text);
    }

    /**
     * Returns the text of the first TextView found depth-first, or null when a group holds none.
     */
    private static String textIn(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            String text = textIn(group.getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    private String text(int id) {
        return ((TextView) onTop(id)).getText().toString();
    }
}
