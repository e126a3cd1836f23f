/*
 * Shows the resources menu and opens a child screen for each tapped item: images, figures, audio,
 * tables, videos, calculators and the about screen directly; case studies and quizzes only when
 * the network is available; and the glossary, abbreviation and reference pages as local HTML files
 * in a CommonWebView. onCreateView inflates the layout, finds the views, sends every item's clicks
 * to onClick and registers a back stack listener, which onDestroyView removes. onClick hides the
 * tapped item from accessibility services, stores its key in mResFragNxtFrag and adds the child
 * screen. The Next arrow opens the screen named by that key again. onAttach saves the current
 * toolbar title, onResume sets the resources title, and onDetach picks a title from the stored
 * "Home" value.
 */
package com.mm.veterinary.ui.resources;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.veterinary.ProfessionalApplication;
import com.mm.veterinary.R;
import com.mm.veterinary.common.BaseFragment;
import com.mm.veterinary.common.CommonWebView;
import com.mm.veterinary.ui.about.AboutHomeFragment;
import com.mm.veterinary.ui.calculator.CalculatorsFragment;
import com.mm.veterinary.ui.video.VideoFragment;
import com.mm.veterinary.utils.AccessibilityUtils;
import com.mm.veterinary.utils.StorageUtil;

import java.io.File;

/**
 * Class is used to implement the resources
 */

public class ResourceFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Package-private item views for the video and calculator screens; they are found in
     * initialization and handled in onClick like the private items.
     */
    TextView mTvFrVideo;
    TextView mTvFrCalculator;
    private View mResFragRootView;
    private TextView mTvFrImages, mTvFrFigures, mTvFrGlossery, mTvFrCaseStudies,
               mTvFrAudio, mTvFrQuizzes, mTvFrAbbreviations, mTvFrNormalLabValues, mTvFrTables;
    private LinearLayout mErrorPage;
    private TextView mResFragToolbarText, mResFragErrTextview2;
    private Button mResFragButton1, mResFragButton2;
    private ImageView mResFragIvBmNext, ivBmPrevious;
    private ImageView mIvLcAbout;
    /**
     * Folder that holds the local HTML pages. onCreateView sets it to MMVetProfessionalVersion
     * under ProfessionalApplication.getFilesDirectory(), and the glossary, abbreviation and
     * reference paths are built from it.
     */
    private File mResFragFRoot;
    private ProfessionalApplication application;
    /**
     * Key of the last opened item, such as "QuizFragment" or "tablesFragment". The Next arrow uses
     * it to decide which screen to open. It starts empty, and then no Next block matches.
     */
    private String mResFragNxtFrag = "";
    /**
     * Shared key-value storage. It is read for "ImageDefault" and "Home" and written for
     * "ResourceClicked".
     */
    StorageUtil mStore;
    /**
     * Toolbar text captured in onAttach. onDetach uses it to choose between the two
     * title-restoring branches.
     */
    String parentTitle;
    /**
     * A tapped item is hidden from accessibility services while its screen covers this menu. Once
     * the menu is on top again, every item is shown to them again.
     */
    private final FragmentManager.OnBackStackChangedListener mResFragBackStackListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            // findFragmentById returns whichever fragment now fills container_fragment. Items are
            // shown again only when that fragment is this menu, which means a child screen has
            // been popped. When a child screen is pushed, the hiding done in onClick stays in
            // place.
            if (getFragmentManager().findFragmentById(R.id.container_fragment) == ResourceFragment.this) {
                // The array names every item that onClick can hide. An item that onClick hides but
                // that is missing here would stay hidden from accessibility services after going
                // back.
                for (View item : new View[]{mIvLcAbout, mTvFrImages, mTvFrFigures, mTvFrGlossery, mTvFrCaseStudies, mTvFrAudio,
                        mTvFrQuizzes, mTvFrAbbreviations, mTvFrNormalLabValues, mTvFrTables, mTvFrVideo, mTvFrCalculator}) {
                    item.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
                }
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        mResFragRootView = inflater.inflate(R.layout.fragment_resources, container, false);
        // initialization must run first: setOnClickListenerMethods and onClick use the views it
        // finds, and it also chooses the image and figure backgrounds.
        initialization();
        setOnClickListenerMethods();
        // Worked path: if the files directory is /data/x/files, the root is
        // /data/x/files/MMVetProfessionalVersion, and glossary.html, abbreviations.html and
        // referenceguides.html are looked up directly inside it.
        mResFragFRoot = new File(ProfessionalApplication.getFilesDirectory(), "MMVetProfessionalVersion");
        // The listener is added each time a view is created and removed in onDestroyView. Without
        // this pairing, a recreated view would register it twice, and it could fire against views
        // from a layout that was destroyed.
        getFragmentManager().addOnBackStackChangedListener(mResFragBackStackListener);
        return mResFragRootView;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getFragmentManager().removeOnBackStackChangedListener(mResFragBackStackListener);
    }

    private void initialization() {

        mIvLcAbout = (ImageView) mResFragRootView.findViewById(R.id.mIvLcAbout);

        mResFragIvBmNext = (ImageView) mResFragRootView.findViewById(R.id.mIvBmbNext);
        ivBmPrevious = (ImageView) mResFragRootView.findViewById(R.id.mIvBmbPrevious);
        // Storage comes from the application context, so it does not hold on to this activity.
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());

        // A failed application cast or toolbar lookup is only logged. The rest of initialization
        // still runs and finds the layout's own views.
        try {
            application = (ProfessionalApplication) getActivity().getApplication();
            mResFragToolbarText = (TextView) getActivity().findViewById(R.id.toolbartext);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }

        // The error page, its second text line and both buttons are used only on the offline path
        // for case studies and quizzes.
        mErrorPage = (LinearLayout) mResFragRootView.findViewById(R.id.mErrorPage);
        mResFragErrTextview2 = (TextView) mResFragRootView.findViewById(R.id.errtextview2);
        mResFragButton1 = (Button) mResFragRootView.findViewById(R.id.button1);
        mResFragButton2 = (Button) mResFragRootView.findViewById(R.id.button2);

        mTvFrFigures = (TextView) mResFragRootView.findViewById(R.id.mTvFrFigures);
        mTvFrCaseStudies = (TextView) mResFragRootView.findViewById(R.id.mTvFrCaseStudies);
        mTvFrGlossery = (TextView) mResFragRootView.findViewById(R.id.mTvFrGlossery);
        mTvFrImages = (TextView) mResFragRootView.findViewById(R.id.mTvFrImages);
        mTvFrAudio = (TextView) mResFragRootView.findViewById(R.id.mTvFrAudio);
        mTvFrAbbreviations = (TextView) mResFragRootView.findViewById(R.id.mTvFrAbbreviations);
        mTvFrNormalLabValues = (TextView) mResFragRootView.findViewById(R.id.mTvFrNormalLabValues);
        mTvFrTables = (TextView) mResFragRootView.findViewById(R.id.mTvFrTables);
        mTvFrQuizzes = (TextView) mResFragRootView.findViewById(R.id.mTvFrQuizzes);
        mTvFrVideo = (TextView) mResFragRootView.findViewById(R.id.mTvFrVideo);
        mTvFrCalculator = (TextView) mResFragRootView.findViewById(R.id.mTvFrCalculator);

        // The stored "ImageDefault" value selects the background for the images and figures items.
        // For example, "ImagesOnline" (compared ignoring case, so "imagesonline" matches as well)
        // gives the online selector. "ImagesOnDevice", any other value, or a missing store gives
        // the default resource selector. mStore is checked before getString is called.
        if (mStore != null && mStore.getString("ImageDefault").equalsIgnoreCase("ImagesOnline")) {
            mTvFrImages.setBackgroundResource(R.drawable.tvmenu_bg_resource_online_selector);
            mTvFrFigures.setBackgroundResource(R.drawable.tvmenu_bg_resource_online_selector);
        } else if (mStore != null && mStore.getString("ImageDefault").equalsIgnoreCase("ImagesOnDevice")) {
            mTvFrImages.setBackgroundResource(R.drawable.tvmenu_bg_resource_selector);
            mTvFrFigures.setBackgroundResource(R.drawable.tvmenu_bg_resource_selector);
        } else {
            mTvFrImages.setBackgroundResource(R.drawable.tvmenu_bg_resource_selector);
            mTvFrFigures.setBackgroundResource(R.drawable.tvmenu_bg_resource_selector);
        }
    }

    private void setOnClickListenerMethods() {

        // The two error page buttons share onClick with the menu items. button1 opens Wi-Fi
        // settings and button2 hides the page.
        mResFragButton1.setOnClickListener(this);
        mResFragButton2.setOnClickListener(this);

        mIvLcAbout.setOnClickListener(this);
        mTvFrImages.setOnClickListener(this);
        mTvFrFigures.setOnClickListener(this);
        mTvFrCaseStudies.setOnClickListener(this);
        mTvFrGlossery.setOnClickListener(this);
        mTvFrAudio.setOnClickListener(this);
        mTvFrQuizzes.setOnClickListener(this);
        mTvFrAbbreviations.setOnClickListener(this);
        mTvFrNormalLabValues.setOnClickListener(this);
        mTvFrTables.setOnClickListener(this);

        // The previous arrow triggers the activity's back handling. The next arrow reopens the
        // screen last recorded in mResFragNxtFrag.
        ivBmPrevious.setOnClickListener(this);
        mResFragIvBmNext.setOnClickListener(this);
        mTvFrVideo.setOnClickListener(this);
        mTvFrCalculator.setOnClickListener(this);
        mTvFrCalculator.setOnClickListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // onAttach runs before onCreateView, so parentTitle holds the toolbar text that was
            // shown before this menu appeared. A missing toolbar is logged and leaves parentTitle
            // null.
            mResFragToolbarText = (TextView) activity.findViewById(R.id.toolbartext);
            parentTitle=mResFragToolbarText.getText().toString();
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }


    public void onDetach()
    {
        // onDetach restores the toolbar title from the stored "Home" value, which is compared
        // ignoring case against a fixed set of keys.
        super.onDetach();
        try {
            // The first branch handles a non-empty parentTitle that is not the about title. The
            // else branch handles an empty title or the about title. If parentTitle is null, the
            // exception is caught below and the toolbar keeps its current text.
            if(!parentTitle.equalsIgnoreCase("") && !parentTitle.equalsIgnoreCase(getString(R.string.about_the_merck_manuals))){

                // Example: if "Home" is "Calculator", the title becomes the clinical calculators
                // string. If "Home" matches no key, this branch puts back the title saved in
                // onAttach.
                if(mStore.getString("Home").equalsIgnoreCase("Videos"))
                    mResFragToolbarText.setText(R.string.videos);

                else if(mStore.getString("Home").equalsIgnoreCase("Resources"))
                    mResFragToolbarText.setText(R.string.resources);

                else if(mStore.getString("Home").equalsIgnoreCase("News"))
                    mResFragToolbarText.setText(R.string.news);

                else if(mStore.getString("Home").equalsIgnoreCase("Favorites"))
                    mResFragToolbarText.setText(R.string.favourites);

                else if(mStore.getString("Home").equalsIgnoreCase("Calculator"))
                    mResFragToolbarText.setText(R.string.clinical_calculators);

                else if(mStore.getString("Home").equalsIgnoreCase("Settings"))
                    mResFragToolbarText.setText(R.string.settings);

                else if(mStore.getString("Home").equalsIgnoreCase("MedicalTopics"))
                    mResFragToolbarText.setText(R.string.medical_topics);

                else if(mStore.getString("Home").equalsIgnoreCase("AppsList"))
                    mResFragToolbarText.setText(R.string.other_languages);

                else if(mStore.getString("Home").equalsIgnoreCase("About"))
                    mResFragToolbarText.setText(R.string.about_the_merck_manuals);

                else if(mStore.getString("Home").equalsIgnoreCase("FAQ"))
                    mResFragToolbarText.setText(R.string.faq);



                else if(mStore.getString("Home").equalsIgnoreCase("SyncNow"))
                    mResFragToolbarText.setText(R.string.sync_now);

                else
                mResFragToolbarText.setText(parentTitle);

            }else {

                // Holds the same key-to-title mapping as the first branch. The only difference is
                // the fallback: when "Home" matches no key, the resources title is used instead of
                // parentTitle.
                if(mStore.getString("Home").equalsIgnoreCase("Videos"))
                    mResFragToolbarText.setText(R.string.videos);

                else if(mStore.getString("Home").equalsIgnoreCase("Resources"))
                    mResFragToolbarText.setText(R.string.resources);

                else if(mStore.getString("Home").equalsIgnoreCase("News"))
                    mResFragToolbarText.setText(R.string.news);

                else if(mStore.getString("Home").equalsIgnoreCase("Favorites"))
                    mResFragToolbarText.setText(R.string.favourites);

                else if(mStore.getString("Home").equalsIgnoreCase("Calculator"))
                    mResFragToolbarText.setText(R.string.clinical_calculators);

                else if(mStore.getString("Home").equalsIgnoreCase("Settings"))
                    mResFragToolbarText.setText(R.string.settings);

                else if(mStore.getString("Home").equalsIgnoreCase("AppsList"))
                    mResFragToolbarText.setText(R.string.other_languages);

                else if(mStore.getString("Home").equalsIgnoreCase("MedicalTopics"))
                    mResFragToolbarText.setText(R.string.medical_topics);

                else if(mStore.getString("Home").equalsIgnoreCase("About"))
                    mResFragToolbarText.setText(R.string.about_the_merck_manuals);

                else if(mStore.getString("Home").equalsIgnoreCase("FAQ"))
                    mResFragToolbarText.setText(R.string.faq);

                else if(mStore.getString("Home").equalsIgnoreCase("SyncNow"))
                    mResFragToolbarText.setText(R.string.sync_now);


                else
                mResFragToolbarText.setText(getString(R.string.resources));
            }
            // The accessibility helper runs after the text has been set, whichever branch chose
            // it.
            AccessibilityUtils.setAccessibilityForTextView(mResFragToolbarText);
        } catch (Exception e) {
            // Any failure here, including a null parentTitle, mStore or toolbar, is printed and
            // does not stop the detach.
            e.printStackTrace();
        }

    }

    public void onResume() {
        super.onResume();
        try {
            // The toolbar is found again on every resume, so the resources title is written each
            // time this fragment resumes, whatever title another screen left behind.
            mResFragToolbarText = (TextView) getActivity().findViewById(R.id.toolbartext);
            mResFragToolbarText.setText(R.string.resources);
            AccessibilityUtils.setAccessibilityForTextView(mResFragToolbarText);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mResFragButton1) {
            // Retry path for the offline error page: the user is sent to the system Wi-Fi settings
            // through the application helper.
            ProfessionalApplication.openWifiSettings(getActivity());
        } else if (v == mResFragButton2) {
            // Dismissing the error page only hides it. No request is retried.
            mErrorPage.setVisibility(View.GONE);
        } else if (v == mIvLcAbout) {
            // Each tapped item and its children are removed from accessibility services before the
            // child screen is added. mResFragBackStackListener sets them back.
            mIvLcAbout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            // The bundle receives the key held before this tap, because mResFragNxtFrag is updated
            // only on the next line. For example, after a tables tap it carries "tablesFragment".
            Bundle bundle = new Bundle();
            bundle.putString("nextFragment", mResFragNxtFrag);
            mResFragNxtFrag = "AboutHomeFragment";
            AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
            aboutHomeFragment.setArguments(bundle);
            // The tap path adds the about screen with "homeFragment1" as the last argument. The
            // Next path adds it with "resourceFragment".
            addFragment(aboutHomeFragment, "AboutHomeFragment", "homeFragment1");
            // Every branch that opens a screen makes the Next arrow visible, so the user can
            // reopen that same screen later.
            mResFragIvBmNext.setVisibility(View.VISIBLE);

        } else if (v == mTvFrImages) {
            mTvFrImages.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            ResourceImageFragment resourceImageFragment = new ResourceImageFragment();
            // The key is set before addFragment. It is therefore recorded even if the add throws
            // and the exception is only logged.
            mResFragNxtFrag = "ImagesFragment";
            mResFragIvBmNext.setVisibility(View.VISIBLE);
            try{
                addFragment(resourceImageFragment, "ImagesFragment", "resourceFragment");
            }catch (Exception e){
                Log.w("EXCEPTION", e);
            }
        } else if (v == mTvFrFigures) {
            mTvFrFigures.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            ResourceFigureFragment resourceFigureFragment = new ResourceFigureFragment();
            mResFragNxtFrag = "FiguresFragment";
            mResFragIvBmNext.setVisibility(View.VISIBLE);
            try{
                addFragment(resourceFigureFragment, "FiguresFragment", "resourceFragment");
            }catch (Exception e){
                Log.w("EXCEPTION", e);
            }
        } else if (v == mTvFrGlossery) {
            // The whole branch is wrapped in the try, so a failing getString or addFragment is
            // logged and does not crash the click.
            try {
                mTvFrGlossery.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                mResFragNxtFrag = "GlosseryFragment";
                mResFragIvBmNext.setVisibility(View.VISIBLE);

                // Worked path: the full path is MMVetProfessionalVersion/glossary.html under the
                // files directory. It is passed as "commonUrl" together with the glossary title as
                // "parent" and the share icon turned off.
                String commonUrl = new File(mResFragFRoot.getAbsolutePath(), "glossary.html").getAbsolutePath();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isshareIconEnable", false);
                bundle.putString("parent",getString(R.string.glossary) );
                bundle.putString("commonUrl", commonUrl);
                CommonWebView commonWebViewFragment = new CommonWebView();
                commonWebViewFragment.setArguments(bundle);
                addFragment(commonWebViewFragment, "GlosseryFragment", "resourceFragment");
            } catch (Exception e) {
                Log.w("EXCEPTION", e);
            }
        }
        else if (v == mTvFrCaseStudies) {
            mTvFrCaseStudies.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            mResFragNxtFrag = "CaseStudiesFragment";
            mResFragIvBmNext.setVisibility(View.VISIBLE);

            // Case studies open only when ProfessionalApplication reports a network. The item is
            // hidden and the key recorded before this check, so both also happen on the offline
            // path.
            if (application.isNetworkAvailable()) {
                // onClick already runs on the UI thread, and Activity.runOnUiThread runs the
                // action at once in that case. The screen is therefore added during this click.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ResourceCaseStudiesFragment resourceCaseStudiesFragment = new ResourceCaseStudiesFragment();
                        try {
                            addFragment(resourceCaseStudiesFragment, "CaseStudiesFragment", "resourceFragment");
                        } catch (Exception e) {
                            Log.w("EXCEPTION", e);
                        }
                    }
                });
            } else {
                // Offline: the error page is shown and raised above the menu views in its parent,
                // and its second line shows the not-connected message. The button handlers above
                // then let the user open Wi-Fi settings or close the page.
                mErrorPage.setVisibility(View.VISIBLE);
                mErrorPage.bringToFront();
                mResFragErrTextview2.setText(R.string.not_connected);
            }
        }
        else if (v == mTvFrAudio) {
            mTvFrAudio.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            ResourceAudioFragment resourceAudioFragment = new ResourceAudioFragment();
            mResFragNxtFrag = "AudioFragment";
            mResFragIvBmNext.setVisibility(View.VISIBLE);
            try{
                addFragment(resourceAudioFragment, "AudioFragment", "resourceFragment");
            }catch (Exception e){
                Log.w("EXCEPTION", e);
            }
        }
        else if (v == mTvFrQuizzes) {
            mTvFrQuizzes.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            mResFragNxtFrag = "QuizFragment";
            mResFragIvBmNext.setVisibility(View.VISIBLE);

            if (application.isNetworkAvailable()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ResourceQuizFragment resourceQuizFragment = new ResourceQuizFragment();
                        try {
                            addFragment(resourceQuizFragment, "QuizFragment", "resourceFragment");
                        } catch (Exception e) {
                            Log.w("EXCEPTION", e);
                        }
                    }
                });
            } else {
                mErrorPage.setVisibility(View.VISIBLE);
                mErrorPage.bringToFront();
                mResFragErrTextview2.setText(R.string.not_connected);
            }
        }
        else if (v == mTvFrAbbreviations) {
            try {
                mTvFrAbbreviations.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                mResFragNxtFrag = "AbbreviationsFragment";
                mResFragIvBmNext.setVisibility(View.VISIBLE);

                // Uses the same CommonWebView arguments as the glossary, pointing at
                // abbreviations.html with the abbreviations title. The tag "AbbrevationsFragment"
                // is spelled the same way in the Next path.
                String commonUrl = new File(mResFragFRoot.getAbsolutePath(), "abbreviations.html").getAbsolutePath();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isshareIconEnable", false);
                bundle.putString("parent", getString(R.string.abbreviations));
                bundle.putString("commonUrl", commonUrl);
                CommonWebView commonWebViewFragment = new CommonWebView();
                commonWebViewFragment.setArguments(bundle);
                addFragment(commonWebViewFragment, "AbbrevationsFragment", "resourceFragment");
            } catch (Exception e) {
                Log.w("EXCEPTION", e);
            }
        }
        else if (v == mTvFrNormalLabValues) {
            try {
                mTvFrNormalLabValues.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                mResFragNxtFrag = "normalLabValuesFragment";
                mResFragIvBmNext.setVisibility(View.VISIBLE);

                // The reference guide page is shown from referenceguides.html in a CommonWebView
                // under the tag "ReferenceGuideFragment". The Next path opens a LabValuesFragment
                // for this key instead.
                String commonUrl = new File(mResFragFRoot.getAbsolutePath(), "referenceguides.html").getAbsolutePath();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isshareIconEnable", false);
                bundle.putString("parent", getString(R.string.refernce_guide));
                bundle.putString("commonUrl", commonUrl);
                CommonWebView commonWebViewFragment = new CommonWebView();
                commonWebViewFragment.setArguments(bundle);
                addFragment(commonWebViewFragment, "ReferenceGuideFragment", "resourceFragment");
            } catch (Exception e) {
                Log.w("EXCEPTION", e);
            }
        }
        else if (v == mTvFrTables) {
            mTvFrTables.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            ResourceTablesFragment resourceTablesFragment = new ResourceTablesFragment();
            // In the tables, video and calculator branches the Next arrow is shown after the add
            // attempt rather than before it. It is still shown when the add fails.
            mResFragNxtFrag = "tablesFragment";
            try{
                addFragment(resourceTablesFragment, "ResourceTablesFragment", "resourceFragment");
            }catch (Exception e){
                Log.w("EXCEPTION", e);
            }
            mResFragIvBmNext.setVisibility(View.VISIBLE);
        }
        else if (v == mTvFrVideo) {
            mTvFrVideo.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            // Before the screen is created, storage records that the video screen was opened from
            // resources. The calculator branch records "ResCalculator" the same way.
            mStore.setString("ResourceClicked", "ResVideo");
            VideoFragment videoFragment = new VideoFragment();
            mResFragNxtFrag = "VideosFragment";
            try{
                // The tap path uses the tag "ResourceVideosFragment", while the Next path adds the
                // same screen as "VideosFragment". The calculator screen likewise uses
                // "ResourceCalculatorFragment" when tapped and "CalculatorFragment" from Next.
                addFragment(videoFragment, "ResourceVideosFragment", "resourceFragment");
            }catch (Exception e){
                Log.w("EXCEPTION", e);
            }
            mResFragIvBmNext.setVisibility(View.VISIBLE);
        }
        else if (v == mTvFrCalculator) {
            mTvFrCalculator.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            mStore.setString("ResourceClicked", "ResCalculator");
            CalculatorsFragment calculatorsFragment = new CalculatorsFragment();
            mResFragNxtFrag = "CalculatorFragment";
            try{
                addFragment(calculatorsFragment, "ResourceCalculatorFragment", "resourceFragment");
            }catch (Exception e){
                Log.w("EXCEPTION", e);
            }
            mResFragIvBmNext.setVisibility(View.VISIBLE);
        }
        else if (v == ivBmPrevious) {
            // The previous arrow does no fragment work of its own. It leaves back navigation to
            // the activity.
            getActivity().onBackPressed();
        } else if (v == mResFragIvBmNext) {
            // These are separate if statements, not else-if. Each block sets mResFragNxtFrag back
            // to its own key or leaves it unchanged, so at most one block matches per click. An
            // empty key matches none.
            if ("QuizFragment".equals(mResFragNxtFrag)) {
                mTvFrQuizzes.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                mResFragNxtFrag = "QuizFragment";
                mResFragIvBmNext.setVisibility(View.VISIBLE);
                // Unlike the tap path, Next adds the quiz screen directly, without runOnUiThread.
                // The offline error page is handled the same way.
                if (application.isNetworkAvailable()) {
                    ResourceQuizFragment resourceQuizFragment = new ResourceQuizFragment();
                    try {
                        addFragment(resourceQuizFragment, "QuizFragment", "resourceFragment");
                    } catch (Exception e) {
                        Log.w("EXCEPTION", e);
                    }
                } else {
                    mErrorPage.setVisibility(View.VISIBLE);
                    mErrorPage.bringToFront();
                    mResFragErrTextview2.setText(R.string.not_connected);
                }
            }
            if ("ImagesFragment".equals(mResFragNxtFrag)) {
                mTvFrImages.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                ResourceImageFragment resourceImageFragmentnew = new ResourceImageFragment();
                mResFragNxtFrag = "ImagesFragment";
                mResFragIvBmNext.setVisibility(View.VISIBLE);
                try{
                    addFragment(resourceImageFragmentnew, "ImagesFragment", "resourceFragment");
                }catch (Exception e){
                    Log.w("EXCEPTION", e);
                }
            }
            if ("FiguresFragment".equals(mResFragNxtFrag)) {
                mTvFrFigures.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                ResourceFigureFragment resourceFigureFragmentNew = new ResourceFigureFragment();
                mResFragNxtFrag = "FiguresFragment";
                mResFragIvBmNext.setVisibility(View.VISIBLE);
                try{
                    addFragment(resourceFigureFragmentNew, "FiguresFragment", "resourceFragment");
                }catch (Exception e){
                    Log.w("EXCEPTION", e);
                }
            }
            if ("VideosFragment".equals(mResFragNxtFrag)) {
                mTvFrVideo.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                mStore.setString("ResourceClicked", "ResVideo");
                VideoFragment videoFragment = new VideoFragment();
                mResFragNxtFrag = "VideosFragment";
                mResFragIvBmNext.setVisibility(View.VISIBLE);
                try{
                    addFragment(videoFragment, "VideosFragment", "resourceFragment");
                }catch (Exception e){
                    Log.w("EXCEPTION", e);
                }
            }
            if ("CalculatorFragment".equals(mResFragNxtFrag)) {
                mTvFrCalculator.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                mStore.setString("ResourceClicked", "ResCalculator");
                CalculatorsFragment calculatorsFragment = new CalculatorsFragment();
                mResFragNxtFrag = "CalculatorFragment";
                mResFragIvBmNext.setVisibility(View.VISIBLE);
                try{
                    addFragment(calculatorsFragment, "CalculatorFragment", "resourceFragment");
                }catch (Exception e){
                    Log.w("EXCEPTION", e);
                }
            }

            if ("AudioFragment".equals(mResFragNxtFrag)) {
                mTvFrAudio.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                ResourceAudioFragment resourceAudioFragmentNew = new ResourceAudioFragment();
                mResFragNxtFrag = "AudioFragment";
                try{
                    addFragment(resourceAudioFragmentNew, "AudioFragment", "resourceFragment");
                }catch (Exception e){
                    Log.w("EXCEPTION", e);
                }
            }
            // The abbreviations block does not reassign the key, so it stays
            // "AbbreviationsFragment" and later blocks do not match.
            if ("AbbreviationsFragment".equals(mResFragNxtFrag)) {
                try {
                    mTvFrAbbreviations.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                    mResFragIvBmNext.setVisibility(View.VISIBLE);
                    String commonUrl = new File(mResFragFRoot.getAbsolutePath(), "abbreviations.html").getAbsolutePath();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isshareIconEnable", false);
                    bundle.putString("parent", getString(R.string.abbreviations));
                    bundle.putString("commonUrl", commonUrl);
                    CommonWebView commonWebViewFragment = new CommonWebView();
                    commonWebViewFragment.setArguments(bundle);
                    addFragment(commonWebViewFragment, "AbbrevationsFragment", "resourceFragment");
                } catch (Exception e) {
                    Log.w("EXCEPTION", e);
                }
            }
            // For the reference guide key, Next adds a LabValuesFragment under the tag
            // "LabValuesFragment", not the referenceguides.html web page that the tap shows.
            if ("normalLabValuesFragment".equals(mResFragNxtFrag)) {
                mTvFrNormalLabValues.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                LabValuesFragment labValuesFragmentNew = new LabValuesFragment();
                mResFragNxtFrag = "normalLabValuesFragment";

                try{
                    addFragment(labValuesFragmentNew, "LabValuesFragment", "resourceFragment");
                }catch (Exception e){
                    Log.w("EXCEPTION", e);
                }
            }

            if ("tablesFragment".equals(mResFragNxtFrag)) {
                mTvFrTables.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                ResourceTablesFragment resourceTablesFragment = new ResourceTablesFragment();
                mResFragNxtFrag = "tablesFragment";
                try{
                    addFragment(resourceTablesFragment, "ResourceTablesFragment", "resourceFragment");
                }catch (Exception e){
                    Log.w("EXCEPTION", e);
                }
            }
            // Here the bundle's "nextFragment" value is always "AboutHomeFragment", because the
            // key is read after it already names this screen. This block has no try, so an
            // exception from addFragment is not caught here.
            if ("AboutHomeFragment".equals(mResFragNxtFrag)) {
                mIvLcAbout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                Bundle bundle = new Bundle();
                bundle.putString("nextFragment", mResFragNxtFrag);
                AboutHomeFragment aboutHomeFragmentNew = new AboutHomeFragment();
                aboutHomeFragmentNew.setArguments(bundle);
                addFragment(aboutHomeFragmentNew, "AboutHomeFragment", "resourceFragment");
            }
            // Glossary and case studies reuse the tap handling by calling onClick with the
            // matching item. For example, a stored "CaseStudiesFragment" runs the network check
            // and the error page logic again, which keeps the two paths in step.
            if ("GlosseryFragment".equals(mResFragNxtFrag) || "CaseStudiesFragment".equals(mResFragNxtFrag)) {
                onClick("GlosseryFragment".equals(mResFragNxtFrag) ? mTvFrGlossery : mTvFrCaseStudies);
            }
        }
    }
}
