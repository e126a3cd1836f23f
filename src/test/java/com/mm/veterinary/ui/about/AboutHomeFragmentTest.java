/*
 * Opens the About screen from HomeActivity's bottom bar or from Settings. For each link it checks
 * what loads into which fragment and under which toolbar title, and how Previous and Next move
 * between About, its sections and the screen underneath. Pages shipped with the content are
 * expected as file URLs inside the content folder, and web sections as site paths with the shared
 * query suffix. The site link is checked both with a network, where it asks before starting a
 * browser intent, and without one, where an error page offers Wi-Fi settings.
 */
package com.mm.veterinary.ui.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mm.veterinary.AppTestCase;
import com.mm.veterinary.R;
import com.mm.veterinary.ui.Setting.SettingFragment;
import com.mm.veterinary.ui.medicalTopics.TopicsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The About page and its sections, opened from HomeActivity's bottom bar.
 */
public class AboutHomeFragmentTest extends AppTestCase {
    /**
     * Base address of the web sections opened inside ContributorsWebView.
     */
    private static final String SITE = "https://www.animalhealthref.example/";
    /**
     * Appended to every web section's address, including the privacy policy on another site.
     */
    private static final String SUFFIX = "?media=hybrid&client=vin";

    @Test
    public void aboutShowsTheShippedPageAndTheVersion() {
        openAbout();
        assertTrue(topFragment() instanceof AboutHomeFragment);
        assertEquals("About", toolbarTitle());
        assertEquals("file://" + content("about.html"), shadowOf((WebView) onTop(R.id.webAboutContent)).getLastLoadedUrl());
        assertEquals("version: 1.0.0", ((TextView) onTop(R.id.tvAboutVersion)).getText().toString());
    }

    @Test
    public void eachSectionLinkOpensItsPageUnderItsTitleAndTurnsGreen() {
        openAbout();
        // Each row lists the link's view id, the fragment it must open, the title resource, and
        // the URL its web view must load last.
        Object[][] sections = {
                {R.id.tvFaContinueRead, ContributorsWebView.class, R.string.about_the_merck_manuals, "file://" + content("about.html")},
                {R.id.tvFaDisclaimer, ContributorsWebView.class, R.string.disclaimer, "file://" + content("disclaimer.html")},
                {R.id.tvFaContributors, ContributorsWebView.class, R.string.contributors, SITE + "authors" + SUFFIX},
                {R.id.tvforeword, ContributorsWebView.class, R.string.overview, SITE + "resourcespages/about" + SUFFIX},
                {R.id.tvuserguide, ContributorsWebView.class, R.string.userguide, SITE + "resourcespages/user-guide" + SUFFIX},
                {R.id.tvhistory, ContributorsWebView.class, R.string.history, SITE + "resourcespages/history" + SUFFIX},
                {R.id.tvcontentprovuders, ContributorsWebView.class, R.string.content_providers, SITE + "resourcespages/content-providers" + SUFFIX},
                {R.id.tvpartners, ContributorsWebView.class, R.string.partners, SITE + "resourcespages/partners" + SUFFIX},
                {R.id.tvsocialmedia, ContributorsWebView.class, R.string.socialmedia, SITE + "resourcespages/social-media" + SUFFIX},
                {R.id.tvFaEditorialBoard, ContributorsWebView.class, R.string.editorial_board, SITE + "resourcespages/editorial-board-and-reviewers" + SUFFIX},
                {R.id.tvFaEditorPublishing, ContributorsWebView.class, R.string.editor_publishing, SITE + "resourcespages/the-manuals-staff" + SUFFIX},
                {R.id.tvFaPrivacyPolicy, ContributorsWebView.class, R.string.privacy_policy, "https://www.privacyportal.example/" + SUFFIX},
                {R.id.tvFaTermsofuse, TermsFragment.class, R.string.terms_of_use, "file://" + content("terms.html")},
                {R.id.tvFaFAQ, FAQFragment.class, R.string.faq, "file://" + content("faq.html")},
                {R.id.tvFaReport, ReportProblemFragment.class, R.string.report_problem, "file://" + content("reportproblem.html")},
        };
        // Sections are visited one after another from the same About screen, so a link that fails
        // to return to About breaks every later row.
        for (Object[] section : sections) {
            // Held across the click so the colour check can read this link after its section has
            // opened.
            TextView link = onTop((Integer) section[0]);
            click(link);
            assertEquals(section[1], topFragment().getClass());
            assertEquals(mActivity.getString((Integer) section[2]), toolbarTitle());
            assertEquals(section[3], shadowOf((WebView) onTop(R.id.mCommonWebView)).getLastLoadedUrl());
            // The clicked link must now show the visited colour.
            assertEquals(Color.parseColor("#02744a"), link.getCurrentTextColor());
            // Previous must bring back About itself with its title, ready for the next row.
            click(onTop(R.id.mIvBmbPrevious));
            assertTrue(topFragment() instanceof AboutHomeFragment);
            assertEquals("About", toolbarTitle());
        }
    }

    @Test
    public void nextReopensTheLastSectionAndPreviousGoesBackToTheScreenUnderneath() {
        // Opened here from Settings rather than the bottom bar, so leaving About has a screen to
        // go back to.
        startApp();
        click(mActivity.findViewById(R.id.nav_settings));
        click(onTop(R.id.mIvLcAbout));
        AboutHomeFragment about = (AboutHomeFragment) topFragment();
        assertEquals("About", toolbarTitle());
        // Next is hidden until a section has been opened.
        assertEquals(View.GONE, onTop(R.id.mIvBmbNext).getVisibility());

        click(onTop(R.id.tvFaFAQ));
        click(onTop(R.id.mIvBmbPrevious));
        // Previous from a section returns the very same About fragment, not a new one.
        assertSame(about, topFragment());
        // Next reopens the last section visited, here FAQ.
        click(onTop(R.id.mIvBmbNext));
        assertEquals(FAQFragment.class, topFragment().getClass());
        assertEquals(mActivity.getString(R.string.faq), toolbarTitle());
        click(onTop(R.id.mIvBmbPrevious));

        // leaving About puts the title of the section underneath back
        click(onTop(R.id.mIvBmbPrevious));
        assertTrue(topFragment() instanceof SettingFragment);
        assertEquals(mActivity.getString(R.string.settings), toolbarTitle());
    }

    @Test
    public void visitSiteAsksBeforeTheBrowserOnlineAndOfflineOffersWifiSettings() {
        openAbout();
        click(onTop(R.id.mLLFaVisit));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(mActivity.getString(R.string.proceed_outside_app), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Proceed on the confirmation starts a view intent for the site's http address.
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent browser = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.animalhealthref.example/", browser.getDataString());

        ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active network the same tap starts nothing and shows the error page instead.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(onTop(R.id.mLLFaVisit));
        assertNull(shadowOf(mActivity).getNextStartedActivity());
        View errorPage = onTop(R.id.mErrorPage);
        assertEquals(View.VISIBLE, errorPage.getVisibility());
        assertEquals(mActivity.getString(R.string.not_connected), ((TextView) onTop(R.id.errtextview2)).getText().toString());
        // button1 opens Wi-Fi settings and button2 hides the error page.
        click(onTop(R.id.button1));
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(mActivity).getNextStartedActivity().getAction());
        click(onTop(R.id.button2));
        assertEquals(View.GONE, errorPage.getVisibility());
    }

    @Test
    public void aTopicLinkOfTheAboutPageOpensTheTopic() {
        openAbout();
        WebView page = onTop(R.id.webAboutContent);
        // a local page outside professional_folder2 is dropped
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "file://" + content("disclaimer.html")));
        // The dropped link must leave About on top after the looper runs.
        idle();
        assertTrue(topFragment() instanceof AboutHomeFragment);
        String link = "file://" + content("professional_folder2/vt0101.html");
        // Both links are intercepted; only a page inside professional_folder2 opens
        // TopicsFragment, which loads that exact URL.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
        idle();
        assertTrue(topFragment() instanceof TopicsFragment);
        assertEquals(mActivity.getString(R.string.medical_topics), toolbarTitle());
        assertEquals(link, shadowOf((WebView) onTop(R.id.mCommonWebView)).getLastLoadedUrl());
    }

    private void openAbout() {
        startApp();
        click(mActivity.findViewById(R.id.nav_about));
    }

    private String content(String name) {
        // An absolute path inside the content folder, the form the expected file URLs use.
        return new File(new File(mActivity.getFilesDir(), "MMVetProfessionalVersion"), name).getAbsolutePath();
    }
}
