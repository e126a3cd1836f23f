/*
 * Shows the images listed in a JSON file, or the figures when ResourceFigureFragment changes the
 * three protected fields, as an expandable list grouped by tag. onCreateView runs init, then
 * getImageList, then setonClickListener: init fills the sort spinner that setListView reads;
 * getImageList parses the JSON into mResImgMediaList; setListView builds the group titles and
 * mChildList for the adapter. Child clicks and the spinner both work from that shared state, and
 * onClick lets the next button reopen the last detail or About screen. onAttach records the
 * toolbar title, and onDetach restores a title from the "Home" and "AboutClicked" values kept in
 * StorageUtil.
 */
package com.mm.veterinary.ui.resources;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.veterinary.ProfessionalApplication;
import com.mm.veterinary.R;
import com.mm.veterinary.common.BaseFragment;
import com.mm.veterinary.model.MediaResponse;
import com.mm.veterinary.ui.about.AboutHomeFragment;
import com.mm.veterinary.ui.home.HomeActivity;
import com.mm.veterinary.ui.resources.adapter.ResourceImageAdapter;
import com.mm.veterinary.utils.AccessibilityUtils;
import com.mm.veterinary.utils.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Resource Image Fragment Class
 *
 */
public class ResourceImageFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Parsed entries of the JSON file. It stays null when reading or parsing throws, and
     * setListView then leaves the list empty.
     */
    private List<MediaResponse> mResImgMediaList;
    private View mResImgRootView;
    private ExpandableListView mResImgListView;
    private Spinner mResImgTopSpinner;
    private List<String> mResImgSpinnerVal = new ArrayList<>();
    /**
     * Children per group, keyed 0..n-1 in the same sorted order as the group titles given to the
     * adapter. The child click listener looks items up here, so it is rebuilt together with each
     * new adapter.
     */
    private HashMap<Integer, List<MediaResponse>> mChildList;
    /**
     * Parent title tab
     **/
    private String mResImgParentTitle = "";
    /**
     * Set to "AboutHomeFragment" once About was opened, so the next button can reopen About when
     * no detail bundle is kept.
     */
    private String mResImgNxtFrag = "";
    /**
     * Arguments of the last opened detail, reused by the next button. Opening About sets it back
     * to null.
     */
    private Bundle mResImgNxtFragBundle = null;
    private TextView mResImgTxt;
    private ImageView mResImgIvBmNext;
    ImageView mResImgIvBmPrevious;
    ImageView mResImgIvLcAbout;
    StorageUtil mStore;
    /**
     * Json file, toolbar title and "Clicked" value of this list; ResourceFigureFragment sets them
     * for figures.
     */
    protected String mResImgJsonName = "images.json";
    protected int mResImgTitleId = R.string.images;
    protected String mResImgClicked = "ImagesClicked";

    /**
     * init must run before getImageList because setListView reads the spinner's selected item,
     * which only exists after createSpinner set its adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mResImgRootView = inflater.inflate(R.layout.resource_image_list, container, false);
        init();
        getImageList();
        setonClickListener();
        return mResImgRootView;
    }

    /**
     * Gets the image list
     */
    private void getImageList() {
        try {
            // The path resolves to <files dir>/MMVetProfessionalVersion/Json/images.json with the
            // default file name.
            File mXmlVerDir = new File(ProfessionalApplication.getFilesDirectory(),
                    "MMVetProfessionalVersion");
            // When the content folder is missing, the fragment is popped, but the method goes on.
            // A failed read is then logged by the catch below.
            if (!mXmlVerDir.exists()) {
                getFragmentManager().popBackStack();
            }
            File mJsonFolder = new File(mXmlVerDir.getAbsolutePath(), "Json");
            File imageJson = new File(mJsonFolder.getAbsolutePath(), mResImgJsonName);
            String imageList = HomeActivity.readFile(imageJson
                    .getAbsolutePath());
            // The anonymous TypeToken subclass keeps the generic type, so Gson builds
            // MediaResponse elements rather than generic maps.
            mResImgMediaList = new Gson().fromJson(imageList,
                    new TypeToken<List<MediaResponse>>() {
                    }.getType());
            setListView();
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    /**
     * Initialize the view Components
     */
    private void init() {
        mResImgListView = (ExpandableListView) mResImgRootView
                .findViewById(R.id.mIrlListView);
        mResImgTopSpinner = (Spinner) mResImgRootView
                .findViewById(R.id.tvTitle);
        mResImgIvBmNext = (ImageView) mResImgRootView
                .findViewById(R.id.mIvBmbNext);
        mResImgIvBmPrevious = (ImageView) mResImgRootView
                .findViewById(R.id.mIvBmbPrevious);
        mResImgIvLcAbout = (ImageView) mResImgRootView.findViewById(R.id.mIvLcAbout);
        // The toolbar title view belongs to the activity, not to this fragment's layout, so it is
        // looked up on the activity.
        mResImgTxt = (TextView) getActivity().findViewById(R.id.toolbartext);
        mResImgTxt.setText(mResImgTitleId);
        AccessibilityUtils.setAccessibilityForTextView(mResImgTxt);
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        mResImgIvLcAbout.setOnClickListener(this);
        mResImgIvBmNext.setOnClickListener(this);
        mResImgIvBmPrevious.setOnClickListener(this);
        //Sort criteria spinner
        mResImgSpinnerVal.add(getString(R.string.by_section));
        mResImgSpinnerVal.add(getString(R.string.by_name));
        createSpinner(mResImgTopSpinner, mResImgSpinnerVal);
    }

    /**
     * Sets the listeners of the list and the sort spinner
     */
    private void setonClickListener() {
        mResImgListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                // groupPosition is a key of mChildList, because setListView stores group c under
                // key c in sorted title order.
                final MediaResponse media = mChildList.get(groupPosition)
                        .get(childPosition);
                ResourceImageDetail ims = new ResourceImageDetail();
                if (mResImgMediaList != null && mResImgMediaList.size() != 0) {

                    // Home is set to "HomePage", which matches none of the names tested in
                    // onDetach. When this fragment detaches, the title therefore falls back to the
                    // saved parent title, or to the resources title if that was empty or the About
                    // title.
                    mStore.setString("HomeFav", "HomeFav");
                    mStore.setString("Home", "HomePage");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("mediaResponse", media);
                    bundle.putString("Clicked", mResImgClicked);
                    mStore.setString("HeaderName", media.getTitle());
                    ims.setArguments(bundle);
                    // Kept so that, after going back, the next button can open this same detail
                    // again.
                    mResImgNxtFragBundle = bundle;
                    // Passes a null tag and "imageResFragment" as the back-stack name, following
                    // the argument order used by the four-argument overload below.
                    addFragment(ims, null, "imageResFragment");
                    mResImgIvBmNext.setVisibility(View.VISIBLE);
                }
                // Returning false reports the click as not consumed to the list view.
                return false;
            }
        });

        mResImgTopSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Each selection rebuilds both the groups and mChildList from the loaded list.
                setListView();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * To create a spinner
     *
     * @param sortBy spinner to fill
     * @param imageSpinnerVal values shown in the spinner
     */
    private void createSpinner(Spinner sortBy, List<String> imageSpinnerVal) {
        try {
            ArrayAdapter<String> mDataAdapter = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_spinner_item, imageSpinnerVal);
            mDataAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sortBy.setAdapter(mDataAdapter);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    /**
     * Remembers the toolbar title shown before this fragment
     *
     * @param activity the activity this fragment is attached to
     */
    @Override
    public void onAttach(Activity activity) {
        // Runs before onCreateView, so it captures the title shown by the previous screen before
        // init replaces it with this list's title.
        super.onAttach(activity);
        try {
            mResImgTxt = (TextView) activity.findViewById(R.id.toolbartext);
            mResImgParentTitle = mResImgTxt.getText().toString();
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    /**
     * To change the toolbar text while its detached
     */
    @Override
    public void onDetach() {
        // The title is chosen in three steps. If AboutClicked is set, it is cleared so it applies
        // once, and the parent title is shown, or this list's own title when the parent was the
        // resources title. Otherwise the "Home" value picks a screen title. When nothing matches,
        // the fallback is the parent title if it is non-empty and not the About title, and the
        // resources title otherwise. Any exception, for example mStore still null because no view
        // was created, is only printed.
        super.onDetach();
        try {
            if (mStore.getBoolean("AboutClicked")) {
                mStore.setBoolean("AboutClicked", false);
                if (mResImgParentTitle.equalsIgnoreCase(getString(R.string.resources))) {
                    mResImgTxt.setText(getString(mResImgTitleId));
                } else {
                    mResImgTxt.setText(mResImgParentTitle);
                }
            } else if (!mResImgParentTitle.equalsIgnoreCase("")
                    && !mResImgParentTitle.equalsIgnoreCase(getString(R.string.about_the_merck_manuals))) {

                // The chain compares the stored name case-insensitively, so "videos" or "VIDEOS"
                // also shows the videos title.
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    mResImgTxt.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    mResImgTxt.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    mResImgTxt.setText(R.string.news);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    mResImgTxt.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    mResImgTxt.setText(R.string.clinical_calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("Settings")) {
                    mResImgTxt.setText(R.string.settings);
                } else if (mStore.getString("Home").equalsIgnoreCase("AppsList")) {
                    mResImgTxt.setText(R.string.other_languages);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    mResImgTxt.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    mResImgTxt.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    mResImgTxt.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    mResImgTxt.setText(R.string.sync_now);
                } else {
                    mResImgTxt.setText(mResImgParentTitle);
                }

            } else {
                // Same mapping as above (MedicalTopics and AppsList are only tested in the other
                // order). The fallback differs: the resources title instead of the parent title.
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    mResImgTxt.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    mResImgTxt.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    mResImgTxt.setText(R.string.news);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    mResImgTxt.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    mResImgTxt.setText(R.string.clinical_calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("Settings")) {
                    mResImgTxt.setText(R.string.settings);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    mResImgTxt.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("AppsList")) {
                    mResImgTxt.setText(R.string.other_languages);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    mResImgTxt.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    mResImgTxt.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    mResImgTxt.setText(R.string.sync_now);
                } else {
                    mResImgTxt.setText(getString(R.string.resources));
                }
            }
            AccessibilityUtils.setAccessibilityForTextView(mResImgTxt);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Fetched again and reset because screens opened on top, such as the detail or About,
            // may have changed the toolbar text while this one waited on the back stack.
            mResImgTxt = (TextView) getActivity().findViewById(R.id.toolbartext);
            mResImgTxt.setText(mResImgTitleId);
            AccessibilityUtils.setAccessibilityForTextView(mResImgTxt);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    /**
     * Sort by selected and details in the image list are set
     */
    @SuppressLint("UseSparseArrays")
    private void setListView() {
        // Requires the spinner adapter from createSpinner. Without a selected item this call
        // throws.
        final String sortCriteria = mResImgTopSpinner.getSelectedItem()
                .toString();
        if (mResImgMediaList != null) {
            // By name groups items by their exact tag, so "A" and "a" give separate groups that
            // the case-insensitive sort puts next to each other.
            if (sortCriteria.equals(getString(R.string.by_name))) {
                List<String> mSectionList = new ArrayList<String>();
                mChildList = new HashMap<Integer, List<MediaResponse>>();
                for (MediaResponse tempObj : mResImgMediaList) {
                    String tag = tempObj.getTag();
                    // Groups by the whole tag string. A tag containing "|" forms a single group
                    // here. A null tag adds no group.
                    if (tag != null && !mSectionList.contains(tag)) {
                        mSectionList.add(tag);
                    }
                }
                if (mSectionList.size() != 0) {
                    int c = 0;
                    // Example with tags "b", "A|c" and "a": the sort yields "a", "A|c", "b",
                    // because "a" is a prefix of "A|c" when case is ignored.
                    Collections.sort(mSectionList,
                            String.CASE_INSENSITIVE_ORDER);
                    for (String temp : mSectionList) {
                        List<MediaResponse> childTemp = new ArrayList<MediaResponse>();
                        for (MediaResponse mediaResponseTemp : mResImgMediaList) {
                            String sectionTemp = mediaResponseTemp.getTag();
                            // Matching uses case-sensitive equals on the whole tag, so each item
                            // lies in at most one group. Items with null tags appear in none.
                            if (temp.equals(sectionTemp)) {
                                childTemp.add(mediaResponseTemp);
                            }
                        }
                        mChildList.put(c, childTemp);
                        c++;
                    }
                }
                // The adapter is set even when no tags exist, so the list is then shown empty.
                ResourceImageAdapter mAdapter = new ResourceImageAdapter(getActivity(), mSectionList, mChildList, false);
                mResImgListView.setAdapter(mAdapter);
            } else if (sortCriteria.equals(getString(R.string.by_section))) {
                List<String> mSectionList = new ArrayList<String>();
                mChildList = new HashMap<Integer, List<MediaResponse>>();
                if (mResImgMediaList != null) {
                    for (MediaResponse tempObj : mResImgMediaList) {
                        // The else below belongs to the inner contains check, so null or empty
                        // tags add no section at all.
                        if (tempObj.getTag() != null
                                && !tempObj.getTag().isEmpty()) if (tempObj
                                .getTag().contains("|")) {
                            // Splitter keeps empty pieces, so a tag such as "Dog|" also adds an
                            // empty section name, which the sort places first.
                            List<String> sections = Lists.newArrayList(Splitter.on("|").split(tempObj.getTag()));
                            for (String s : sections) {
                                if (!mSectionList.contains(s)) {
                                    mSectionList.add(s);
                                }
                            }
                        } else {
                            if (!mSectionList.contains(tempObj.getTag())) {
                                mSectionList.add(tempObj.getTag());
                            }
                        }

                    }
                    if (mSectionList.size() != 0) {
                        int c = 0;
                        // Example: tags "Dog|Cat" and "cat" give sections "Dog", "Cat", "cat". The
                        // stable case-insensitive sort orders them "Cat", "cat", "Dog", in
                        // insertion order for equal names.
                        Collections.sort(mSectionList,
                                String.CASE_INSENSITIVE_ORDER);
                        for (String temp : mSectionList) {
                            List<MediaResponse> childTemp = new ArrayList<MediaResponse>();
                            for (MediaResponse mediaResponseTemp : mResImgMediaList) {
                                String sectionTemp = mediaResponseTemp.getTag();
                                // An item joins every group whose name equals one of its split
                                // pieces. With the example above, "Dog|Cat" is listed under both
                                // Cat and Dog, and "cat" only under cat.
                                if (sectionTemp != null && Lists.newArrayList(Splitter.on("|").split(sectionTemp)).contains(temp)) {
                                    childTemp.add(mediaResponseTemp);
                                }
                            }
                            mChildList.put(c, childTemp);
                            c++;
                        }
                    }
                    ResourceImageAdapter mAdapter = new ResourceImageAdapter(getActivity(), mSectionList, mChildList, true);
                    mResImgListView.setAdapter(mAdapter);
                }
            }
        }
    }

    /**
     * Sets the arguments on the fragment, then hands it to the three-argument addFragment with tag
     * and back-stack name in that order.
     */
    public void addFragment(Fragment fragment, Bundle args, String tag, String backStackName) {
        fragment.setArguments(args);
        addFragment(fragment, tag, backStackName);
    }

    @Override
    public void onClick(View v) {
        // Next prefers the saved detail bundle and opens a new ResourceImageDetail with it. Only
        // when no bundle is kept does it reopen About, and only if About was the last target.
        if (v == mResImgIvBmNext) {
            if (mResImgNxtFragBundle != null) {
                ResourceImageDetail fragment = new ResourceImageDetail();
                addFragment(fragment, mResImgNxtFragBundle, "", "imageResFragment");
            } else {
                if (("AboutHomeFragment").equals(mResImgNxtFrag)) {
                    Bundle args = new Bundle();
                    args.putString("nextFragment", mResImgNxtFrag);
                    AboutHomeFragment fragment = new AboutHomeFragment();
                    addFragment(fragment, args, "AboutHomeFragment", "resourceImageDetail");
                }
            }
        } else if (v == mResImgIvBmPrevious) {
            // Back is only triggered when the fragment manager has entries, so on an empty back
            // stack this button does nothing.
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getActivity().onBackPressed();
            }
        } else if (v == mResImgIvLcAbout) {
            // Clearing the bundle makes the next button reopen About instead of the last detail.
            mResImgNxtFragBundle = null;
            Bundle args = new Bundle();
            // The arguments are built before mResImgNxtFrag is updated, so on the first About
            // click "nextFragment" carries the old value, an empty string.
            args.putString("nextFragment", mResImgNxtFrag);
            AboutHomeFragment fragment = new AboutHomeFragment();
            addFragment(fragment, args, "AboutHomeFragment", "homeFragment1");
            mResImgNxtFrag = "AboutHomeFragment";
            mResImgIvBmNext.setVisibility(View.VISIBLE);

        }
    }
}
