package com.mm.veterinary.ui.resources;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.print.PrintHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.mm.veterinary.ProfessionalApplication;
import com.mm.veterinary.R;
import com.mm.veterinary.analytics.AnalyticsUtils;
import com.mm.veterinary.common.BaseFragment;
import com.mm.veterinary.db.DbData;
import com.mm.veterinary.db.DbHelper;
import com.mm.veterinary.model.Favorite1Items;
import com.mm.veterinary.model.MediaResponse;
import com.mm.veterinary.model.TopicLocations;
import com.mm.veterinary.services.ConnectionDetector;
import com.mm.veterinary.ui.about.AboutHomeFragment;
import com.mm.veterinary.ui.home.HomeActivity;
import com.mm.veterinary.ui.medicalTopics.TopicsFragment;
import com.mm.veterinary.ui.resources.adapter.RecyclerLocationAdapter;
import com.mm.veterinary.utils.AccessibilityUtils;
import com.mm.veterinary.utils.FileUtils;
import com.mm.veterinary.utils.ImageAndTextContainer;
import com.mm.veterinary.utils.StorageUtil;
import com.mm.veterinary.utils.TouchImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ResourceImageDetail extends BaseFragment implements ImageAndTextContainer, View.OnClickListener {

    private TextView mResImgDetTxt;
    private ImageView mResImgDetIvBmPrev;
    private ImageView mResImgDetIvBmNxt;
    /**
     * Toolbar text captured in onAttach, before onCreateView replaces it with the image title.
     * onDetach uses it to restore the title, and it is the fallback favourite category.
     */
    private String mResImgDetParentTitle = "";
    private Context mResImgDetContext;
    private TouchImageView mResImgDetIvImage;
    private View mRootView;
    private DbHelper mResImgDetdbHelper;
    private ScrollView scrollView;
    private String mRelatedTopicID;
    private String mRelatedTopicName;
    private String mResImgDetUrl = "";
    /**
     * Key for this screen: matched against favourites, against JSON entry titles and against
     * database rows, and shown (as HTML) in the toolbar.
     */
    private String mResImgDetTitle = "";
    Button button1;
    Button button2;
    private ImageView mResImgDetIvLcAbout;
    private TextView mResImgDetIvDesc;
    private LinearLayout mLLLocation;
    private StorageUtil mResImgDetStore;
    private ImageView mResImgDetIvBmFav;
    private TextView mTvTitle;
    RecyclerView locationRecyclerView;
    ProgressBar progress;
    /**
     * Set only on the "figures/images" route. When saving a favourite, "Images" or "Figures" is
     * turned into the localized category name.
     */
    private String parentType = "";
    private ImageView mResImgDetIvBmShare;
    /**
     * This list and the two after it are parallel: the same index in each refers to one favourite
     * (category, title, URL), so every add or remove touches all three.
     */
    private List<String> mResImgDetFavResCategoryList;
    private List<String> mResImgDetFavResTopicList;
    private List<String> mResImgDetFavResUrlList;
    private List<String> mResImgDetSectionList;

    /**
     * Parallel pinned-shortcut lists, loaded at the end of onCreateView and changed only when a
     * removed favourite is also a shortcut.
     */
    private List<String> mResImgDetShortcutTopicList;
    private List<String> mResImgDetShortcutUrlList;
    private List<String> mResImgDetShortcutChapterList;


    private ImageView mResImgDetIvPrint;
    /**
     * Read by the next button. Set to "AboutHomeFragment" once the about icon has been clicked.
     * The next button also checks for "RelatedTopic".
     */
    private String mResImgDetNxtFrag = "";
    private TextView mResImgDetTvCopyRight;
    private TextView mLCitationText;
    private LinearLayout mErrorPage;
    private TextView errtextview2;
    /**
     * Set once in initialization. It is not rechecked later, so the error page reflects
     * connectivity at creation time.
     */
    Boolean isInternetPresent;
    List<TopicLocations> multiLocation;
    /**
     * Parallel with topicIds; both are passed to RecyclerLocationAdapter, so position i in each
     * describes one topic.
     */
    ArrayList<String> topicNames;
    ArrayList<String> topicIds;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.resource_image_detail, container,
                false);

        // "figures/images" selects the route where title, type and url come as separate arguments.
        // Any other value reads "mediaResponse", which may hold a MediaResponse or a plain URL
        // string.
        String searchActivity = (String) getArguments().getSerializable("SearchActivity");

        // Must run before anything else here, since it sets the store, the progress bar and every
        // view used below. If it throws partway, the later fields stay null.
        initialization();
        mResImgDetFavResCategoryList = mResImgDetStore.getListString("resourceCategoryName_fav");
        mResImgDetFavResTopicList = mResImgDetStore.getListString("resourceTopicName_fav");
        mResImgDetFavResUrlList = mResImgDetStore.getListString("resourceTopicUrl_fav");

        // Root of the downloaded content. Local image paths and the JSON files are both resolved
        // under it.
        File old_path = new File(ProfessionalApplication.getFilesDirectory(), "MMVetProfessionalVersion");
        Serializable obj = getArguments().getSerializable("mediaResponse");

        // Cleared on each offline branch so that no view event is posted for an image that was
        // never shown.
        boolean isAnalytics = true;
        if ("figures/images".equalsIgnoreCase(searchActivity)) {
            mResImgDetTitle = (String) getArguments().getSerializable("title");
            parentType = (String) getArguments().getSerializable("type");

            // With either on-device setting the image is read from local storage, so no
            // connectivity check is needed and the spinner is hidden at once.
            if (mResImgDetStore.getString("ImageDefault").equalsIgnoreCase("ImagesOnDevice") || mResImgDetStore.getString("ImageDefault").equalsIgnoreCase("ImagesFigureOnly")) {
                progress.setVisibility(View.GONE);
                mResImgDetUrl = (String) getArguments().getSerializable("url");
                String filepath = old_path.getAbsolutePath();
                mResImgDetUrl = "file://" + filepath + "/" + mResImgDetUrl.substring(mResImgDetUrl.indexOf("~"));
            } else {
                // Remote image while offline: the content is hidden and the error page is shown,
                // with button1 (wifi settings) and button2 (back).
                if (!isInternetPresent) {
                    scrollView.setVisibility(View.GONE);
                    mErrorPage.setVisibility(View.VISIBLE);
                    mErrorPage.bringToFront();
                    errtextview2.setText(R.string.not_connected);
                    isAnalytics = false;
                } else {
                    scrollView.setVisibility(View.VISIBLE);
                    mResImgDetUrl = (String) getArguments().getSerializable("url");
                }
            }
            getFromSearchList();
        } else {
            // Same source choice as above, but URL and title come from the MediaResponse object.
            if (obj instanceof MediaResponse) {
                MediaResponse mediaResponse = (MediaResponse) obj;

                if (mResImgDetStore.getString("ImageDefault").equalsIgnoreCase("ImagesOnDevice") || mResImgDetStore.getString("ImageDefault").equalsIgnoreCase("ImagesFigureOnly")) {
                    progress.setVisibility(View.GONE);
                    mResImgDetUrl = mediaResponse.getUrl();
                    String filepath = old_path.getAbsolutePath();
                    mResImgDetUrl = "file://" + filepath + "/" + mResImgDetUrl.substring(mResImgDetUrl.indexOf("~"));
                } else {
                    if (!isInternetPresent) {
                        scrollView.setVisibility(View.GONE);
                        mErrorPage.setVisibility(View.VISIBLE);
                        mErrorPage.bringToFront();
                        errtextview2.setText(R.string.not_connected);
                        isAnalytics = false;
                    } else {
                        scrollView.setVisibility(View.VISIBLE);
                        mResImgDetUrl = mediaResponse.getUrl();
                    }
                }

                mResImgDetTitle = mediaResponse.getTitle();
                getFromSearchList();
            }

            // A bare URL string: the title comes from the "figure_name" argument instead.
            if (obj instanceof String) {
                mResImgDetUrl = (String) obj;
                if (mResImgDetStore.getString("ImageDefault").equalsIgnoreCase("ImagesOnDevice") || mResImgDetStore.getString("ImageDefault").equalsIgnoreCase("ImagesFigureOnly")) {
                    progress.setVisibility(View.GONE);
                    mResImgDetUrl = (String) obj;
                    String filepath = old_path.getAbsolutePath();
                    mResImgDetUrl = "file://" + filepath + "/" + mResImgDetUrl.substring(mResImgDetUrl.indexOf("~"));
                } else {
                    if (!isInternetPresent) {
                        scrollView.setVisibility(View.GONE);
                        mErrorPage.setVisibility(View.VISIBLE);
                        mErrorPage.bringToFront();
                        errtextview2.setText(R.string.not_connected);
                        isAnalytics = false;
                    } else {
                        scrollView.setVisibility(View.VISIBLE);
                        mResImgDetUrl = (String) obj;
                    }
                }

                try {
                    mResImgDetTitle = getArguments().getString("figure_name");
                    getFromSearchList();
                } catch (Exception e) {
                    Log.w("EXCEPTION", e);
                    // nothing to do here
                }
            }
        }
        // The icon state is decided by title only, so two images with the same title share one
        // favourite state.
        if (!mResImgDetFavResTopicList.contains(mResImgDetTitle)) {
            mResImgDetIvBmFav.setImageResource(R.drawable.bm_favorite_inactive);
        } else {
            mResImgDetIvBmFav.setImageResource(R.drawable.favoriteactive);
        }
        mResImgDetTxt.setText(Html.fromHtml(mResImgDetTitle));
        AccessibilityUtils.setAccessibilityForTextView(mResImgDetTxt);
        //Analytics Events
        if (isAnalytics) {
            // The "Clicked" argument must be present here; requireNonNull throws otherwise.
            // "ImagesClicked" tags the event as Image, and any other value tags it as Figure.
            if (Objects.requireNonNull(getArguments().getString("Clicked")).equalsIgnoreCase("ImagesClicked")) {
                AnalyticsUtils.getInstance().postEvents(getActivity(), "Resources_View", AnalyticsUtils.getInstance().getTitle(mResImgDetTitle), "Image", "");
            } else {
                AnalyticsUtils.getInstance().postEvents(getActivity(), "Resources_View", AnalyticsUtils.getInstance().getTitle(mResImgDetTitle), "Figure", "");
            }
        }
        mTvTitle.setText(Html.fromHtml(mResImgDetTitle));
        loadImage(mResImgDetUrl);

        // The reader navigation view belongs to the host activity. If that activity lacks it,
        // findViewById returns null and the resulting exception is only logged.
        try {
            NavigationView navViewReader = getActivity().findViewById(R.id.navViewReader);
            navViewReader.setEnabled(true);
            navViewReader.setVisibility(View.GONE);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }

        // These shortcut lists are needed only by the favourite-removal branch in onClick.
        mResImgDetShortcutTopicList = mResImgDetStore.getListString("medicalTopicName_shortcuts");
        mResImgDetShortcutUrlList = mResImgDetStore.getListString("medicalTopicUrl_shortcuts");
        mResImgDetSectionList = mResImgDetStore.getListString("medicalSectionName_shortcuts");
        mResImgDetShortcutChapterList = mResImgDetStore.getListString("medicalChapterName_shortcuts");
        return mRootView;
    }

    /**
     * Looks up every view and service used by the fragment. The toolbar text view is taken from
     * the activity, not from mRootView. Any exception is logged and the remaining fields stay
     * null.
     */
    private void initialization() {
        try {
            ProfessionalApplication application = (ProfessionalApplication) getActivity().getApplication();
            mResImgDetdbHelper = new DbHelper(getActivity().getApplicationContext());
            mResImgDetStore = StorageUtil.getInstance(getActivity().getApplicationContext());
            mResImgDetContext = getActivity().getApplicationContext();
            progress = mRootView.findViewById(R.id.progress);
            locationRecyclerView = mRootView.findViewById(R.id.location_listview);
            ConnectionDetector connectionDetector = new ConnectionDetector(getActivity().getApplicationContext());
            // Single connectivity snapshot used by all three source branches in onCreateView.
            isInternetPresent = connectionDetector.isConnectingToInternet();
            mResImgDetIvImage = mRootView.findViewById(R.id.ivRidImage);
            mResImgDetTxt = getActivity().findViewById(R.id.toolbartext);
            mResImgDetIvBmShare = mRootView.findViewById(R.id.mIvBmbShare);
            mResImgDetIvBmFav = mRootView.findViewById(R.id.mIvBmbFavorite);
            mResImgDetIvBmNxt = mRootView.findViewById(R.id.mIvBmbNext);
            mResImgDetIvBmPrev = mRootView.findViewById(R.id.mIvBmbPrevious);
            mResImgDetIvDesc = mRootView.findViewById(R.id.ivDescription);
            mResImgDetTvCopyRight = mRootView.findViewById(R.id.mTvCopyRight);
            mResImgDetIvLcAbout = mRootView.findViewById(R.id.mIvLcAbout);
            scrollView = mRootView.findViewById(R.id.fullscreen_scrollview);
            mLLLocation = mRootView.findViewById(R.id.mLLLocation);
            mResImgDetIvPrint = mRootView.findViewById(R.id.mIvLcPrint);
            mTvTitle = mRootView.findViewById(R.id.mTvTitle);

            mLCitationText = mRootView.findViewById(R.id.mLCitationText);
            mErrorPage = mRootView.findViewById(R.id.mErrorPage);
            errtextview2 = mRootView.findViewById(R.id.errtextview2);
            button1 = mRootView.findViewById(R.id.button1);
            button2 = mRootView.findViewById(R.id.button2);
            mResImgDetIvLcAbout.setOnClickListener(this);
            mResImgDetIvPrint.setOnClickListener(this);
            mResImgDetIvBmNxt.setOnClickListener(this);
            mResImgDetIvBmPrev.setOnClickListener(this);
            mResImgDetIvBmFav.setOnClickListener(this);
            mResImgDetIvBmShare.setOnClickListener(this);
            button1.setOnClickListener(this);
            button2.setOnClickListener(this);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }

    }

    /**
     * Loads the image with Picasso, bypassing both memory and disk/network caches so each visit
     * fetches the file again. The spinner is hidden on success and on failure.
     */
    private void loadImage(String url) {

        try {
            // the fallback load in onError uses the URL as it was passed in
            String originalUrl = url;
            // Only the first attempt encodes spaces, so "a b.jpg" is requested as "a%20b.jpg".
            url = url.replaceAll(" ", "%20");
            Picasso.with(mResImgDetContext).load(url).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.background).error(R.drawable.background).into(mResImgDetIvImage, new Callback() {
                @Override
                public void onSuccess() {
                    progress.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    progress.setVisibility(View.GONE);
                    // Fallback load of the unencoded URL, scaled to 80x80. If it also fails, the
                    // connect drawable is shown instead of the background.
                    Picasso.with(mResImgDetContext).load(originalUrl).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.background).error(R.drawable.connect).resize(80, 80).into(mResImgDetIvImage);
                }
            });
        } catch (Exception e) {
            Log.w("Exception", e);
        }
    }

    /**
     * Runs before onCreateView, so the toolbar still shows the previous screen's title, which is
     * saved for onDetach.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mResImgDetTxt = activity.findViewById(R.id.toolbartext);
            mResImgDetParentTitle = mResImgDetTxt.getText().toString();
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    /**
     * Puts a toolbar title back as the fragment leaves. The checks run in order: a set
     * "AboutClicked" flag (cleared here) restores this image's title. Next, a known parent title
     * maps the stored "Home" screen or "ResourceClicked" flag to a label. Then the "Clicked"
     * argument decides, then "Home", "HomeFav" and "HomeRecycleFav", and finally Images. Example:
     * parent title "" and Clicked "FiguresClicked" gives the Figures label.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            if (mResImgDetStore.getBoolean("AboutClicked")) {
                mResImgDetStore.setBoolean("AboutClicked", false);
                if (mResImgDetTitle != null) {
                    mResImgDetTxt.setText(mResImgDetTitle); // *****************to change the title of toolbar when user free the app at photo view page*********************//
                } else {
                    mResImgDetTxt.setText(mResImgDetParentTitle); // *****************to change the title of toolbar when user free the app at photo view page*********************//
                }
            } else if (!mResImgDetParentTitle.equalsIgnoreCase("") && !mResImgDetParentTitle.equalsIgnoreCase(getString(R.string.about_the_merck_manuals))) {
                if (mResImgDetStore.getString("Home").equalsIgnoreCase("Videos")) {
                    mResImgDetTxt.setText(R.string.videos);
                } else if (mResImgDetStore.getString("Home").equalsIgnoreCase("Resources")) {
                    mResImgDetTxt.setText(R.string.resources);
                } else if (mResImgDetStore.getString("Home").equalsIgnoreCase("News")) {
                    mResImgDetTxt.setText(R.string.news);
                } else if (mResImgDetStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    mResImgDetTxt.setText(R.string.favourites);
                } else if (mResImgDetStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    mResImgDetTxt.setText(R.string.clinical_calculators);
                } else if (mResImgDetStore.getString("Home").equalsIgnoreCase("AppsList")) {
                    mResImgDetTxt.setText(R.string.other_languages);
                } else if (mResImgDetStore.getString("Home").equalsIgnoreCase("AppsList")) {
                    mResImgDetTxt.setText(R.string.other_languages);
                } else if (mResImgDetStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    mResImgDetTxt.setText(R.string.medical_topics);
                } else if (mResImgDetStore.getString("Home").equalsIgnoreCase("About")) {
                    mResImgDetTxt.setText(R.string.about_the_merck_manuals);
                } else if (mResImgDetStore.getString("Home").equalsIgnoreCase("Settings")) {
                    mResImgDetTxt.setText(R.string.settings);
                } else if (mResImgDetStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    mResImgDetTxt.setText(R.string.faq);
                } else if (mResImgDetStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    mResImgDetTxt.setText(R.string.sync_now);
                } else if (mResImgDetStore.getString("ResourceClicked").equalsIgnoreCase("ResImage")) {
                    mResImgDetTxt.setText(getString(R.string.images));
                    mResImgDetStore.setString("ResourceClicked", "Resource");
                } else if (mResImgDetStore.getString("ResourceClicked").equalsIgnoreCase("ResFigures")) {
                    mResImgDetTxt.setText(getString(R.string.figures));
                    mResImgDetStore.setString("ResourceClicked", "Resource");
                } else {
                    mResImgDetTxt.setText(mResImgDetParentTitle); // *****************to change the title of toolbar when user free the app at photo view page*********************//
                }
            } else if (getArguments().getString("Clicked") != null && getArguments().getString("Clicked").equalsIgnoreCase("FiguresClicked")) {
                mResImgDetTxt.setText(getString(R.string.figures));
            } else if (getArguments().getString("Clicked") != null && getArguments().getString("Clicked").equalsIgnoreCase("ImagesClicked")) {
                mResImgDetTxt.setText(getString(R.string.images));
            } else if (mResImgDetStore.getString("Home").equalsIgnoreCase("Videos")) {
                mResImgDetTxt.setText(R.string.videos);
            } else if (mResImgDetStore.getString("Home").equalsIgnoreCase("AppsList")) {
                mResImgDetTxt.setText(R.string.other_languages);
            } else if (mResImgDetStore.getString("Home").equalsIgnoreCase("Resources")) {
                mResImgDetTxt.setText(R.string.resources);
            } else if (mResImgDetStore.getString("Home").equalsIgnoreCase("News")) {
                mResImgDetTxt.setText(R.string.news);
            } else if (mResImgDetStore.getString("Home").equalsIgnoreCase("Favorites")) {
                mResImgDetTxt.setText(R.string.favourites);
            } else if (mResImgDetStore.getString("Home").equalsIgnoreCase("Calculator")) {
                mResImgDetTxt.setText(R.string.clinical_calculators);
            } else if (mResImgDetStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                mResImgDetTxt.setText(R.string.medical_topics);
            } else if (mResImgDetStore.getString("Home").equalsIgnoreCase("About")) {
                mResImgDetTxt.setText(R.string.about_the_merck_manuals);
            } else if (mResImgDetStore.getString("Home").equalsIgnoreCase("FAQ")) {
                mResImgDetTxt.setText(R.string.faq);
            } else if (mResImgDetStore.getString("Home").equalsIgnoreCase("Settings")) {
                mResImgDetTxt.setText(R.string.settings);
            } else if (mResImgDetStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                mResImgDetTxt.setText(R.string.sync_now);
            } else if (mResImgDetStore.getString("HomeFav").equalsIgnoreCase("ImageFavorite")) {
                mResImgDetTxt.setText(R.string.resources_fav);
            } else if (mResImgDetStore.getString("HomeRecycleFav").equalsIgnoreCase("Favorites")) {
                mResImgDetTxt.setText(R.string.favourites);
            } else {
                mResImgDetTxt.setText(getString(R.string.images));
            }
            // Accessibility settings are reapplied after the text changes.
            AccessibilityUtils.setAccessibilityForTextView(mResImgDetTxt);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each time the fragment resumes, for example after popping back from About or a related
     * topic, the toolbar is set back to this image's title.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            mResImgDetTxt = getActivity().findViewById(R.id.toolbartext);
            mResImgDetTxt.setText(Html.fromHtml(mResImgDetTitle));
            AccessibilityUtils.setAccessibilityForTextView(mResImgDetTxt);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
            // nothing to do here
        }
    }

    @Override
    public String getText() {
        return mResImgDetTvCopyRight.getText().toString()
                + "\n" + mResImgDetIvDesc.getText().toString();
    }

    /**
     * Returns null when no drawable is set. Otherwise the drawable must be a BitmapDrawable for
     * the cast to work.
     */
    @Override
    public Bitmap getImage() {
        return (mResImgDetIvImage.getDrawable() != null) ? ((BitmapDrawable) mResImgDetIvImage
                .getDrawable()).getBitmap() : null;
    }

    @Override
    public void onClick(View v) {
        // button1 and button2 belong to the offline error page.
        if (v == button1) {
            FileUtils.openWifiSettings(getActivity());
            return;
        }
        if (v == button2) {
            getActivity().onBackPressed();
            return;
        } else if (v == mResImgDetIvLcAbout) {

            // The bundle receives the value held before it is replaced, so the first About click
            // passes "". After that the next button is shown so About can be reopened.
            Bundle bundle = new Bundle();
            bundle.putString("nextFragment", mResImgDetNxtFrag);
            mResImgDetNxtFrag = "AboutHomeFragment";
            AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
            aboutHomeFragment.setArguments(bundle);
            addFragment(aboutHomeFragment, "AboutHomeFragment", "homeFragment1");
            mResImgDetIvBmNxt.setVisibility(View.VISIBLE);
        } else if (v == mResImgDetIvPrint) {
            doPhotoPrint();
        } else if (v == mResImgDetIvBmNxt) {

            // Opens About again if it was visited, or the related topic when a related topic name
            // or ID is set.
            if ("AboutHomeFragment".equals(mResImgDetNxtFrag)) {
                Bundle bundle = new Bundle();
                bundle.putString("nextFragment", mResImgDetNxtFrag);
                AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                aboutHomeFragment.setArguments(bundle);
                addFragment(aboutHomeFragment, "AboutHomeFragment", "resourceImageDetail");
            } else if ("RelatedTopic".equals(mResImgDetNxtFrag) && (!mRelatedTopicID.isEmpty() || !mRelatedTopicName.isEmpty() || !"".equals(mRelatedTopicID) || !"".equals(mRelatedTopicName))) {
                TopicsFragment relatedTopicFragment = new TopicsFragment();
                Bundle bundle = new Bundle();
                bundle.putString("topicName", mRelatedTopicName);
                bundle.putString("topicId", mRelatedTopicID);
                relatedTopicFragment.setArguments(bundle);
                addFragment(relatedTopicFragment, "resourceImageDetail", "RelatedTopic");
            }
        } else if (v == mResImgDetIvBmPrev) {
            getActivity().onBackPressed();
        } else if (v == mResImgDetIvBmFav) {
            // The three pinned favourite slots are read before any change, so removal can clear
            // the slot that names this title.
            Favorite1Items favorite1 = (Favorite1Items) mResImgDetStore.getObject("Favorite1", Favorite1Items.class);
            Favorite1Items favorite2 = (Favorite1Items) mResImgDetStore.getObject("Favorite2", Favorite1Items.class);
            Favorite1Items favorite3 = (Favorite1Items) mResImgDetStore.getObject("Favorite3", Favorite1Items.class);

            mResImgDetStore.putListString("resourceCategoryName_fav", mResImgDetFavResCategoryList);
            mResImgDetStore.putListString("resourceTopicName_fav", mResImgDetFavResTopicList);
            mResImgDetStore.putListString("resourceTopicUrl_fav", mResImgDetFavResUrlList);

            // Add branch: title, URL and category are appended together, so all three lists grow
            // to the same length and the new entry shares one index.
            boolean isTitleExist = mResImgDetFavResTopicList.contains(mResImgDetTitle);
            if (!isTitleExist) {
                mResImgDetFavResTopicList.add(mResImgDetTitle);
                mResImgDetFavResUrlList.add(mResImgDetUrl);

                // Category priority: the localized parentType, then the captured parent toolbar
                // title, then "". Example: parentType "Figures" stores the localized Figures
                // label.
                if (parentType != null && !"".equals(parentType)) {
                    if ("Images".equals(parentType)) {
                        parentType = mResImgDetContext.getString(R.string.images);
                    } else if ("Figures".equals(parentType)) {
                        parentType = mResImgDetContext.getString(R.string.figures);
                    }
                    mResImgDetFavResCategoryList.add(parentType);
                } else {
                    if (mResImgDetParentTitle != null) {
                        mResImgDetFavResCategoryList.add(mResImgDetParentTitle);
                    } else {
                        mResImgDetFavResCategoryList.add("");
                    }
                }
                mResImgDetStore.putListString("resourceCategoryName_fav", mResImgDetFavResCategoryList);
                mResImgDetStore.putListString("resourceTopicName_fav", mResImgDetFavResTopicList);
                mResImgDetStore.putListString("resourceTopicUrl_fav", mResImgDetFavResUrlList);
                mResImgDetIvBmFav.setImageResource(R.drawable.favoriteactive); // saved favorite list
            } else {
                // delete item in favorite list
                final int index = mResImgDetFavResTopicList.indexOf(mResImgDetTitle);
                if (isTitleExist) {
                    if (index != -1) {
                        String name1 = favorite1.getName();
                        String name2 = favorite2.getName();
                        String name3 = favorite3.getName();
                        // A pinned slot whose name equals the removed title is cleared by storing
                        // null under its key.
                        if (name1 != null && name1.equals(mResImgDetFavResTopicList.get(index))) {
                            mResImgDetStore.putObject("Favorite1", null);
                        }
                        if (name2 != null && name2.equals(mResImgDetFavResTopicList.get(index))) {
                            mResImgDetStore.putObject("Favorite2", null);
                        }
                        if (name3 != null && name3.equals(mResImgDetFavResTopicList.get(index))) {
                            mResImgDetStore.putObject("Favorite3", null);
                        }

                        // The same index is removed from all three lists so they stay aligned,
                        // then each is saved again.
                        mResImgDetFavResCategoryList.remove(index);
                        mResImgDetFavResTopicList.remove(index);
                        mResImgDetFavResUrlList.remove(index);
                        mResImgDetStore.putListString("resourceCategoryName_fav", mResImgDetFavResCategoryList);
                        mResImgDetStore.putListString("resourceTopicName_fav", mResImgDetFavResTopicList);
                        mResImgDetStore.putListString("resourceTopicUrl_fav", mResImgDetFavResUrlList);

                        // keep the pinned medical topic shortcuts in sync with the removed favorite
                        if (mResImgDetShortcutTopicList != null && !mResImgDetShortcutTopicList.isEmpty()) {
                            int indexTopicNamePinned = mResImgDetShortcutTopicList.indexOf(mResImgDetTitle);
                            if (indexTopicNamePinned != -1) {
                                // Pinned shortcuts occupy the first pinnedCount positions.
                                // Removing one inside that range lowers the count. Example: count
                                // 3 and index 1 gives 2, while index 5 leaves 3.
                                int pinnedCount = mResImgDetStore.getInt("pinnedCount");
                                if (indexTopicNamePinned < pinnedCount) {
                                    mResImgDetStore.setInt("pinnedCount", --pinnedCount);
                                }
                                // The entry is removed from all four shortcut lists at one index
                                // before they are saved, keeping them aligned.
                                mResImgDetShortcutTopicList.remove(indexTopicNamePinned);
                                mResImgDetShortcutUrlList.remove(indexTopicNamePinned);
                                mResImgDetSectionList.remove(indexTopicNamePinned);
                                mResImgDetShortcutChapterList.remove(indexTopicNamePinned);
                                mResImgDetStore.putListString("medicalTopicUrl_shortcuts", mResImgDetShortcutUrlList);
                                mResImgDetStore.putListString("medicalTopicName_shortcuts", mResImgDetShortcutTopicList);
                                mResImgDetStore.putListString("medicalSectionName_shortcuts", mResImgDetSectionList);
                                mResImgDetStore.putListString("medicalChapterName_shortcuts", mResImgDetShortcutChapterList);

                            }
                        }
                    }
                }
                mResImgDetIvBmFav.setImageResource(R.drawable.bm_favorite_inactive);
            }

        } else if (v == mResImgDetIvBmShare) {
            // the share button has no action here
        }
    }

    /**
     * Prints a render of the whole scrollable content, scaled to fit the page, with the title as
     * the job name.
     */
    private void doPhotoPrint() {

        PrintHelper photoPrinter = new PrintHelper(getActivity());
        photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
        photoPrinter.printBitmap(mResImgDetTitle, captureScreenshot(scrollView));
    }

    /**
     * Hides the location list so it is left out of the render, draws the scroll view's content,
     * then shows the list again. Returns null if rendering fails before a bitmap exists.
     */
    public Bitmap captureScreenshot(View rootView) {
        Bitmap bitmap = null;
        try {
            mLLLocation.setVisibility(View.GONE);
            // Uses the child's full height and width, so content scrolled out of view is included,
            // not just the visible viewport.
            bitmap = getBitmapFromView(scrollView, scrollView.getChildAt(0).getHeight(), scrollView.getChildAt(0).getWidth());
            rootView.setDrawingCacheEnabled(false);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bytes);
            mLLLocation.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Log.w("Exception", e);
        }
        return bitmap;
    }

    /**
     * Draws the view's background, or plain white when it has none, so transparent areas print
     * white, and then draws the view itself. A zero width or height makes createBitmap throw.
     */
    private Bitmap getBitmapFromView(View view, int totalHeight, int totalWidth) {
        Bitmap returnedBitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Picks figures.json or images.json from the "Clicked" argument and parses it with Gson into
     * MediaResponse entries. For each entry whose title matches case-insensitively, it shows that
     * entry's topic locations, or falls back to one related topic from the database. Each match is
     * applied in turn, so the last match wins.
     */
    private void getImagesList() {
        try {
            File old_path = new File(ProfessionalApplication.getFilesDirectory(), "MMVetProfessionalVersion");
            File home = new File(old_path.getAbsolutePath(), "Json");
            File figure_json;
            // The "Clicked" argument must be present; a null value throws and is caught below,
            // leaving the details empty.
            if (getArguments().getString("Clicked").equalsIgnoreCase("FiguresClicked")) {
                figure_json = new File(home.getAbsolutePath(), "figures.json");
            } else {
                figure_json = new File(home.getAbsolutePath(), "images.json");
            }
            // Leaves the screen when the downloaded content folder does not exist.
            if (!old_path.exists()) {
                getFragmentManager().popBackStack();
            }
            String res = HomeActivity.readFile(figure_json.getAbsolutePath());

            // The TypeToken subclass keeps the generic List<MediaResponse> type for Gson.
            List<MediaResponse> list = new Gson().fromJson(res, new TypeToken<List<MediaResponse>>() {
            }.getType());

            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    MediaResponse mediaResponse = list.get(i);

                    if (mResImgDetTitle.equalsIgnoreCase(mediaResponse.getTitle())) {
                        if (mediaResponse.getTopicLocations() != null) {
                            List<TopicLocations> multiLocations = mediaResponse.getTopicLocations();
                            mResImgDetIvDesc.setText(Html.fromHtml(mediaResponse.getDescription()));
                            mLCitationText.setText(Html.fromHtml(mediaResponse.getCopyright()));
                            setListView(multiLocations);
                        } else {
                            DbData dbData = mResImgDetdbHelper.getSingleDataWithFigureTitle(mResImgDetTitle);
                            if (dbData != null) {
                                mRelatedTopicName = dbData.getRelatedTopicName();
                                mRelatedTopicID = dbData.getRelatedTopicId();
                                mResImgDetIvDesc.setText(Html.fromHtml(dbData.getFiguresDescription()));
                                mLCitationText.setText(Html.fromHtml(dbData.getFiguresCopyright()));

                                topicNames = new ArrayList<String>();
                                topicIds = new ArrayList<String>();
                                // A one-item list, so the location list shows exactly that related
                                // topic.
                                topicNames.add(mRelatedTopicName);
                                topicIds.add(mRelatedTopicID);
                                callRecyclerAdapter(topicNames, topicIds);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies each TopicLocations entry into the parallel name and ID lists. A null list gives two
     * empty lists, so the adapter shows nothing.
     */
    private void setListView(List<TopicLocations> multiLocation) {
        this.multiLocation = new ArrayList<TopicLocations>();
        topicNames = new ArrayList<String>();
        topicIds = new ArrayList<String>();

        this.multiLocation = multiLocation;
        if (this.multiLocation != null) {

            for (int i = 0; i < this.multiLocation.size(); i++) {
                topicNames.add(this.multiLocation.get(i).getTopicName());
                topicIds.add(this.multiLocation.get(i).getTopicId());
            }
        }
        callRecyclerAdapter(topicNames, topicIds);
    }


    /**
     * A new adapter is built and set on every call, replacing any list shown before, with a
     * vertical LinearLayoutManager.
     */
    private void callRecyclerAdapter(ArrayList<String> topicNames, ArrayList<String> topicIds) {
        RecyclerLocationAdapter locationAdapter = new RecyclerLocationAdapter(getActivity(), topicNames, topicIds);
        locationRecyclerView.setHasFixedSize(true);
        locationRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        locationRecyclerView.setAdapter(locationAdapter);
    }

    /**
     * Wraps getImagesList so that an exception escaping it is printed instead of stopping
     * onCreateView.
     */
    private void getFromSearchList() {
        try {
            getImagesList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
