/*
 * Shows the audio resources as an expandable list and opens a detail screen for the chosen clip.
 * onCreateView wires the views, reads audio.json from the app's content folder with Gson, flags
 * items whose "<title>.mp3" already sits in the files directory, and groups items by their
 * "|"-separated tags. mChildList, keyed by group index, is shared between the list builder and the
 * child-click listener, so both depend on the same sorted tag order. A child click copies the clip
 * into a Temp folder under external app storage, opens ResourceAudioDetailFragment and keeps its
 * bundle so the next button can reopen it. The toolbar title is captured on attach, set to "audio"
 * on resume and restored on detach from stored navigation keys.
 */
package com.mm.veterinary.ui.resources;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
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
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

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
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.apache.commons.io.FileUtils;

/**
 * Serves as the click listener for the about, next and previous buttons; onClick tells them apart
 * by comparing the view against the stored fields.
 */
public class ResourceAudioFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Filled from audio.json; it stays null if reading or parsing fails, and setListView then
     * builds nothing.
     */
    private List<MediaResponse> mResAudioMediaList;
    private ExpandableListView mResAudioListView;
    private View mResAudioRootView;
    private ImageView mResAudioIvBmNxt, mResAudioIvBmPrevious;
    private Spinner mResAudioTopSpinner;
    private TextView mResAudioTextView;
    private ImageView mResAudioIvLcAbout;
    /**
     * The toolbar text captured in onAttach, before this screen overwrites it, so onDetach can
     * restore it; it stays "" if the toolbar was not found.
     */
    private String mResAudioParentTitle = "";
    /**
     * Holds "" until the about icon is tapped, then "AboutHomeFragment", so the next button knows
     * to reopen that screen.
     */
    private String mResAudioNxtFrag = "";
    private List<String> mResAudioSpinnerValue = new ArrayList<>();
    private StorageUtil mStore;
    /**
     * The bundle of the last opened audio detail; the next button prefers it, and opening About
     * clears it back to null.
     */
    private Bundle mResAudioNxtFragBundle = null;
    MediaPlayer mediaPlayer;
    /**
     * Maps group index 0..n-1 to that group's items, in the same order as the sorted tag list
     * handed to the adapter; setListView replaces it on every rebuild.
     */
    private HashMap<Integer, List<MediaResponse>> mChildList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // initialization must run before getAudioList, because setListView reads the spinner
        // selection and needs the adapter that createSpinner installs.
        mResAudioRootView = inflater.inflate(R.layout.resource_audio_list, container, false);
        initialization();
        getAudioList();
        setOnClickListener();
        return mResAudioRootView;
    }

    private void getAudioList() {
        try {
            // Expects the content under <files directory>/MMVetProfessionalVersion; if that folder
            // is absent the back stack is popped to leave this screen.
            File fileDir = new File(ProfessionalApplication.getFilesDirectory(), "MMVetProfessionalVersion");
            if (!fileDir.exists()) {
                getFragmentManager().popBackStack();
            }
            File jsonFileDir = new File(fileDir.getAbsolutePath(), "Json");
            // Reads <files directory>/MMVetProfessionalVersion/Json/audio.json as one string.
            String jsonString = HomeActivity.readFile(new File(jsonFileDir.getAbsolutePath(), "audio.json").getAbsolutePath());
            // The anonymous TypeToken subclass keeps the generic List<MediaResponse> type, so Gson
            // builds MediaResponse elements instead of plain maps.
            Type type = new TypeToken<List<MediaResponse>>() {
            }.getType();
            Gson gson = new Gson();
            mResAudioMediaList = gson.fromJson(jsonString, type);
            // Runs before setListView so the adapter sees the offline flags.
            checkAudioExist(mResAudioMediaList);
            setListView();
        } catch (Exception exception) {
            Log.w("EXCEPTION", exception);
        }
    }


    private void initialization() {
        mResAudioListView = mResAudioRootView.findViewById(R.id.mIalListView);
        mResAudioTopSpinner = mResAudioRootView.findViewById(R.id.tvTitle);
        // The toolbar title lives in the activity layout, not in this fragment's root view, so it
        // is looked up through getActivity().
        mResAudioTextView = getActivity().findViewById(R.id.toolbartext);
        mResAudioIvBmNxt = mResAudioRootView.findViewById(R.id.mIvBmbNext);
        mResAudioIvBmPrevious = mResAudioRootView.findViewById(R.id.mIvBmbPrevious);
        mResAudioTextView.setText(R.string.audio);
        AccessibilityUtils.setAccessibilityForTextView(mResAudioTextView);
        mResAudioIvLcAbout = mResAudioRootView.findViewById(R.id.mIvLcAbout);
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        final ProgressDialog progressBar = new ProgressDialog(getActivity());
        progressBar.setIndeterminate(false);
        progressBar.setMax(100);
        progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressBar.setCancelable(false);
        mResAudioIvLcAbout.setOnClickListener(this);
        mResAudioIvBmNxt.setOnClickListener(this);
        mResAudioIvBmPrevious.setOnClickListener(this);
        // Order matters: index 0 is "by section" and index 1 is "by name". The first entry is
        // selected by default, so the list is first built by section.
        mResAudioSpinnerValue.add(getString(R.string.by_section));
        mResAudioSpinnerValue.add(getString(R.string.by_name));

        createSpinner(mResAudioTopSpinner, mResAudioSpinnerValue);

    }

    private void setOnClickListener() {
        mResAudioListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {

                // groupPosition can be used as the mChildList key because keys were inserted in
                // the same order as the titles given to the adapter.
                MediaResponse mediaResponse = mChildList.get(groupPosition).get(childPosition);
                try {
                    // Only "mp4" and "mp3" items open the detail screen; any other extension shows
                    // an "unable to play" dialog. A null extension throws here and ends in the
                    // file-not-found toast.
                    if (mediaResponse.getExtension().equals("mp4") || mediaResponse.getExtension().equals("mp3")) {
                        File fileDir = new File(ProfessionalApplication.getFilesDirectory(), "MMVetProfessionalVersion");
                        if (!fileDir.exists()) {
                            fileDir.mkdirs();
                        }
                        String originalPath = fileDir.getAbsolutePath() + "/";
                        String url = mediaResponse.getUrl();
                        // Keeps the URL from its first "~" onward. For example, "x/~audio/a.mp3"
                        // becomes "<content dir>/~audio/a.mp3". A URL with no "~" makes substring
                        // throw, which reaches the toast below.
                        String audioFilepath = originalPath + url.substring(url.indexOf("~"), url.length());
                        File filePath = new File(audioFilepath);
                        // Builds the same "~..." suffix under "<external files dir>/Temp/";
                        // requireNonNull throws if external app storage is unavailable.
                        String tempFilePath = Objects.requireNonNull(mResAudioRootView.getContext().
                                        getExternalFilesDir(null)).getAbsolutePath()
                                + "/Temp/" + url.substring(url.indexOf("~"), url.length());
                        File tempFileName = new File(tempFilePath);
                        if (isrequestPermission()) {
                            // Commons IO copyFile creates any missing parent folders of the target
                            // and overwrites an existing copy. If the source is missing it throws
                            // an IOException, which shows the file-not-found toast.
                            FileUtils.copyFile(filePath, tempFileName);

                            Bundle audioBundle = new Bundle();
                            audioBundle.putString("audioName", mediaResponse.getTitle());
                            audioBundle.putString("audioPath", tempFilePath);
                            audioBundle.putString("description", mediaResponse.getDescription());
                            audioBundle.putString("Clicked", "AudioClicked");
                            // These shared keys are read by other screens; onDetach here also
                            // reads "Home", and the value "HomePage" matches none of its named
                            // cases.
                            mStore.setString("HomeFav", "HomeFav");
                            mStore.setString("Home", "HomePage");
                            ResourceAudioDetailFragment resourceAudioDetailFragment = new ResourceAudioDetailFragment();
                            // Remembered so the next button can reopen this same detail screen
                            // later.
                            mResAudioNxtFragBundle = audioBundle;
                            resourceAudioDetailFragment.setArguments(audioBundle);
                            addFragment(resourceAudioDetailFragment, null, "Audio");
                            mResAudioIvBmNxt.setVisibility(View.VISIBLE);
                        }
                    } else {
                        AlertDialog.Builder builder;
                        builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(R.string.unableToPlay);
                        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    Toast.makeText(getActivity(), R.string.fileNotFound, Toast.LENGTH_LONG).show();
                }
                // Returning false reports the click as not consumed by this listener.
                return false;
            }
        });


        // Any spinner change rebuilds the groups, with the mode taken from the selected text.
        mResAudioTopSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                setListView();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Clears the online flag for each item whose exact "<title>.mp3" is a direct child of the
     * files directory root. For example, title "Heart" matches "Heart.mp3"; subfolders are not
     * searched.
     */
    private void checkAudioExist(List<MediaResponse> mediaResponses) {
        ArrayList<String> stringArrayList = getFileNames(ProfessionalApplication.getFilesDirectory().toString());
        if (mediaResponses != null) {
            for (int i = 0; i < mediaResponses.size(); i++) {
                if (stringArrayList.contains(mediaResponses.get(i).getTitle() + ".mp3")) {
                    mediaResponses.get(i).setIsOnline(false);
                }
            }

        }
    }

    /**
     * Rebuilds the groups from mResAudioMediaList: each "|"-separated tag becomes one group, sorted
     * case-insensitively, and each group's children are the items whose tags name it.
     */
    @SuppressLint("UseSparseArrays")
    private void setListView() {
        int i = 0;
        // The mode is chosen by comparing the selected text with the localized strings, so the
        // spinner items must come from the same resources.
        String selectedItem = mResAudioTopSpinner.getSelectedItem().toString();
        if (mResAudioMediaList != null) {
            if (selectedItem.equals(getString(R.string.by_name))) {
                List<String> titleList = new ArrayList<>();
                mChildList = new HashMap<Integer, List<MediaResponse>>();
                for (int j = 0; j < mResAudioMediaList.size(); j++) {
                    // Items with a null or empty tag join no group and never appear in the list.
                    if (mResAudioMediaList.get(j).getTag() != null && (!mResAudioMediaList.get(j).getTag().isEmpty())) {
                        if (mResAudioMediaList.get(j).getTag().contains("|")) {
                            // Splitter keeps whitespace and empty pieces, so "A| B" gives the two
                            // tags "A" and " B", and "A||B" adds an "" group.
                            List<String> temp = Lists.newArrayList(Splitter.on("|").split(mResAudioMediaList.get(j).getTag()));
                            for (String tag : temp) {
                                if (!titleList.contains(tag)) {
                                    titleList.add(tag);
                                }
                            }

                        } else {
                            if (!titleList.contains(mResAudioMediaList.get(j).getTag())) {
                                titleList.add(mResAudioMediaList.get(j).getTag());
                            }
                        }
                    }
                }
                if (titleList.size() != 0) {
                    //Sorting the elements in the alphabetical order ,the second parameter is used for ignoring the case sensitive.
                    Collections.sort(titleList, String.CASE_INSENSITIVE_ORDER);
                    int i1 = 0;
                    List<MediaResponse> child;
                    for (String tag : titleList) {
                        child = new ArrayList<>();

                        for (int j = 0; j < mResAudioMediaList.size(); j++) {
                            // An item is added to every group whose tag appears exactly among its
                            // split tags, so a multi-tag item shows up under several groups.
                            if (mResAudioMediaList.get(j).getTag() != null && Lists.newArrayList(Splitter.on("|").split(mResAudioMediaList.get(j).getTag())).contains(tag)) {
                                child.add(mResAudioMediaList.get(j));

                            }
                        }
                        // Uses a separate counter starting at 0 so keys line up with the sorted
                        // titleList positions.
                        mChildList.put(i1, child);
                        i1++;

                    }

                }
                // Both modes build identical groups; the only difference is the last adapter
                // argument, false here and true in the by-section branch.
                ResourceImageAdapter listAdapter = new ResourceImageAdapter(getActivity(), titleList, mChildList, false);
                mResAudioListView.setAdapter(listAdapter);
            } else if (selectedItem.equals(getString(R.string.by_section))) {
                List<String> titleList = new ArrayList<>();
                mChildList = new HashMap<Integer, List<MediaResponse>>();
                if (mResAudioMediaList != null)
                    for (int j = 0; j < mResAudioMediaList.size(); j++) {
                        if (mResAudioMediaList.get(j).getTag() != null && (!mResAudioMediaList.get(j).getTag().isEmpty())) {
                            if (mResAudioMediaList.get(j).getTag().contains("|")) {
                                List<String> temp = Lists.newArrayList(Splitter.on("|").split(mResAudioMediaList.get(j).getTag()));
                                for (String tag : temp) {
                                    if (!titleList.contains(tag)) {
                                        titleList.add(tag);
                                    }
                                }

                            } else {
                                if (!titleList.contains(mResAudioMediaList.get(j).getTag())) {
                                    titleList.add(mResAudioMediaList.get(j).getTag());
                                }
                            }
                        }
                    }
                if (titleList.size() != 0) {
                    //Sorting the elements in the alphabetical order ,the second parameter is used for ignoring the case sensitive.
                    Collections.sort(titleList, String.CASE_INSENSITIVE_ORDER);

                    List<MediaResponse> child;
                    for (String tag : titleList) {
                        child = new ArrayList<>();
                        for (int j = 0; j < mResAudioMediaList.size(); j++) {
                            if (mResAudioMediaList.get(j).getTag() != null && Lists.newArrayList(Splitter.on("|").split(mResAudioMediaList.get(j).getTag())).contains(tag)) {
                                child.add(mResAudioMediaList.get(j));
                            }
                        }
                        // Reuses the method-level counter i, which also starts at 0, so keys again
                        // follow the titleList positions.
                        mChildList.put(i, child);
                        i++;
                    }
                }
                ResourceImageAdapter listAdapter = new ResourceImageAdapter(getActivity(), titleList, mChildList, true);
                mResAudioListView.setAdapter(listAdapter);
            }
        }
    }

    private void createSpinner(Spinner spinner, List<String> spinnerItemList) {

        try {
            // Uses the stock Android single-line spinner layouts; any failure is only logged,
            // which leaves the spinner without items.
            ArrayAdapter dataAdapter = new ArrayAdapter(getActivity(),
                    android.R.layout.simple_spinner_item, spinnerItemList);
            dataAdapter.setDropDownViewResource
                    (android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(dataAdapter);

        } catch (Exception exception) {
            Log.w("EXCEPTION", exception);
        }
    }


    /**
     * Creates the folder if it is absent and returns the names of its direct ".mp3" children. It
     * returns null when the folder has no entries at all, and an empty list when listFiles fails
     * or no name ends in ".mp3".
     */
    public ArrayList<String> getFileNames(String rootPath) {
        File filePath = new File(rootPath);
        filePath.mkdirs();
        File[] fileList = filePath.listFiles();
        ArrayList<String> arrayList = new ArrayList<>();
        if (fileList != null) {
            if (fileList.length == 0) {
                return null;
            }
            for (File file : fileList) {
                if (file.getName().endsWith(".mp3")) {
                    arrayList.add(file.getName());
                }
            }
        }
        return arrayList;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stops playback only when a player exists and is currently playing, so leaving the screen
        // does not keep audio running.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Repeats the onPause check in case the player is still playing when the fragment is
        // destroyed.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Captured here because onAttach runs before onCreateView and onResume replace the
            // toolbar text with "audio".
            mResAudioTextView = activity.findViewById(R.id.toolbartext);
            mResAudioParentTitle = mResAudioTextView.getText().toString();
        } catch (Exception exception) {
            Log.w("EXCEPTION", exception);
        }
    }



    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Checked first: when the About screen set "AboutClicked", the flag is reset to false
            // so this branch applies only once. The title goes back to "audio" if the saved parent
            // title was the resources title, otherwise to the saved parent title.
            if (mStore.getBoolean("AboutClicked")) {
                mResAudioIvBmNxt.setVisibility(View.VISIBLE);
                mStore.setBoolean("AboutClicked", false);
                if (mResAudioParentTitle.equalsIgnoreCase(getString(R.string.resources))) {
                    mResAudioTextView.setText(getString(R.string.audio));
                } else {
                    mResAudioTextView.setText(mResAudioParentTitle);
                }
            } else if (mResAudioParentTitle.equalsIgnoreCase("") || mResAudioParentTitle.equalsIgnoreCase(getString(R.string.about_the_merck_manuals))) {
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    mResAudioTextView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("AppsList")) {
                    mResAudioTextView.setText(R.string.other_languages);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    mResAudioTextView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    mResAudioTextView.setText(R.string.news);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    mResAudioTextView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Settings")) {
                    mResAudioTextView.setText(R.string.settings);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    mResAudioTextView.setText(R.string.clinical_calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    mResAudioTextView.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    mResAudioTextView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    mResAudioTextView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    mResAudioTextView.setText(R.string.sync_now);
                } else {
                    mResAudioTextView.setText(getString(R.string.resources));
                }
            } else if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                mResAudioTextView.setText(R.string.videos);
            } else if (mStore.getString("Home").equalsIgnoreCase("AppsList")) {
                mResAudioTextView.setText(R.string.other_languages);
            } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                mResAudioTextView.setText(R.string.resources);
            } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                mResAudioTextView.setText(R.string.news);
            } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                mResAudioTextView.setText(R.string.favourites);
            } else if (mStore.getString("Home").equalsIgnoreCase("Settings")) {
                mResAudioTextView.setText(R.string.settings);
            } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                mResAudioTextView.setText(R.string.clinical_calculators);
            } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                mResAudioTextView.setText(R.string.medical_topics);
            } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                mResAudioTextView.setText(R.string.about_the_merck_manuals);
            } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                mResAudioTextView.setText(R.string.faq);
            } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                mResAudioTextView.setText(R.string.sync_now);
            } else {
                mResAudioTextView.setText(mResAudioParentTitle);
            }

            // Reapplied after every path so the accessibility settings follow the new toolbar
            // text.
            AccessibilityUtils.setAccessibilityForTextView(mResAudioTextView);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // Looked up again on each resume, because returning from the detail or About screen
            // leaves their own title in the toolbar.
            mResAudioTextView = getActivity().findViewById(R.id.toolbartext);
            mResAudioTextView.setText(R.string.audio);
            AccessibilityUtils.setAccessibilityForTextView(mResAudioTextView);
        } catch (Exception exception) {
            Log.w("EXCEPTION", exception);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mResAudioIvLcAbout) {
            // Clearing the detail bundle makes the next button lead back to About rather than to
            // the last audio clip.
            mResAudioNxtFragBundle = null;
            Bundle bundle = new Bundle();
            // Passes the previous value of mResAudioNxtFrag, because it is read here before being
            // set to "AboutHomeFragment" two lines down.
            bundle.putString("nextFragment", mResAudioNxtFrag);
            AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
            mResAudioNxtFrag = "AboutHomeFragment";
            aboutHomeFragment.setArguments(bundle);
            addFragment(aboutHomeFragment, "AboutHomeFragment", "homeFragment1");
            mResAudioIvBmNxt.setVisibility(View.VISIBLE);
        } else if (v == mResAudioIvBmNxt) {

            // The next button prefers the last audio detail bundle, then About if About was the
            // last opened screen; otherwise it does nothing.
            if (mResAudioNxtFragBundle != null) {
                ResourceAudioDetailFragment resourceAudioDetailFragment = new ResourceAudioDetailFragment();
                resourceAudioDetailFragment.setArguments(mResAudioNxtFragBundle);
                addFragment(resourceAudioDetailFragment, null, "imageResFragment");
            } else if ("AboutHomeFragment".equals(mResAudioNxtFrag)) {
                Bundle bundle = new Bundle();
                bundle.putString("nextFragment", mResAudioNxtFrag);
                AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                aboutHomeFragment.setArguments(bundle);
                addFragment(aboutHomeFragment, "AboutHomeFragment", "resourceImageDetail");
            }

        } else if (v == mResAudioIvBmPrevious) {
            // Goes back only when the back stack has an entry, so the previous button never
            // finishes the activity from an empty stack.
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getActivity().onBackPressed();
            }
        }
    }

    private boolean isrequestPermission() {
        return true;
    }

}
