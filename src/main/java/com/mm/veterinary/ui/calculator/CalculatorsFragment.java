/*
 * Shows the clinical calculators from a locally stored calculators.json as an expandable list,
 * grouped either by each "|"-separated tag or by the whole tag string, depending on the spinner
 * choice, and opens a calculator's web view when a child row is tapped. onCreateView first finds
 * the views and fills the spinner, then loads and parses the JSON and builds the list, and only
 * then wires the listeners. The spinner must hold its items before setListView runs, because that
 * method reads the selected item. The bundle of the last opened calculator, or the About screen,
 * is remembered so the Next button can reopen it. onAttach saves the toolbar title shown before
 * this screen, onResume replaces it, and onDetach restores a title chosen from the stored "Home"
 * value.
 */
package com.mm.veterinary.ui.calculator;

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
import com.mm.veterinary.model.CalculatorsModel;
import com.mm.veterinary.ui.about.AboutHomeFragment;
import com.mm.veterinary.ui.calculator.adapter.CalculatorsAdapter;
import com.mm.veterinary.ui.home.HomeActivity;
import com.mm.veterinary.ui.resources.ResourceImageDetail;
import com.mm.veterinary.utils.AccessibilityUtils;
import com.mm.veterinary.utils.StorageUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Each screen opened from here is added on top of R.id.container_fragment with back stack name
 * "calculator", so this fragment stays underneath while the web view or About screen is showing.
 */
public class CalculatorsFragment extends Fragment
{
    /*
    Widgets declaration
     */
    ExpandableListView mCalculatoListView;
    /**
     * Tapping this icon opens the About screen and switches what Next reopens from the last
     * calculator to About.
     */
    ImageView mIvLcAbout;
    /*mCalculFragBmPrevious - bmPrevious button*/
    private ImageView mCalculFragBmPrevious;
    /*mCalculFragBmNext - bmNext button*/
    private ImageView mCalculFragBmNext;
    /*mCalculFragTextView - top textview*/
    private TextView mCalculFragTextView;
    /*mRootView - View object*/
    View mRootView;
    /*mCalculFragParentTitle - parent title*/
    private String mCalculFragParentTitle = "";
    /*mCalculFragNextFragment - for navigation points to next fragment*/
    private String mCalculFragNextFragment = "";
    /*mCalculFragNextFragmentBundle - Bundle*/
    private Bundle mCalculFragNextFragmentBundle = null;
    /*mStore - Storage Util*/
    public StorageUtil mStore;
    /*calTopSpinner - type of list spinner*/
    private Spinner calTopSpinner;
    /*calculatorsList - main list of the topics*/
    private List<CalculatorsModel> calculatorsList;
    /*calChildList - child items per group position*/
    private HashMap<Integer, List<CalculatorsModel>> calChildList;
    /*calSpinnerValue - spinner data value*/
    private List<String> calSpinnerValue =
            new ArrayList<>();

    /**
     * onCreateView - called for drawing a user interface for the fragment
     *
     * @param inflater           - inflate a layout xml file into its corresponding View objects
     * @param container          - container for the fragments
     * @param savedInstanceState - savedInstanceState Bundle object
     * @return - returning rootview
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        mRootView = inflater.inflate(R.layout.fragment_calculators, container, false);

        // Order matters: initialization fills the spinner, getCalculatorList then builds the list
        // from its selected item, and listeners are attached last, once mCalculatoListView and
        // calTopSpinner exist.
        initialization();
        getCalculatorList();
        setListListener();

        return mRootView;
    }

    /**
     * getCalculatorList - to get the data file
     */
    private void getCalculatorList() {
        calculatorsList= new ArrayList<>();
        // The data is read from MMVetProfessionalVersion/Json/calculators.json under the
        // application's files directory.
        File file = new File(ProfessionalApplication.getFilesDirectory(), "MMVetProfessionalVersion");
        if (!file.exists()) {
            // popBackStack is asynchronous, so the method keeps going after it; the read below
            // then fails and the failure is only logged.
            getFragmentManager().popBackStack();
        }
        File jsonFolder = new File(file.getAbsolutePath(), "Json");
        File calculatorsJson = new File(jsonFolder.getAbsoluteFile(), "calculators.json");
        // Starting from an empty string means a failed read hands Gson "" rather than null.
        String originalJson = "";
        try {
            originalJson = HomeActivity.readFile(calculatorsJson.getAbsolutePath());
        } catch (IOException e) {
            Log.w("EXCEPTION", e);
        }

        Gson gson = new Gson();
        // The anonymous TypeToken subclass carries the generic List<CalculatorsModel> type to Gson
        // at runtime. Empty input makes Gson return null, which leaves calculatorsList null;
        // setListView checks for that.
        calculatorsList = gson.fromJson(originalJson, new TypeToken<List<CalculatorsModel>>() {}.getType());


        // Builds the adapter right away with the spinner's current choice, which on first load is
        // By section because it is the first spinner item.
        setListView();
    }

    /**
     * initialization - initializing methods to initialize Views and variables
     */
    private void initialization() {
        mCalculatoListView = (ExpandableListView) mRootView.findViewById(R.id.calculators_list);
        mCalculFragBmNext = (ImageView) mRootView.findViewById(R.id.mIvBmbNext);
        mCalculFragBmPrevious = (ImageView) mRootView.findViewById(R.id.mIvBmbPrevious);
        calTopSpinner = (Spinner) mRootView.findViewById(R.id.tvTitle);
        mIvLcAbout = (ImageView) mRootView.findViewById(R.id.mIvLcAbout);
        // The toolbar title lives in the activity layout, not in mRootView, hence the lookup
        // through getActivity().
        mCalculFragTextView = (TextView) getActivity().findViewById(R.id.toolbartext);
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        // Insertion order sets the spinner positions: 0 is By section, the default selection, and
        // 1 is By name. setListView compares the selected text with these same strings.
        calSpinnerValue.add(getString(R.string.by_section));
        calSpinnerValue.add(getString(R.string.by_name));
        createSpinner(calTopSpinner, calSpinnerValue);
    }

    /**
     * setListListener - components Click events
     */
    private void setListListener() {
        //To handle next button functionality
        mCalculFragBmNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null bundle means a calculator was opened since the last About tap, so
                // Next reopens that calculator with the same arguments. The About listener resets
                // it to null.
                if (mCalculFragNextFragmentBundle != null) {
                    CalculatorWebViewFragment calculatorsWebF = new CalculatorWebViewFragment();
                    calculatorsWebF.setArguments(mCalculFragNextFragmentBundle);

                    try {
                        // add keeps this fragment below the new one. Exceptions from the commit,
                        // such as committing after state was saved, are only logged.
                        getActivity().getFragmentManager().beginTransaction().add(R.id.container_fragment, calculatorsWebF, "CalculatorWebViewFragment").addToBackStack("calculator").commit();
                    } catch (Exception e) {
                        Log.w("EXCEPTION", e);
                    }
                } else {
                    // With no bundle, Next acts only when About was the last screen opened; before
                    // any tap it does nothing.
                    if ("AboutHomeFragment".equals(mCalculFragNextFragment)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("nextFragment", mCalculFragNextFragment);
                        AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                        aboutHomeFragment.setArguments(bundle);
                        getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment").addToBackStack("calculator").commit();
                    }
                }

            }
        });

        //To handle back functionality
        mCalculFragBmPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard using this button's window token before going back.
                ProfessionalApplication.hideInputWindow(getActivity(),
                        mCalculFragBmPrevious.getWindowToken());
                // Going back only when the back stack holds entries keeps the press from reaching
                // the activity's own back handling when this fragment is the root.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getActivity().onBackPressed();
                }
            }
        });

        //For About button click event
        mIvLcAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The bundle gets the value held before the reassignment below, so the first About
                // tap passes an empty string and later ones pass "AboutHomeFragment".
                bundle.putString("nextFragment", mCalculFragNextFragment);
                mCalculFragNextFragment = "AboutHomeFragment";
                // Clearing the bundle makes the Next button take its About branch.
                mCalculFragNextFragmentBundle = null;
                AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                aboutHomeFragment.setArguments(bundle);
                getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment").addToBackStack("calculator").commit();
                mCalculFragBmNext.setVisibility(View.VISIBLE);
            }
        });

        mCalculatoListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // groupPosition indexes calChildList directly because setListView keys each group
                // by its position in the same sorted tag list it hands to the adapter.
                CalculatorsModel calItemData = calChildList.get(groupPosition).get(childPosition);
                ResourceImageDetail resFragment = new ResourceImageDetail();
                mStore.setString("HomeFav",
                        "HomeFav");
                // "Home" set to "HomePage" matches none of the names onDetach checks, so onDetach
                // falls through to its fallback branches after a calculator was opened.
                mStore.setString("Home", "HomePage");
                Bundle bundle = new Bundle();
                if (calculatorsList != null && calculatorsList.size() != 0) {
                    // The whole model goes in as a Serializable, alongside its file name and
                    // title. The same bundle object is kept for the Next button.
                    bundle.putSerializable("mediaResponse", calItemData);
                    bundle.putString("calculatorUrl", calItemData.getFileName());
                    bundle.putString("TopicName", calItemData.getTitle());
                    resFragment.setArguments(bundle);
                    CalculatorWebViewFragment calculatorsWebF = new CalculatorWebViewFragment();
                    calculatorsWebF.setArguments(bundle);
                    // kept so Next reopens the calculator opened last
                    mCalculFragNextFragmentBundle = bundle;

                    try {
                        getActivity().getFragmentManager().beginTransaction().add(R.id.container_fragment, calculatorsWebF, "CalculatorWebViewFragment").addToBackStack("calculator").commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Next becomes visible only after a calculator or About has been opened.
                    mCalculFragBmNext.setVisibility(View.VISIBLE);
                }

                return false;
            }


        });

        // Switching between By section and By name rebuilds the groups and the adapter from the
        // already parsed list without reading the file again.
        calTopSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setListView();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * setListView - set the data to the list
     */
    @SuppressLint("UseSparseArrays")
    private void setListView() {
        // The selected item exists here because createSpinner gave the spinner a two-item adapter
        // before the first call.
        String selectedData = calTopSpinner.getSelectedItem().toString();
        if (calculatorsList != null) {
            if (selectedData.equals(getString(R.string.by_name))) {
                // "By name" groups on the tags string exactly as stored, so "Renal|Dosing" is a
                // single group of its own. equals is case-sensitive: "renal" and "Renal" become
                // two groups, and sorting places them next to each other. Null tags add no group.
                List<String> topTagList = new ArrayList<>();
                // A fresh map replaces the previous mode's groups, so no old key survives a
                // switch.
                calChildList = new HashMap<>();
                for (CalculatorsModel calData : calculatorsList) {
                    if (calData.getTags() != null && !topTagList.contains(calData.getTags())) {
                        topTagList.add(calData.getTags());
                    }
                }
                // With no tags at all, the adapter gets an empty group list and an empty map.
                if (topTagList.size() != 0) {
                    Collections.sort(topTagList, String.CASE_INSENSITIVE_ORDER);
                    int i = 0;
                    for (String group : topTagList) {
                        List<CalculatorsModel> tagList = new ArrayList<>();
                        for (CalculatorsModel topDat : calculatorsList) {
                            if (group.equals(topDat.getTags())) {
                                tagList.add(topDat);
                            }
                        }
                        // Keys run 0..n-1 in sorted order, matching the list the adapter gets.
                        // Example: tags "Renal", "Dosing", "Renal" give topTagList [Dosing, Renal]
                        // and calChildList {0: [second item], 1: [first, third]}.
                        calChildList.put(i, tagList);
                        ++i;
                    }
                }
                // The last argument is false here and true in the By section branch.
                final CalculatorsAdapter topicslistAdapter =
                        new CalculatorsAdapter(getActivity(),
                                topTagList, calChildList, false);

                mCalculatoListView.setAdapter(topicslistAdapter);
            } else if (selectedData.equals(getString(R.string.by_section))) {
                List<String> topTagList = new ArrayList<>();
                calChildList = new HashMap<>();
                if (calculatorsList != null) {
                    for (CalculatorsModel calData : calculatorsList) {
                        if (calData.getTags() != null) {
                            // Empty tags are skipped, so an item whose tags are "" appears in no
                            // section.
                            if (!calData.getTags().isEmpty()) {
                                if (calData.getTags().contains("|")) {
                                    // Splitter keeps empty pieces, so "Renal|" yields both "Renal"
                                    // and an empty section name.
                                    List<String> topTagLists = Lists.newArrayList(Splitter.on("|").split(calData.getTags()));
                                    for (String tdata : topTagLists) {
                                        if (!topTagList.contains(tdata)) {
                                            topTagList.add(tdata);
                                        }
                                    }

                                } else {
                                    if (!topTagList.contains(calData.getTags())) {
                                        topTagList.add(calData.getTags());
                                    }
                                }

                            }
                        }
                    }
                }
                if (topTagList.size() != 0) {
                    // The sort ignores case but is stable, so names that differ only in case keep
                    // the order in which they were first seen.
                    Collections.sort(topTagList, String.CASE_INSENSITIVE_ORDER);
                    int i = 0;
                    for (String group : topTagList) {
                        List<CalculatorsModel> tagList = new ArrayList<>();
                        for (CalculatorsModel topDat : calculatorsList) {
                            // a calculator belongs to every section named in its "|"-separated tags
                            String tags = topDat.getTags();
                            // Matching uses the split pieces, not contains on the raw string, so a
                            // section "Ren" does not pick up "Renal|Dosing". Example: A with
                            // "Renal|Dosing" and B with "Dosing" give sections [Dosing, Renal] and
                            // calChildList {0: [A, B], 1: [A]}.
                            if (tags != null && Lists.newArrayList(Splitter.on("|").split(tags)).contains(group)) {
                                tagList.add(topDat);
                            }
                        }
                        calChildList.put(i, tagList);
                        ++i;
                    }
                }

                final CalculatorsAdapter topicslistAdapter =
                        new CalculatorsAdapter(getActivity(),
                                topTagList, calChildList, true);
                mCalculatoListView.setAdapter(topicslistAdapter);
            }
        }
    }

    /**
     * createSpinner - to create the spinner
     *
     * @param spinner        - type of spinner
     * @param spinnerContent - spinner content
     */
    private void createSpinner(Spinner spinner, List<String> spinnerContent) {
        try {
            // Uses the platform's stock spinner item and drop-down layouts. A failure is printed
            // and leaves the spinner without an adapter.
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, spinnerContent);
            dataAdapter.setDropDownViewResource(android.R.layout
                    .simple_spinner_dropdown_item);
            spinner.setAdapter(dataAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onAttach - initialization called once the fragment is associated with its activity
     *
     * @param activity - reference object of Activity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            try {
                // Reads the toolbar title before onResume replaces it, so onDetach can fall back
                // to the title shown before this screen. A missing toolbar view is logged and
                // leaves the saved title empty.
                mCalculFragTextView = (TextView) activity.findViewById(R.id.toolbartext);
                mCalculFragParentTitle = mCalculFragTextView.getText().toString();
            } catch (Exception e) {
                Log.w("EXCEPTION", e);
            }
        }
    }

    /**
     * onDetach - This is called immediately prior to the fragment no longer being associated with its activity
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // The first branch applies when a title was saved in onAttach and it is not the About
            // title; its final fallback is that saved title. Otherwise the same "Home" names are
            // checked, then the "ResourceClicked" flag, and the final fallback is Clinical
            // Calculators.
            if (!mCalculFragParentTitle.equalsIgnoreCase("") && !mCalculFragParentTitle.equalsIgnoreCase(getString(R.string.about_the_merck_manuals))) {
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    mCalculFragTextView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    mCalculFragTextView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    mCalculFragTextView.setText(R.string.news);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    mCalculFragTextView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("AppsList")) {
                    mCalculFragTextView.setText(R.string.other_languages);
                } else if (mStore.getString("Home").equalsIgnoreCase("Settings")) {
                    mCalculFragTextView.setText(R.string.settings);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    mCalculFragTextView.setText(R.string.clinical_calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    mCalculFragTextView.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    mCalculFragTextView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    mCalculFragTextView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    mCalculFragTextView.setText(R.string.sync_now);
                } else {
                    // Reached for values such as "HomePage", which a child click stores. For
                    // example, with a saved title of "News" the toolbar shows "News" again.
                    mCalculFragTextView.setText(mCalculFragParentTitle);
                }
            } else {
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    mCalculFragTextView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    mCalculFragTextView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    mCalculFragTextView.setText(R.string.news);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    mCalculFragTextView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    mCalculFragTextView.setText(R.string.clinical_calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    mCalculFragTextView.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("AppsList")) {
                    mCalculFragTextView.setText(R.string.other_languages);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    mCalculFragTextView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("Settings")) {
                    mCalculFragTextView.setText(R.string.settings);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    mCalculFragTextView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    mCalculFragTextView.setText(R.string.sync_now);
                } else if(mStore.getString("ResourceClicked").equalsIgnoreCase("ResCalculator")){
                    mCalculFragTextView.setText(R.string.resources);
                } else{
                    mCalculFragTextView.setText(getString(R.string.clinical_calculators));
                }
            }
            // Runs on whichever title was set by the branches above.
            AccessibilityUtils.setAccessibilityForTextView(mCalculFragTextView);
        } catch (Exception e) {
            // Any failure, such as a toolbar view that was never found, is printed and leaves the
            // title as it was.
            e.printStackTrace();
        }
    }

    /**
     * onResume - called when the fragment is visible to the user and actively running
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            // The view is looked up again on each resume instead of reusing the reference from
            // onAttach or initialization, and every resume sets the title to Clinical Calculators.
            mCalculFragTextView = (TextView) getActivity().findViewById(R.id.toolbartext);
            mCalculFragTextView.setText(R.string.clinical_calculators);
            AccessibilityUtils.setAccessibilityForTextView(mCalculFragTextView);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }
}
