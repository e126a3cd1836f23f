/*
 * Runs the About screen: a menu of labelled entries beside a WebView that shows a locally stored
 * about.html. Tapping an entry greys out all entries, highlights the chosen one and records it in
 * mAboutHomeNextFragment. It then opens the matching page as a new fragment: a ContributorsWebView
 * for local or remote pages, or a dedicated fragment for terms, FAQ and problem reports. The Next
 * arrow reopens the page for whatever key that field holds, and the Previous arrow goes back,
 * taking a special route when a "VideoPlayAbout" entry is on top. The fragment also shares the
 * host activity's toolbar title: it captures it on attach, sets it to the About title on resume,
 * and on detach restores it from the "Home" value in StorageUtil.
 */
package com.mm.veterinary.ui.about;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.mm.veterinary.ProfessionalApplication;
import com.mm.veterinary.R;
import com.mm.veterinary.common.BaseFragment;
import com.mm.veterinary.services.ConnectionDetector;
import com.mm.veterinary.ui.home.HomeActivity;
import com.mm.veterinary.ui.medicalTopics.TopicsFragment;
import com.mm.veterinary.ui.video.VideoPlayFragment;
import com.mm.veterinary.utils.AccessibilityUtils;
import com.mm.veterinary.utils.StorageUtil;

import java.io.File;

/**
 * One onClick serves every tappable view registered in initListeners; the views are told apart by
 * reference comparison, not by id.
 */
public class AboutHomeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * WebView in this fragment's own layout, showing only the local about page; every other page
     * opens in a separate fragment on top.
     */
    WebView webAboutContent;
    private TextView mAboutHomeTextView, mAboutHomePrivacyPolicy, mAboutHomeDisclaimer;
    private TextView mAboutHomeTermsofuse, mAboutHomeEditorPublishing, mAboutHomeContinueRead;
    /**
     * Error panel shown over the screen when a network check fails; mAboutHomeButton2 hides it
     * again.
     */
    private LinearLayout mAboutHomeErrorPage;
    private TextView mAboutHomeErrTextView, mAboutHomeUserguide, mAboutHomeContentprovuders, mAboutHomeSocialmedia;
    private TextView mAboutHomeReport, mAboutHomeFAQ, mAboutHomeVisit, mAboutHomeEditorialBoard, mAboutHomeForeword, mAboutHomeHistory, mAboutHomePartners;
    private TextView mAboutHomeContributors;
    /**
     * Arrow views; Next is made visible whenever an entry is selected or preselected from the
     * arguments.
     */
    private ImageView mAboutHomePrevious, mAboutHomeNext;
    /**
     * Remote page address most recently chosen, before commonWebView appends its query string; it
     * is overwritten on each selection and read only by the call that follows.
     */
    private String urlNavigation;
    private Button mAboutHomeButton1, mAboutHomeButton2;
    StorageUtil mStore;
    /**
     * Toolbar text seen when the fragment was attached; it stays empty if the lookup in onAttach
     * failed, and onDetach treats empty like the About title itself.
     */
    private String mAboutHomeParentTitle = "";

    /**
     * Key of the last selected entry, such as "FAQ" or "User Guide"; the Next branch of onClick
     * switches on it, so a new entry needs a matching case there with exactly the same spelling.
     */
    private String mAboutHomeNextFragment;
    private File mAboutHomeFRoot = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_about_home, container, false);
        mAboutHomeErrorPage = (LinearLayout) view.findViewById(R.id.mErrorPage);
        mAboutHomeButton1 = (Button) view.findViewById(R.id.button1);
        mAboutHomeButton2 = (Button) view.findViewById(R.id.button2);
        mAboutHomeErrTextView = (TextView) view.findViewById(R.id.errtextview2);
        webAboutContent = (WebView) view.findViewById(R.id.webAboutContent);
        // The toolbar title belongs to the activity's layout, not this fragment's, so it is looked
        // up through getActivity().
        mAboutHomeTextView = (TextView) getActivity().findViewById(R.id.toolbartext);
        mAboutHomePrivacyPolicy = (TextView) view.findViewById(R.id.tvFaPrivacyPolicy);
        mAboutHomeDisclaimer = (TextView) view.findViewById(R.id.tvFaDisclaimer);
        mAboutHomeTermsofuse = (TextView) view.findViewById(R.id.tvFaTermsofuse);
        mAboutHomeEditorPublishing = (TextView) view.findViewById(R.id.tvFaEditorPublishing);
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        mAboutHomeReport = (TextView) view.findViewById(R.id.tvFaReport);
        mAboutHomeFAQ = (TextView) view.findViewById(R.id.tvFaFAQ);
        mAboutHomeContinueRead = (TextView) view.findViewById(R.id.tvFaContinueRead);
        mAboutHomeVisit = (TextView) view.findViewById(R.id.mLLFaVisit);
        mAboutHomeNext = (ImageView) view.findViewById(R.id.mIvBmbNext);
        mAboutHomePrevious = (ImageView) view.findViewById(R.id.mIvBmbPrevious);
        mAboutHomeEditorialBoard = (TextView) view.findViewById(R.id.tvFaEditorialBoard);
        mAboutHomeContributors = (TextView) view.findViewById(R.id.tvFaContributors);
        mAboutHomeForeword = (TextView) view.findViewById(R.id.tvforeword);
        mAboutHomeUserguide = (TextView) view.findViewById(R.id.tvuserguide);
        mAboutHomeHistory = (TextView) view.findViewById(R.id.tvhistory);
        mAboutHomeContentprovuders = (TextView) view.findViewById(R.id.tvcontentprovuders);
        mAboutHomePartners = (TextView) view.findViewById(R.id.tvpartners);
        mAboutHomeSocialmedia = (TextView) view.findViewById(R.id.tvsocialmedia);
        // getArguments() must be non-null here; a fragment created without a Bundle throws before
        // any view is returned. The "nextFragment" value lets the caller preselect which page Next
        // reopens.
        mAboutHomeNextFragment = getArguments().getString("nextFragment");
        TextView versionText = (TextView) view.findViewById(R.id.tvAboutVersion);
        // When the caller marks History or Foreword, that entry is highlighted, Next is shown and
        // the key is set, overriding any "nextFragment" argument; History is checked first, so it
        // wins if both are present.
        if (getArguments().getString("HistoryHome") != null) {
            mAboutHomeHistory.setTextColor(Color.parseColor("#02744a"));
            mAboutHomeNext.setVisibility(View.VISIBLE);
            mAboutHomeNextFragment = "History";
        } else if (getArguments().getString("ForwardHome") != null) {
            mAboutHomeForeword.setTextColor(Color.parseColor("#02744a"));
            mAboutHomeNext.setVisibility(View.VISIBLE);
            mAboutHomeNextFragment = "Foreword";
        }

        // Reads versionName from the installed package and shows the version label, a colon, a
        // space and that name; any failure is only logged and leaves the layout's default text in
        // place.
        try {
            PackageInfo pinfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
            String versionNumber = pinfo.versionName;
            versionText.setText(String.format("%s: %s", getString(R.string.version), versionNumber));
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
        // Listener and WebView setup must run after every view above is found, since initListeners
        // dereferences each of them.
        initListeners();
        return view;
    }

    /**
     * Registers this fragment as the click listener for every menu entry, both arrows and both
     * error-panel buttons, then configures and loads the embedded WebView.
     */
    private void initListeners() {
        mAboutHomeButton1.setOnClickListener(this);
        mAboutHomeButton2.setOnClickListener(this);
        mAboutHomeVisit.setOnClickListener(this);
        mAboutHomeContinueRead.setOnClickListener(this);
        mAboutHomeDisclaimer.setOnClickListener(this);
        mAboutHomeReport.setOnClickListener(this);
        mAboutHomeFAQ.setOnClickListener(this);
        mAboutHomeEditorialBoard.setOnClickListener(this);
        mAboutHomePrivacyPolicy.setOnClickListener(this);
        mAboutHomeEditorPublishing.setOnClickListener(this);
        mAboutHomeTermsofuse.setOnClickListener(this);
        mAboutHomeUserguide.setOnClickListener(this);
        mAboutHomeForeword.setOnClickListener(this);
        mAboutHomeHistory.setOnClickListener(this);
        mAboutHomeContentprovuders.setOnClickListener(this);
        mAboutHomePartners.setOnClickListener(this);
        mAboutHomeSocialmedia.setOnClickListener(this);
        // Same version folder under the app files directory that onClick and setWebView rebuild
        // locally to find about.html and disclaimer.html.
        mAboutHomeFRoot = new File(ProfessionalApplication.getFilesDirectory(), "MMVetProfessionalVersion");
        mAboutHomeContributors.setOnClickListener(this);
        mAboutHomeNext.setOnClickListener(this);
        mAboutHomePrevious.setOnClickListener(this);

        setWebView();
    }

    /**
     * Resets every entry except mAboutHomeContinueRead to one neutral colour; callers run this
     * first and then colour the chosen entry, so only one of these entries stays highlighted at a
     * time.
     */
    private void setDefaultColor() {
        mAboutHomeDisclaimer.setTextColor(Color.parseColor("#727577"));
        mAboutHomeReport.setTextColor(Color.parseColor("#727577"));
        mAboutHomeFAQ.setTextColor(Color.parseColor("#727577"));
        mAboutHomeEditorialBoard.setTextColor(Color.parseColor("#727577"));
        mAboutHomeTermsofuse.setTextColor(Color.parseColor("#727577"));
        mAboutHomeContributors.setTextColor(Color.parseColor("#727577"));
        mAboutHomeEditorPublishing.setTextColor(Color.parseColor("#727577"));
        mAboutHomePrivacyPolicy.setTextColor(Color.parseColor("#727577"));
        mAboutHomeForeword.setTextColor(Color.parseColor("#727577"));
        mAboutHomeUserguide.setTextColor(Color.parseColor("#727577"));
        mAboutHomeHistory.setTextColor(Color.parseColor("#727577"));
        mAboutHomeContentprovuders.setTextColor(Color.parseColor("#727577"));
        mAboutHomePartners.setTextColor(Color.parseColor("#727577"));
        mAboutHomeSocialmedia.setTextColor(Color.parseColor("#727577"));
    }

    /**
     * onAttach runs before onCreateView and onResume, so the toolbar text read here is still the
     * previous screen's title, not yet replaced by the About title. Failures such as a missing
     * toolbar view are logged and leave mAboutHomeParentTitle empty.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            mAboutHomeTextView = (TextView) activity.findViewById(R.id.toolbartext);
            mAboutHomeParentTitle = mAboutHomeTextView.getText().toString();
            // Clicks on the toolbar title are disabled while this screen is attached.
            mAboutHomeTextView.setClickable(false);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    /**
     * Restores the toolbar title when the fragment leaves, choosing it from the string stored
     * under "Home" in StorageUtil.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // The two chains differ only in their fallback: when the saved title is some other
            // real title, an unmatched "Home" value restores it; when it is empty or already the
            // About title, the About title is used. Example: "Home" = "Videos" gives the videos
            // title in either branch, while "Home" = "Search" with a saved title "Drug list"
            // restores "Drug list". Comparisons ignore case; a null stored value throws, is caught
            // below and leaves the title unchanged.
            if (!(mAboutHomeParentTitle.equalsIgnoreCase("")) && !(mAboutHomeParentTitle.equalsIgnoreCase(getString(R.string.about_the_merck_manuals)))) {
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    mAboutHomeTextView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    mAboutHomeTextView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    mAboutHomeTextView.setText(R.string.news);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    mAboutHomeTextView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Settings")) {
                    mAboutHomeTextView.setText(R.string.settings);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    mAboutHomeTextView.setText(R.string.clinical_calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("AppsList")) {
                    mAboutHomeTextView.setText(R.string.other_languages);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    mAboutHomeTextView.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    mAboutHomeTextView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    mAboutHomeTextView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    mAboutHomeTextView.setText(R.string.sync_now);
                } else {
                    mAboutHomeTextView.setText(mAboutHomeParentTitle);
                }
            } else {
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    mAboutHomeTextView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    mAboutHomeTextView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    mAboutHomeTextView.setText(R.string.news);
                } else if (mStore.getString("Home").equalsIgnoreCase("Settings")) {
                    mAboutHomeTextView.setText(R.string.settings);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    mAboutHomeTextView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    mAboutHomeTextView.setText(R.string.clinical_calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("AppsList")) {
                    mAboutHomeTextView.setText(R.string.other_languages);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    mAboutHomeTextView.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    mAboutHomeTextView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    mAboutHomeTextView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    mAboutHomeTextView.setText(R.string.sync_now);
                } else {
                    mAboutHomeTextView.setText(getString(R.string.about_the_merck_manuals));
                }
            }
            // Hands the updated toolbar view to AccessibilityUtils after its text changes, as
            // onResume also does.
            AccessibilityUtils.setAccessibilityForTextView(mAboutHomeTextView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With more than two back stack entries at detach time, HomeActivity is told through
        // setAboutStop(true); with two or fewer its flag is left as it was.
        if (getFragmentManager().getBackStackEntryCount() > 2) {
            HomeActivity.setAboutStop(true);
        }
    }

    /**
     * Sets the toolbar title to the About title on every resume, including when this screen comes
     * back after a page opened above it is closed.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            mAboutHomeTextView = (TextView) getActivity().findViewById(R.id.toolbartext);
            mAboutHomeTextView.setText(R.string.about_the_merck_manuals);
            AccessibilityUtils.setAccessibilityForTextView(mAboutHomeTextView);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }


    @Override
    public void onClick(View view) {
        // Version folder rebuilt on each click; the local about and disclaimer pages are resolved
        // inside it.
        File dir = new File(ProfessionalApplication.getFilesDirectory(), "MMVetProfessionalVersion");
        // Previous looks at the top back stack entry: a "VideoPlayAbout" entry goes through
        // internalBackpress, otherwise the activity's normal back handling runs if the stack is
        // not empty. With an empty stack fname stays "" and nothing happens.
        if (view == mAboutHomePrevious) {
            int bkStackCount = getFragmentManager().getBackStackEntryCount();

            String fname = "";
            if (bkStackCount >= 1) {
                fname = getFragmentManager().getBackStackEntryAt(bkStackCount - 1).getName();
            }
            if ("VideoPlayAbout".equals(fname)) {
                internalBackpress();
            } else {
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    try {
                        // Wrapped because getActivity() is null once the fragment is detached;
                        // such a failure is only logged.
                        getActivity().onBackPressed();
                    } catch (Exception e) {
                        Log.w("EXCEPTION", e);
                    }
                }
            }
        } else if (view == mAboutHomeNext) {
            // Next does not step to a different page: it greys all entries, colours the entry for
            // the stored key and reopens its page. A null or empty key does nothing at all. Most
            // cases here colour the entry differently from a direct tap; "Publishing" and
            // "Privacy" use the direct-tap colour.
            if (mAboutHomeNextFragment != null && !"".equals(mAboutHomeNextFragment)) {
                setDefaultColor();
                // A String switch compares with equals, so keys are case-sensitive; an unmatched
                // key still greys every entry but opens nothing.
                switch (mAboutHomeNextFragment) {
                    case "AboutDetail":
                        mAboutHomeContinueRead.setTextColor(Color.parseColor("#0076a3"));
                        // Local pages go through commonLoad, which passes the absolute file path
                        // unchanged; remote pages go through commonWebView, which adds a query
                        // string.
                        commonLoad(new File(dir.getAbsolutePath(), "about.html").getAbsolutePath(), getString(R.string.about_the_merck_manuals), true);
                        break;
                    case "Disclaimer":
                        mAboutHomeDisclaimer.setTextColor(Color.parseColor("#0076a3"));
                        commonLoad(new File(dir.getAbsolutePath(), "disclaimer.html").getAbsolutePath(), getString(R.string.disclaimer), true);
                        break;
                    case "Report":
                        mAboutHomeReport.setTextColor(Color.parseColor("#0076a3"));
                        addFragment(new ReportProblemFragment(), "Report", "AboutHome1");
                        break;
                    case "FAQ":
                        mAboutHomeFAQ.setTextColor(Color.parseColor("#0076a3"));
                        addFragment(new FAQFragment(), "FAQ", "AboutHome1");
                        break;
                    case "Editorial":
                        mAboutHomeEditorialBoard.setTextColor(Color.parseColor("#0076a3"));
                        urlNavigation = "https://www.animalhealthref.example/resourcespages/editorial-board-and-reviewers";
                        commonWebView(urlNavigation, getString(R.string.editorial_board), true);
                        break;
                    case "Terms":
                        mAboutHomeTermsofuse.setTextColor(Color.parseColor("#0076a3"));
                        addFragment(new TermsFragment(), "Terms", "AboutHome1");
                        break;
                    case "Contributors":
                        mAboutHomeContributors.setTextColor(Color.parseColor("#0076a3"));
                        addContributors();
                        break;
                    case "Foreword":
                        mAboutHomeForeword.setTextColor(Color.parseColor("#0076a3"));
                        addForeword();
                        break;
                    case "User Guide":
                        mAboutHomeUserguide.setTextColor(Color.parseColor("#0076a3"));
                        addUserGuide();
                        break;
                    case "History":
                        mAboutHomeHistory.setTextColor(Color.parseColor("#0076a3"));
                        addHistory();
                        break;
                    case "Content Providers":
                        mAboutHomeContentprovuders.setTextColor(Color.parseColor("#0076a3"));
                        addContentProviders();
                        break;
                    case "Partners":
                        mAboutHomePartners.setTextColor(Color.parseColor("#0076a3"));
                        addPartners();
                        break;
                    case "Social Media":
                        mAboutHomeSocialmedia.setTextColor(Color.parseColor("#0076a3"));
                        addSocialMedia();
                        break;
                    case "Publishing":
                        mAboutHomeEditorPublishing.setTextColor(Color.parseColor("#02744a"));
                        urlNavigation = "https://www.animalhealthref.example/resourcespages/the-manuals-staff";
                        commonWebView(urlNavigation, getString(R.string.editor_publishing), true);
                        mAboutHomeNext.setVisibility(View.VISIBLE);
                        break;
                    case "Privacy":
                        mAboutHomePrivacyPolicy.setTextColor(Color.parseColor("#02744a"));
                        urlNavigation = "https://www.privacyportal.example/";
                        // Privacy is the only page opened with the dark flag false, both here and
                        // on a direct tap.
                        commonWebView(urlNavigation, getString(R.string.privacy_policy), false);
                        break;
                }
            }
        } else if (view == mAboutHomeContinueRead) {
            // Each direct tap follows the same order: grey all entries, store the key Next will
            // reuse, colour the tapped entry, open its page, then show the Next arrow. The stored
            // key must match a case in the Next switch above for Next to reopen it.
            setDefaultColor();
            mAboutHomeNextFragment = "AboutDetail";
            mAboutHomeContinueRead.setTextColor(Color.parseColor("#02744a"));
            commonLoad(new File(dir.getAbsolutePath(), "about.html").getAbsolutePath(), getString(R.string.about_the_merck_manuals), true);
            mAboutHomeNext.setVisibility(View.VISIBLE);
        } else if (view == mAboutHomeContributors) {
            mAboutHomeNextFragment = "Contributors";
            setDefaultColor();
            mAboutHomeContributors.setTextColor(Color.parseColor("#02744a"));
            addContributors();
            mAboutHomeNext.setVisibility(View.VISIBLE);
        } else if (view == mAboutHomeForeword) {
            mAboutHomeNextFragment = "Foreword";
            setDefaultColor();
            mAboutHomeForeword.setTextColor(Color.parseColor("#02744a"));
            addForeword();
            mAboutHomeNext.setVisibility(View.VISIBLE);
        } else if (view == mAboutHomeUserguide) {
            mAboutHomeNextFragment = "User Guide";
            setDefaultColor();
            mAboutHomeUserguide.setTextColor(Color.parseColor("#02744a"));
            addUserGuide();
            mAboutHomeNext.setVisibility(View.VISIBLE);
        } else if (view == mAboutHomeHistory) {
            mAboutHomeNextFragment = "History";
            setDefaultColor();
            mAboutHomeHistory.setTextColor(Color.parseColor("#02744a"));
            addHistory();
            mAboutHomeNext.setVisibility(View.VISIBLE);
        } else if (view == mAboutHomeContentprovuders) {
            mAboutHomeNextFragment = "Content Providers";
            setDefaultColor();
            mAboutHomeContentprovuders.setTextColor(Color.parseColor("#02744a"));
            addContentProviders();
            mAboutHomeNext.setVisibility(View.VISIBLE);
        } else if (view == mAboutHomePartners) {
            mAboutHomeNextFragment = "Partners";
            setDefaultColor();
            mAboutHomePartners.setTextColor(Color.parseColor("#02744a"));
            addPartners();
            mAboutHomeNext.setVisibility(View.VISIBLE);
        } else if (view == mAboutHomeSocialmedia) {
            mAboutHomeNextFragment = "Social Media";
            setDefaultColor();
            mAboutHomeSocialmedia.setTextColor(Color.parseColor("#02744a"));
            addSocialMedia();
            mAboutHomeNext.setVisibility(View.VISIBLE);
        } else if (view == mAboutHomeTermsofuse) {
            setDefaultColor();
            mAboutHomeNextFragment = "Terms";
            mAboutHomeTermsofuse.setTextColor(Color.parseColor("#02744a"));
            addFragment(new TermsFragment(), "Terms", "AboutHome1");
            mAboutHomeNext.setVisibility(View.VISIBLE);
        } else if (view == mAboutHomeEditorPublishing) {
            setDefaultColor();
            mAboutHomeNextFragment = "Publishing";
            mAboutHomeEditorPublishing.setTextColor(Color.parseColor("#02744a"));
            urlNavigation = "https://www.animalhealthref.example/resourcespages/the-manuals-staff";
            commonWebView(urlNavigation, getString(R.string.editor_publishing), true);
            mAboutHomeNext.setVisibility(View.VISIBLE);
        } else if (view == mAboutHomePrivacyPolicy) {
            setDefaultColor();
            mAboutHomeNextFragment = "Privacy";
            mAboutHomePrivacyPolicy.setTextColor(Color.parseColor("#02744a"));
            urlNavigation = "https://www.privacyportal.example/";
            commonWebView(urlNavigation, getString(R.string.privacy_policy), false);
            mAboutHomeNext.setVisibility(View.VISIBLE);
        } else if (view == mAboutHomeEditorialBoard) {
            setDefaultColor();
            mAboutHomeNextFragment = "Editorial";
            mAboutHomeEditorialBoard.setTextColor(Color.parseColor("#02744a"));
            urlNavigation = "https://www.animalhealthref.example/resourcespages/editorial-board-and-reviewers";
            commonWebView(urlNavigation, getString(R.string.editorial_board), true);
            mAboutHomeNext.setVisibility(View.VISIBLE);
        } else if (view == mAboutHomeFAQ) {
            setDefaultColor();
            mAboutHomeNextFragment = "FAQ";
            mAboutHomeFAQ.setTextColor(Color.parseColor("#02744a"));
            addFragment(new FAQFragment(), "FAQ", "AboutHome1");
            mAboutHomeNext.setVisibility(View.VISIBLE);
        } else if (view == mAboutHomeReport) {
            setDefaultColor();
            mAboutHomeNextFragment = "Report";
            mAboutHomeReport.setTextColor(Color.parseColor("#02744a"));
            addFragment(new ReportProblemFragment(), "Report", "AboutHome1");
            mAboutHomeNext.setVisibility(View.VISIBLE);
        } else if (view == mAboutHomeDisclaimer) {
            setDefaultColor();
            mAboutHomeNextFragment = "Disclaimer";
            mAboutHomeDisclaimer.setTextColor(Color.parseColor("#02744a"));
            commonLoad(new File(dir.getAbsolutePath(), "disclaimer.html").getAbsolutePath(), getString(R.string.disclaimer), true);
            mAboutHomeNext.setVisibility(View.VISIBLE);
        } else if (view == mAboutHomeVisit) {
            // Visit leaves the app only after a connectivity check and a confirmation dialog, both
            // handled in callContent.
            callContent();
        } else if (view == mAboutHomeButton2) {
            // The error panel's second button only hides it; the first hands the activity to
            // ProfessionalApplication.openWifiSettings.
            mAboutHomeErrorPage.setVisibility(View.GONE);
        } else if (view == mAboutHomeButton1) {
            ProfessionalApplication.openWifiSettings(getActivity());
        }
    }

    /**
     * When ConnectionDetector reports a connection, shows a non-cancelable dialog, so the user
     * must pick proceed or no-thanks; proceed opens the website's home page through ACTION_VIEW in
     * an external app. Offline, the error panel is brought in front of the other views with the
     * not-connected message. Any exception, such as getActivity() returning null after detach, is
     * logged and ignored.
     */
    private void callContent() {

        try {
            ConnectionDetector connectionDetector = new ConnectionDetector(getActivity().getApplicationContext());
            Boolean isInternetPresent = connectionDetector.isConnectingToInternet();
            if (isInternetPresent) {
                new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setMessage(getActivity().getString(R.string.proceed_outside_app))
                        .setNegativeButton(R.string.noThanks, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                            }
                        })
                        .setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // ACTION_VIEW with an http URI lets the system choose an app to
                                // show the page.
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.animalhealthref.example/"));
                                startActivity(i);
                                dialogInterface.dismiss();
                            }
                        }).show();
            } else {
                mAboutHomeErrorPage.setVisibility(View.VISIBLE);
                mAboutHomeErrorPage.bringToFront();
                mAboutHomeErrTextView.setText(R.string.not_connected);
            }
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    /**
     * Each add helper stores its fixed page address in urlNavigation and opens it through
     * commonWebView with a string resource as the title and the dark flag true; the helpers differ
     * only in address and title.
     */
    private void addContributors() {
        urlNavigation = "https://www.animalhealthref.example/authors";
        commonWebView(urlNavigation, getString(R.string.contributors), true);
    }

    private void addForeword() {
        urlNavigation = "https://www.animalhealthref.example/resourcespages/about";
        // The foreword page is titled with R.string.overview.
        commonWebView(urlNavigation, getString(R.string.overview), true);
    }

    private void addUserGuide() {
        urlNavigation = "https://www.animalhealthref.example/resourcespages/user-guide";
        commonWebView(urlNavigation, getString(R.string.userguide), true);
    }

    private void addSocialMedia() {
        urlNavigation = "https://www.animalhealthref.example/resourcespages/social-media";
        commonWebView(urlNavigation, getString(R.string.socialmedia), true);
    }

    private void addPartners() {
        urlNavigation = "https://www.animalhealthref.example/resourcespages/partners";
        commonWebView(urlNavigation, getString(R.string.partners), true);
    }

    private void addContentProviders() {
        urlNavigation = "https://www.animalhealthref.example/resourcespages/content-providers";
        commonWebView(urlNavigation, getString(R.string.content_providers), true);
    }

    private void addHistory() {
        urlNavigation = "https://www.animalhealthref.example/resourcespages/history";
        commonWebView(urlNavigation, getString(R.string.history), true);
    }

    /**
     * Acts only when the top back stack entry is named "VideoPlayAbout": it pops two entries and
     * adds a fresh VideoPlayFragment built from this fragment's "videoResponse" argument. Example:
     * with entries ending in X, "VideoPlayAbout", both are popped and the new player goes on top.
     * Any other top name does nothing, and failures are only logged.
     */
    public void internalBackpress() {
        int bkStackCount = 0;
        String fname = "";
        try {
            bkStackCount = getFragmentManager().getBackStackEntryCount();
            if (bkStackCount >= 1) {
                fname = getFragmentManager().getBackStackEntryAt(bkStackCount - 1).getName();
            }
            if ("VideoPlayAbout".equals(fname)) {
                VideoPlayFragment videoPlayFragment = new VideoPlayFragment();
                Bundle bundle = new Bundle();
                // The "TopicVideo" marker goes with the serialized response copied from this
                // fragment's own arguments; if they lack "videoResponse", null is passed on.
                bundle.putString("TopicVideo", "TopicVideo");
                bundle.putSerializable("videoResponse", getArguments().getSerializable("videoResponse"));
                videoPlayFragment.setArguments(bundle);
                // popBackStack is asynchronous: both pops are queued and carried out when control
                // returns to the main loop, not before the next line runs.
                getFragmentManager().popBackStack();
                getFragmentManager().popBackStack();
                addFragment(videoPlayFragment, null, "videoResponse");
            }
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    private void commonLoad(String pageUrl, String title, boolean darkEnable) {
        Bundle bundle = new Bundle();
        bundle.putString("commonUrl", pageUrl);
        ContributorsWebView webViewFragment = new ContributorsWebView();
        bundle.putString("parent", title);
        bundle.putBoolean("DarkEnable", darkEnable);
        webViewFragment.setArguments(bundle);
        try {
            addFragment(webViewFragment, null, "AboutHome1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as commonLoad but for remote pages: a fixed query string is appended first, so pageUrl
     * must not already carry one. The bundle keys and the "AboutHome1" argument to addFragment
     * match commonLoad.
     */
    private void commonWebView(String pageUrl, String title, boolean darkEnable) {
        // Request the in-app page variant of the remote content
        String url = pageUrl + "?media=hybrid&client=vin";
        Bundle bundle = new Bundle();
        bundle.putString("commonUrl", url);
        ContributorsWebView webViewFragment = new ContributorsWebView();
        bundle.putString("parent", title);
        bundle.putBoolean("DarkEnable", darkEnable);
        webViewFragment.setArguments(bundle);
        try {
            addFragment(webViewFragment, null, "AboutHome1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Configures the embedded WebView once per view creation and loads about.html from the version
     * folder. The view stays INVISIBLE, which still lays it out, until shortly after the page
     * finishes.
     */
    private void setWebView() {
        setVisibilityForWebView(false);

        // Dark rendering follows the system night-mode bits when the WebView supports forced dark;
        // the mask keeps only those bits, and an undefined night mode matches neither case and
        // leaves the WebView's default.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            int nightModeFlags = getResources().getConfiguration().uiMode &
                    Configuration.UI_MODE_NIGHT_MASK;
            switch (nightModeFlags) {
                case Configuration.UI_MODE_NIGHT_YES:
                    WebSettingsCompat.setForceDark(webAboutContent.getSettings(), WebSettings.FORCE_DARK_ON);
                    break;
                case Configuration.UI_MODE_NIGHT_NO:
                    WebSettingsCompat.setForceDark(webAboutContent.getSettings(), WebSettings.FORCE_DARK_OFF);
                    break;
            }
        }

        // An initial scale of 1 percent, with the overview mode and wide viewport set below,
        // starts the page zoomed out to fit its width; pinch zoom stays on while the on-screen
        // zoom buttons are hidden.
        webAboutContent.setInitialScale(1);
        webAboutContent.getSettings().setJavaScriptEnabled(true);
        webAboutContent.getSettings().setAllowFileAccess(true);
        webAboutContent.getSettings().setAllowContentAccess(true);
        webAboutContent.getSettings().setDomStorageEnabled(true);
        webAboutContent.getSettings().setLoadsImagesAutomatically(true);
        webAboutContent.getSettings().setBuiltInZoomControls(true);
        webAboutContent.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webAboutContent.getSettings().setDisplayZoomControls(false);
        webAboutContent.getSettings().setSupportZoom(true);
        webAboutContent.setWebChromeClient(new WebChromeClient());
        // On KitKat and later, overview mode and wide viewport are switched on only if not already
        // on; earlier versions use the single-column layout instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (!webAboutContent.getSettings().getLoadWithOverviewMode()) {
                webAboutContent.getSettings().setLoadWithOverviewMode(true);
            }

            if (!webAboutContent.getSettings().getUseWideViewPort()) {
                webAboutContent.getSettings().setUseWideViewPort(true);
            }
        } else if (!webAboutContent.getSettings().getLayoutAlgorithm().equals(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)) {
            webAboutContent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }
        // Draws the WebView with a software layer rather than a hardware one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webAboutContent.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        }

        // about.html is resolved on every setup; a missing file does not throw here because
        // loading runs asynchronously, so the catch covers only loadUrl failing outright.
        File dir = new File(ProfessionalApplication.getFilesDirectory(), "MMVetProfessionalVersion");
        String path = new File(dir.getAbsolutePath(), "about.html").getAbsolutePath();

        try {
            webAboutContent.loadUrl("file://" + path);
        } catch (Exception e) {
            e.printStackTrace();
        }

        webAboutContent.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // Only local links are handled: contributor pages load in place, other pages open as topics
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for every URL means the WebView never navigates by itself. Any
                // link containing "http" does nothing here, since that check also covers "https".
                // A local link that is neither a "Contributors" page nor an html page under
                // "professional_folder2/" is dropped.
                if (!url.contains("https") && !url.contains("http")) {
                    // Local links containing "Contributors" load into this same WebView instead of
                    // a new fragment.
                    if (url.contains("Contributors")) {
                        webAboutContent.loadUrl(url);
                    } else {
                        if (url.contains("html") && url.contains("professional_folder2/")) {
                            String[] chapters = url.split("professional_folder2/");
                            String topicFileName = chapters[1];
                            // Example: a link ending in professional_folder2/T123.html splits into
                            // the prefix and "T123.html"; dropping the last five characters,
                            // ".html", gives topicId "T123", which TopicsFragment receives under
                            // "topicId".
                            String topicId = topicFileName.substring(0, topicFileName.length() - 5);
                            try {
                                TopicsFragment topicsFragment = new TopicsFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("topicId", topicId);
                                topicsFragment.setArguments(bundle);
                                addFragment(topicsFragment, "TopicFragment", "chapterFragment");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                return true;
            }

            // When a page finishes, a Handler on the calling thread's looper waits 200 ms and then
            // makes the WebView visible; each finished load, including later in-place Contributors
            // loads, schedules one such reveal.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handler.removeCallbacks(this);
                        setVisibilityForWebView(true);

                    }
                }, 200);
            }
        });
    }

    /**
     * The null check covers calls made before webAboutContent is found; INVISIBLE rather than GONE
     * keeps the view's space in the layout.
     */
    private void setVisibilityForWebView(boolean visibility) {
        if (webAboutContent != null) {
            webAboutContent.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Works like callContent but for the given url. Online, a non-cancelable dialog asks before
     * handing the url to an external app through ACTION_VIEW; offline, the error panel shows the
     * not-connected message. Exceptions are printed and ignored.
     */
    private void callAlertDialog(final String url) {
        try {
            ConnectionDetector detector = new ConnectionDetector(getActivity().getApplicationContext());
            Boolean isInternetPresent = detector.isConnectingToInternet();
            if (isInternetPresent) {
                new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setMessage(R.string.proceed_outside_app)
                        .setNegativeButton(R.string.noThanks, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                            }
                        })
                        .setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(i);
                                dialogInterface.dismiss();
                            }
                        }).show();
            } else {
                mAboutHomeErrorPage.setVisibility(View.VISIBLE);
                mAboutHomeErrorPage.bringToFront();
                mAboutHomeErrTextView.setText(R.string.not_connected);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
