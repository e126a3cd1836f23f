/*
 * Lists the user's favourite resources and opens the chosen resource's detail screen on top of the
 * list. onCreateView reads three index-aligned string lists from StorageUtil and builds a
 * RecyclerView with an item-touch helper, or shows an empty-state layout when there are no
 * favourites. The static bundle, filled from outside through setBundle, decides whether the Next
 * button is visible and which fragment Next opens; the About button clears it and records
 * "AboutHomeFragment" as the next target. The toolbar title belongs to the activity: onAttach
 * captures it, onResume replaces it, and onDetach restores a title chosen from the "AboutClicked"
 * flag and the "Home" value in storage.
 */
package com.mm.veterinary.ui.favorites;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.veterinary.R;
import com.mm.veterinary.common.CommonWebView;
import com.mm.veterinary.ui.about.AboutHomeFragment;
import com.mm.veterinary.ui.favorites.adapter.FavoriteResourcesAdapter;
import com.mm.veterinary.ui.helper.SimpleItemTouchHelperCallback;
import com.mm.veterinary.ui.home.HomeActivity;
import com.mm.veterinary.ui.resources.LabValuesDetailFragment;
import com.mm.veterinary.ui.resources.QuizzesQuestionFragment;
import com.mm.veterinary.ui.resources.Resource3DModelDetail;
import com.mm.veterinary.ui.resources.ResourceAudioDetailFragment;
import com.mm.veterinary.ui.resources.ResourceImageDetail;
import com.mm.veterinary.ui.resources.ResourceLabTestDetailFragment;
import com.mm.veterinary.ui.resources.ResourceTableDetail;
import com.mm.veterinary.utils.AccessibilityUtils;
import com.mm.veterinary.utils.StorageUtil;

import java.util.List;

/**
 * Handles its own clicks: onClick tells the Next, Previous and About views apart by reference
 * comparison.
 */
public class FavResourcesFragment extends Fragment implements View.OnClickListener {
    //Bundle holding the data of the next fragment to open from this one
    private static Bundle mFavResourcesBundle;
    /**
     * Next starts with the visibility set in the layout, and is shown when a bundle is pending or
     * after About is pressed.
     */
    private ImageView mFavResourcesNext, mFavResourcesPrevious, mFavResourcesAbout;
    /**
     * The toolbar TextView lives in the activity layout, not in this fragment's view, so it is
     * looked up through the activity in onAttach, onCreateView and onResume.
     */
    private TextView mFavResourcesTextView;
    /**
     * Both fields come from StorageUtil.getInstance with the same application context; onDetach
     * reads the "Home" key through both of them.
     */
    private StorageUtil mFavResourcesStore, mStore;
    /**
     * The parent title stays "" until onAttach reads the toolbar; the next-fragment name stays ""
     * until the About button sets it to "AboutHomeFragment".
     */
    private String mFavResourcesParentTitle = "", mFavResourcesNextFragment = "";

    /**
     * below method return bundle
     */
    public static Bundle getBundle() {
        // Static, so the value is shared by every instance of this fragment and outlives any
        // single view; it is null until setBundle receives a non-null Bundle.
        return mFavResourcesBundle;
    }

    /**
     * Below method set bundle value
     *
     * @param mBundle --> it is an Bundle type param
     */
    public static void setBundle(Bundle mBundle) {
        // Must be called before onCreateView for Next to appear on creation; onClick also calls it
        // with null after About is pressed.
        mFavResourcesBundle = mBundle;
    }

    /**
     * Below method return ImageView
     */
    public ImageView getmFavResourcesNext() {
        // Lets other code reach the Next button, for example to change its visibility.
        return mFavResourcesNext;
    }

    /**
     * Below method is fragment implemented lifecycle method
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //To set custom layout in fragment
        View mFavResourcesRootView = inflater.inflate(R.layout.fragment_fav_medicaltopics, container, false);
        //Finding UI element in fragment
        mFavResourcesNext = mFavResourcesRootView.findViewById(R.id.mIvBmbNext);
        mFavResourcesPrevious = mFavResourcesRootView.findViewById(R.id.mIvBmbPrevious);
        mFavResourcesAbout = mFavResourcesRootView.findViewById(R.id.mIvLcAbout);
        // Read from the activity because the title bar is outside the inflated fragment layout.
        mFavResourcesTextView = getActivity().findViewById(R.id.toolbartext);
        // Used by onClick to write the "Home" marker and by some branches of onDetach to read it.
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());

        try {
            // Any exception from the lookup is only logged, so the field keeps its earlier value.
            mFavResourcesStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }

        ImageView mFavResourcesCategoryImageView = mFavResourcesRootView.findViewById(R.id.mImResImg);
        // The category icon is fixed to the resources folder image whatever the favourites hold.
        mFavResourcesCategoryImageView.setImageResource(R.drawable.icon_folder_resources_gray_96dp);

        // The three lists are parallel by index: entry 0 of the category, topic-name and topic-URL
        // lists all describe the first favourite.
        List<String> mFavCategoryNameList = mFavResourcesStore.getListString("resourceCategoryName_fav");
        List<String> mFavTopicNameList = mFavResourcesStore.getListString("resourceTopicName_fav");
        List<String> mFavTopicUrlList = mFavResourcesStore.getListString("resourceTopicUrl_fav");
        // The count comes from the topic-name list alone, so an empty list publishes 0 to
        // HomeActivity.
        HomeActivity.setCountValue(mFavTopicNameList.size());

        //condition to check is array of fav values greater than 0
        if (!mFavTopicNameList.isEmpty()) {
            // If building the adapter or the list fails, the error is only logged and the list
            // area stays blank.
            try {
                //Calling FavoriteResourcesAdapter method by passing above lists
                FavoriteResourcesAdapter mFavResourcesAdapter = new FavoriteResourcesAdapter(getActivity(), this,
                        mFavTopicNameList, mFavTopicUrlList, mFavCategoryNameList, false);

                RecyclerView recyclerView = (RecyclerView) mFavResourcesRootView.findViewById(R.id.listview);
                // The touch-helper callback wraps the adapter, so gestures on rows are handed to
                // the adapter.
                ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mFavResourcesAdapter);
                ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
                // The helper must be attached to the same RecyclerView that later receives the
                // adapter.
                itemTouchHelper.attachToRecyclerView(recyclerView);
                // A LinearLayoutManager lays the favourites out as a single vertical list.
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                //Setting adapter to list
                recyclerView.setAdapter(mFavResourcesAdapter);
            } catch (Exception e) {
                Log.w("EXCEPTION", e);
            }
        } else {
            // With no favourites, the list container is hidden and the empty-state layout below is
            // shown instead.
            LinearLayout mFavResourcesLinearLayout = mFavResourcesRootView.findViewById(R.id.Listview_fav);
            mFavResourcesLinearLayout.setVisibility(View.GONE);
            LinearLayout mFavResourcesEmptyLayout = mFavResourcesRootView.findViewById(R.id.mLFavList);
            mFavResourcesEmptyLayout.setVisibility(View.VISIBLE);
        }

        //To set visibility of ImageView
        if (getBundle() != null) {
            // Only a non-null pending bundle makes Next visible here; otherwise it keeps its
            // layout visibility.
            mFavResourcesNext.setVisibility(View.VISIBLE);
        }

        //Setting listeners on UI element
        mFavResourcesNext.setOnClickListener(this);
        // All three buttons route to onClick on this fragment.
        mFavResourcesPrevious.setOnClickListener(this);
        mFavResourcesAbout.setOnClickListener(this);
        return mFavResourcesRootView;

    }

    /**
     * Below method is fragment implemented lifecycle method
     */
    @Override
    public void onAttach(Activity activity) {
        // onAttach runs before onCreateView and onResume, so the title read here is still the
        // previous screen's title, before onResume overwrites it.
        super.onAttach(activity);
        try {
            mFavResourcesTextView = activity.findViewById(R.id.toolbartext);
            // Saved so onDetach can decide what title to put back; for example, if the toolbar
            // read the favourites string here, a later About return restores resources_fav.
            mFavResourcesParentTitle = mFavResourcesTextView.getText().toString();
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    /**
     * Below method is fragment implemented lifecycle method
     */
    @Override
    public void onDetach() {
        // On leaving, the toolbar title is restored in one of three ways: from the "AboutClicked"
        // flag, from a non-empty parent title that is not the About title, or in all other cases.
        super.onDetach();
        try {
            //Condition to check whether side menu About in unit was clicked or not
            if (mFavResourcesStore.getBoolean("AboutClicked")) {
                //Setting default value to variable
                mFavResourcesStore.setBoolean("AboutClicked", false);
                //Condition to check whether Title is favorites and then setting the resources title
                if (mFavResourcesParentTitle.equalsIgnoreCase(getString(R.string.favourites))) {
                    // The flag was reset to false just before, so this About-return handling
                    // applies once per click. A parent title equal to favourites becomes the
                    // favourites-resources title; any other parent title is put back as it was.
                    mFavResourcesTextView.setText(getString(R.string.resources_fav));
                } else {
                    //Condition to set Title of fragment
                    mFavResourcesTextView.setText(mFavResourcesParentTitle);
                }
            } else if (!mFavResourcesParentTitle.equalsIgnoreCase("") &&
                    !mFavResourcesParentTitle.equalsIgnoreCase(getString(R.string.about_the_merck_manuals))) {
                // Maps the stored "Home" value, ignoring case, to a title string; for example
                // "resources" gives R.string.resources. A value with no match falls through to
                // favourites, so after Next stored "AudioFavorite" the title becomes favourites.
                // The Settings and AppsList tests read through mStore, the rest through
                // mFavResourcesStore.
                if (mFavResourcesStore.getString("Home").equalsIgnoreCase("Videos")) {
                    mFavResourcesTextView.setText(R.string.videos);
                } else if (mFavResourcesStore.getString("Home").equalsIgnoreCase("Resources")) {
                    mFavResourcesTextView.setText(R.string.resources);
                } else if (mFavResourcesStore.getString("Home").equalsIgnoreCase("News")) {
                    mFavResourcesTextView.setText(R.string.news);
                } else if (mFavResourcesStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    mFavResourcesTextView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Settings")) {
                    mFavResourcesTextView.setText(R.string.settings);
                } else if (mFavResourcesStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    mFavResourcesTextView.setText(R.string.clinical_calculators);
                } else if (mFavResourcesStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    mFavResourcesTextView.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("AppsList")) {
                    mFavResourcesTextView.setText(R.string.other_languages);
                } else if (mFavResourcesStore.getString("Home").equalsIgnoreCase("About")) {
                    mFavResourcesTextView.setText(R.string.about_the_merck_manuals);
                } else if (mFavResourcesStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    mFavResourcesTextView.setText(R.string.faq);
                } else if (mFavResourcesStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    mFavResourcesTextView.setText(R.string.sync_now);
                } else {
                    mFavResourcesTextView.setText(getString(R.string.favourites));
                }
            } else {
                //Setting title on fragment
                if (mFavResourcesStore.getString("Home").equalsIgnoreCase("Videos")) {
                    // Reached when the parent title is "" or equals the About title. The mapping
                    // matches the branch above in a different order, and because each test is an
                    // exact case-insensitive comparison, the order does not change the result.
                    mFavResourcesTextView.setText(R.string.videos);
                } else if (mFavResourcesStore.getString("Home").equalsIgnoreCase("Resources")) {
                    mFavResourcesTextView.setText(R.string.resources);
                } else if (mFavResourcesStore.getString("Home").equalsIgnoreCase("News")) {
                    mFavResourcesTextView.setText(R.string.news);
                } else if (mFavResourcesStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    mFavResourcesTextView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("AppsList")) {
                    mFavResourcesTextView.setText(R.string.other_languages);
                } else if (mFavResourcesStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    mFavResourcesTextView.setText(R.string.clinical_calculators);
                } else if (mFavResourcesStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    mFavResourcesTextView.setText(R.string.medical_topics);
                } else if (mFavResourcesStore.getString("Home").equalsIgnoreCase("About")) {
                    mFavResourcesTextView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("Settings")) {
                    mFavResourcesTextView.setText(R.string.settings);
                } else if (mFavResourcesStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    mFavResourcesTextView.setText(R.string.faq);
                } else if (mFavResourcesStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    mFavResourcesTextView.setText(R.string.sync_now);
                } else {
                    mFavResourcesTextView.setText(getString(R.string.favourites));
                }
            }
            // Runs whichever title branch was taken, so the accessibility settings match the final
            // text.
            AccessibilityUtils.setAccessibilityForTextView(mFavResourcesTextView);
        } catch (Exception e) {
            // Any failure while restoring the title is only printed, so detaching still completes.
            e.printStackTrace();
        }
    }

    /**
     * Below method is fragment implemented lifecycle method
     */
    @Override
    public void onResume() {
        // Every resume looks up the toolbar again and forces the favourites-resources title,
        // replacing whatever title another screen left there.
        super.onResume();
        try {
            //Setting title on fragment
            mFavResourcesTextView = getActivity().findViewById(R.id.toolbartext);
            mFavResourcesTextView.setText(R.string.resources_fav);
            AccessibilityUtils.setAccessibilityForTextView(mFavResourcesTextView);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    /**
     * Below method will be perform click event
     */
    @Override
    public void onClick(View view) {
        //Condition to check whether previous Image View button is clicked or not
        if (view == mFavResourcesPrevious) {
            // Previous acts only when the fragment manager has back-stack entries; with none, the
            // click does nothing.
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                try {
                    getActivity().onBackPressed(); //Going back to the previous fragment
                } catch (Exception e) {
                    Log.w("EXCEPTION", e);
                }
            }
        } else if (view == mFavResourcesNext) {
            //Condition to perform action if value of bundle parse through argument is true for another fragment
            if (getBundle() != null) {
                //Name of the next fragment to open
                String nextScreen = getBundle().getString("next");
                // Writes the origin marker into the shared static bundle itself, so the key stays
                // there for any later use of that bundle.
                getBundle().putString("favorite_page", "favoriteResourceFragment");

                // A bundle without a "next" entry makes Next do nothing.
                if (nextScreen != null) {
                    // The switch compares exact, case-sensitive strings, unlike the title checks
                    // in onDetach; a "next" value that matches no case opens nothing.
                    switch (nextScreen) {
                        case "Audios":
                            try {
                                // Each case writes a "...Favorite" marker into "Home" before
                                // opening its screen; onDetach reads that key later.
                                mStore.setString("Home", "AudioFavorite");
                                ResourceAudioDetailFragment mFavResAudioDetailFragment = new ResourceAudioDetailFragment();
                                // The detail fragment receives the same Bundle object held in the
                                // static field, not a copy.
                                mFavResAudioDetailFragment.setArguments(getBundle());    //Send bundle to next fragment
                                // The detail screen is added on top rather than replacing this
                                // one, and the back-stack name "favoriteResourceFragment" makes
                                // Back return to this list.
                                getFragmentManager().beginTransaction().addToBackStack("favoriteResourceFragment").
                                        add(R.id.container_fragment, mFavResAudioDetailFragment).commit();
                            } catch (Exception e) {
                                Log.w("EXCEPTION", e);
                            }
                            break;
                        case "Normal Lab Values":
                            mStore.setString("Home", "NormalLabValuesFavorite");
                            LabValuesDetailFragment mFavResLabValFragment = new LabValuesDetailFragment();
                            mFavResLabValFragment.setArguments(getBundle());
                            try {
                                getFragmentManager().beginTransaction().add(R.id.container_fragment, mFavResLabValFragment).
                                        addToBackStack("favoriteResourceFragment").commit();
                            } catch (Exception e) {
                                Log.w("EXCEPTION", e);
                            }
                            break;
                        case "Tables":
                            mStore.setString("Home", "TableFavorite");
                            ResourceTableDetail mFavResTableDetail = new ResourceTableDetail();
                            mFavResTableDetail.setArguments(getBundle());
                            // Unlike the cases wrapped in try, an exception from this commit is
                            // not caught here.
                            getFragmentManager().beginTransaction().add(R.id.container_fragment, mFavResTableDetail).
                                    addToBackStack("favoriteResourceFragment").commit();
                            break;
                        case "ResourceImageDetail":
                            mStore.setString("Home", "ImageFavorite");
                            ResourceImageDetail mFavResImageDetail = new ResourceImageDetail();
                            mFavResImageDetail.setArguments(getBundle());
                            getFragmentManager().beginTransaction().add(R.id.container_fragment, mFavResImageDetail).
                                    addToBackStack("favoriteResourceFragment").commit();
                            break;
                        case "3D Models":
                            try {
                                mStore.setString("Home", "3DModelFavorite");
                                Resource3DModelDetail mFav3DModel = new Resource3DModelDetail();
                                mFav3DModel.setArguments(getBundle());
                                getFragmentManager().beginTransaction().addToBackStack("favoriteResourceFragment").
                                        add(R.id.container_fragment, mFav3DModel).commit();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case "Abbreviations":
                            mStore.setString("Home", "AbbreviationFavorite");
                            CommonWebView mFavResCommonWebView = new CommonWebView();
                            mFavResCommonWebView.setArguments(getBundle());
                            try {
                                getFragmentManager().beginTransaction().addToBackStack("favoriteResourceFragment").
                                        add(R.id.container_fragment, mFavResCommonWebView, "AbbrevationsFragment").commit();
                            } catch (Exception e) {
                                Log.w("EXCEPTION", e);
                            }
                            break;
                        case "QuizzesCaseStudies":
                            mStore.setString("Home", "QuizzesFavorite");
                            QuizzesQuestionFragment quizzesQuestionFragment = new QuizzesQuestionFragment();
                            quizzesQuestionFragment.setArguments(getBundle());
                            getFragmentManager().beginTransaction().addToBackStack("favoriteResourceFragment").
                                    add(R.id.container_fragment, quizzesQuestionFragment, "QuizzesQuestionFragment").commit();
                            break;
                        case "LabTests":
                            mStore.setString("Home", "LabTestFavorite");
                            ResourceLabTestDetailFragment mFavLabTestDetailFragment = new ResourceLabTestDetailFragment();
                            mFavLabTestDetailFragment.setArguments(getBundle());
                            try {
                                getFragmentManager().beginTransaction().addToBackStack("favoriteResourceFragment").
                                        add(R.id.container_fragment, mFavLabTestDetailFragment).commit();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case "FavoriteMedicalWebViewFragment":
                            // This case writes "HomeFav" instead of "Home", so the title mapping
                            // in onDetach does not see it.
                            mStore.setString("HomeFav", "MedicalTopicsFavorite");
                            FavoriteMedicalWebViewFragment mFavMedicalTopicFragment = new FavoriteMedicalWebViewFragment();
                            mFavMedicalTopicFragment.setArguments(getBundle());
                            getFragmentManager().beginTransaction().add(R.id.container_fragment, mFavMedicalTopicFragment,
                                    "FavoriteMedicalWebViewFragment").addToBackStack("favoriteResourceFragment").commit();
                            break;
                        case "Conversion Tables":
                            mStore.setString("Home", "ConversionTableFavorite");
                            // CommonWebView is also used for abbreviations; the bundle passed in
                            // decides which content each instance gets.
                            CommonWebView mResConversionTableFragment = new CommonWebView();
                            mResConversionTableFragment.setArguments(getBundle());
                            try {
                                getFragmentManager().beginTransaction().addToBackStack("favoriteResourceFragment").
                                        add(R.id.container_fragment, mResConversionTableFragment).commit();
                            } catch (Exception e) {
                                Log.w("EXCEPTION", e);
                            }
                            break;
                    }
                }
            } else if ("AboutHomeFragment".equals(mFavResourcesNextFragment)) {
                Bundle bundle = new Bundle();
                bundle.putString("nextFragment", mFavResourcesNextFragment);
                AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                aboutHomeFragment.setArguments(bundle);
                // This uses the back-stack name "homeFragment1", not "favoriteResourceFragment".
                getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutHomeFragment,
                        "AboutHomeFragment").addToBackStack("homeFragment1").commit();
            }
        } else if (view == mFavResourcesAbout) {
            //Storing next fragment name to initiate fragment
            Bundle bundle = new Bundle();
            // Captures the old target name before it is overwritten: the first About click passes
            // "" and later clicks pass "AboutHomeFragment".
            bundle.putString("nextFragment", mFavResourcesNextFragment);
            mFavResourcesNextFragment = "AboutHomeFragment";
            // Clearing the static bundle makes later Next clicks take the AboutHomeFragment branch
            // instead of the resource switch.
            setBundle(null);

            AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
            aboutHomeFragment.setArguments(bundle);
            getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutHomeFragment,
                    "AboutHomeFragment").addToBackStack("homeFragment1").commit();
            // Next is shown so that, after returning, the user can reopen About with it.
            mFavResourcesNext.setVisibility(View.VISIBLE);
        }
    }
}
