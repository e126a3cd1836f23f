/*
 * Robolectric tests for the Resources menu. Each test taps menu entries in order and checks the
 * fragment that comes on top, its title, and for web pages the URL its WebView last loaded,
 * returning with Previous or back before the next entry so every tap starts from the menu. The
 * Next button and its label are checked to stay hidden until an item is opened and then to reopen
 * the item opened last. For the two online items, with no active network, the error page shows
 * over the menu and nothing opens.
 */
package com.mm.veterinary.ui.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.mm.veterinary.AppTestCase;
import com.mm.veterinary.R;
import com.mm.veterinary.common.CommonWebView;
import com.mm.veterinary.ui.calculator.CalculatorsFragment;
import com.mm.veterinary.ui.video.VideoFragment;

import org.junit.Test;

/**
 * The Resources menu: each item opens its screen under its title, going back shows "Resources"
 * again, Next reopens the item opened last, and the online pages need a connection.
 */
public class ResourceFragmentTest extends AppTestCase {
    /**
     * Base of the online pages; the case-study and quiz URLs add a path and query to it.
     */
    private static final String WEB = "https://www.animalhealthref.example/resourcespages/";

    @Test
    public void eachItemOpensItsScreenWithItsTitleAndBackShowsResources() {
        startApp();
        // Each row: menu view id, expected fragment class, title string resource, and for pages
        // either a file under MMVetProfessionalVersion or a full online URL, or null where no page
        // is checked.
        Object[][] items = {
                {R.id.mTvFrImages, ResourceImageFragment.class, R.string.images, null},
                {R.id.mTvFrFigures, ResourceFigureFragment.class, R.string.figures, null},
                {R.id.mTvFrGlossery, CommonWebView.class, R.string.glossary, "glossary.html"},
                {R.id.mTvFrAbbreviations, CommonWebView.class, R.string.abbreviations, "abbreviations.html"},
                {R.id.mTvFrNormalLabValues, CommonWebView.class, R.string.refernce_guide, "referenceguides.html"},
                {R.id.mTvFrTables, ResourceTablesFragment.class, R.string.tables, "tables.html"},
                {R.id.mTvFrAudio, ResourceAudioFragment.class, R.string.audio, null},
                {R.id.mTvFrVideo, VideoFragment.class, R.string.videos, null},
                {R.id.mTvFrCalculator, CalculatorsFragment.class, R.string.clinical_calculators, null},
                {R.id.mTvFrCaseStudies, ResourceCaseStudiesFragment.class, R.string.case_studies,
                        WEB + "case-studies?media=hybrid&client=vin"},
                {R.id.mTvFrQuizzes, ResourceQuizFragment.class, R.string.quizzes, WEB + "quizzes?media=hybrid&client=vin"},
        };
        for (Object[] item : items) {
            // Held across the round trip so its accessibility flag can be checked again after
            // returning.
            View tapped = onTop((Integer) item[0]);
            click(tapped);
            // hidden from accessibility services under its screen, and shown to them again after Previous
            assertFalse(tapped.isImportantForAccessibility());
            assertEquals(item[1], topFragment().getClass());
            assertEquals(mActivity.getString((Integer) item[2]), toolbarTitle());
            if (item[3] != null) {
                String url = shadowOf((WebView) onTop(R.id.mCommonWebView)).getLastLoadedUrl();
                // A local page is matched by its ending, e.g.
                // .../MMVetProfessionalVersion/glossary.html, an online one by the whole URL; the
                // URL is also the failure message.
                assertTrue(url, url.endsWith("/MMVetProfessionalVersion/" + item[3]) || url.equals(item[3]));
                // the bar's white words on its own colour
                assertEquals(mActivity.getColor(R.color.bottomBarColor), ((ColorDrawable) onTop(R.id.mCommonBottomBar).getBackground()).getColor());
            }
            // The menu must be back before the next row's view is looked up.
            click(onTop(R.id.mIvBmbPrevious));
            assertTrue(topFragment() instanceof ResourceFragment);
            assertEquals("Resources", toolbarTitle());
            assertTrue(tapped.isImportantForAccessibility());
        }
    }

    @Test
    public void nextReopensTheItemOpenedLast() {
        startApp();
        // Before anything is opened, Next and its label are hidden.
        View next = onTop(R.id.mIvBmbNext);
        TextView label = onTop(R.id.mTvBmbNextLabel);
        assertEquals(View.GONE, next.getVisibility());
        assertEquals(View.GONE, label.getVisibility());
        // Each row: menu id, class Next must open, and its title; through Next the reference guide
        // opens LabValuesFragment, while its direct tap above opens a web view.
        Object[][] items = {
                {R.id.mTvFrImages, ResourceImageFragment.class, R.string.images},
                // the tap stores the key that Next tests
                {R.id.mTvFrNormalLabValues, LabValuesFragment.class, R.string.refernce_guide},
                // Next reopens these two as well
                {R.id.mTvFrGlossery, CommonWebView.class, R.string.glossary},
                {R.id.mTvFrCaseStudies, ResourceCaseStudiesFragment.class, R.string.case_studies},
        };
        for (Object[] item : items) {
            click(onTop((Integer) item[0]));
            // Back, then idle, returns to the menu, where Next must now be shown.
            mActivity.onBackPressed();
            idle();
            assertEquals(View.VISIBLE, next.getVisibility());
            assertEquals(View.VISIBLE, label.getVisibility());
            assertEquals(mActivity.getString(R.string.next), label.getText().toString());
            click(next);
            assertEquals(item[1], topFragment().getClass());
            assertEquals(mActivity.getString((Integer) item[2]), toolbarTitle());
            mActivity.onBackPressed();
            idle();
        }
    }

    @Test
    public void onlinePagesShowTheErrorPageWhenOffline() {
        startApp();
        ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app sees no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        View errorPage = onTop(R.id.mErrorPage);
        // Each online tap keeps the menu on top and shows the error page with the not-connected
        // text; button2 hides it again.
        for (int id : new int[]{R.id.mTvFrCaseStudies, R.id.mTvFrQuizzes}) {
            click(onTop(id));
            assertTrue(topFragment() instanceof ResourceFragment);
            assertEquals(View.VISIBLE, errorPage.getVisibility());
            assertEquals(mActivity.getString(R.string.not_connected), ((TextView) onTop(R.id.errtextview2)).getText().toString());
            click(onTop(R.id.button2));
            assertEquals(View.GONE, errorPage.getVisibility());
        }
        // Next retries the quiz page, still offline
        click(onTop(R.id.mIvBmbNext));
        assertTrue(topFragment() instanceof ResourceFragment);
        assertEquals(View.VISIBLE, errorPage.getVisibility());
    }
}
