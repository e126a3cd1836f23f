/*
 * Shows the video catalogue read from video.json as an expandable list grouped by tag, plays an
 * entry through VideoPlayFragment, and downloads chosen online entries for offline use. A tap
 * plays a video, either streamed or from the app's downloadvideos folder. A long press starts an
 * action mode where up to ten online rows can be picked; the menu action then resolves each one to
 * its smallest MP4 rendition through the Catalog API. VideoDownloadTask queues each URL with
 * DownloadManager into an external Videos folder while Picasso saves thumbnails to
 * imagethumbnails, and downloadReceiver moves finished files into downloadvideos. Selection lives
 * in the adapter's selectedIds, and the async lookups share selectedSize, downloadId and
 * requestIdList with the task and the dialog's cancel button.
 */
package com.mm.veterinary.ui.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.brightcove.player.edge.Catalog;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.event.EventEmitterImpl;
import com.brightcove.player.media.DeliveryType;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.Video;
import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.veterinary.ProfessionalApplication;
import com.mm.veterinary.R;
import com.mm.veterinary.common.BaseFragment;
import com.mm.veterinary.model.VideoResponse;
import com.mm.veterinary.services.ConnectionDetector;
import com.mm.veterinary.ui.about.AboutHomeFragment;
import com.mm.veterinary.ui.home.HomeActivity;
import com.mm.veterinary.ui.video.adapter.CustomExpandableListAdapter;
import com.mm.veterinary.utils.AccessibilityUtils;
import com.mm.veterinary.utils.StorageUtil;
import com.mm.veterinary.utils.VideoUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;

/**
 * VideoFragment Class
 * Initialization - All the initialization is done here using findviewbyid
 * Setlistners - Listeners will be set to the layout views.
 * onclick - Navigation and error page buttons are handled here
 */

public class VideoFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Folder for saved thumbnails. It is static and set by setLocalFolderToAppFolder, which
     * onCreateView runs before any download, so the background writers built in getTarget can read
     * it.
     */
    static File imagethumbnailpath;
    int expandableListSelectionType = AbsListView.CHOICE_MODE_MULTIPLE;
    /**
     * Built in setOnClickListenerMethods and handed to every adapter that setListView creates; the
     * adapter calls it for row taps and long presses.
     */
    ItemClickListener itemClickListener;
    /**
     * Group titles, sorted ignoring case; the title at index i has its videos under key i in
     * mChildList.
     */
    List<String> mParentList;
    CustomExpandableListAdapter expandableListAdapter;
    /**
     * The running download, kept so the dialog's cancel button and onDestroy can cancel it.
     */
    VideoDownloadTask mVideoDownloadTask;
    /**
     * Last Target built by getTarget; each call overwrites it.
     */
    Target target;
    private List<Target> mVideoThumbnailTargets = new ArrayList<>();
    private View mRootView;
    private ExpandableListView mVideoListView;
    private Button mVideoButton1, mVideoButton2;
    private TextView mVideoErrText;
    private LinearLayout mVideoErrorPage;
    private TextView mVideoTextView;
    private ImageView mVideoPrevious, mVideoNext, mVideoAbout;
    private ProfessionalApplication mVideoApplication;
    private Spinner mVideoTopSpinner;
    private RelativeLayout mVideoBlockLayout;
    /**
     * Every entry parsed from video.json. It stays null if parsing fails, and setListView then
     * builds nothing.
     */
    private List<VideoResponse> mVideoVideoResponseList;
    /**
     * Children per group, keyed by the group's index in mParentList; for example key 0 holds the
     * videos of the first title after sorting.
     */
    private HashMap<Integer, List<VideoResponse>> mChildList;
    private ProgressDialog mVideoLoaderDialog;
    private List<String> mVideoSpinnerValue = new ArrayList<>();
    /**
     * Toolbar title seen in onAttach, which onDetach puts back when it is set and the stored Home
     * value matches none of the known pages.
     */
    private String mVideoParentTitle = "";
    /**
     * Holds "AboutHomeFragment" once the about icon was used; the Next button then opens that
     * page, unless mVideoBundle is set.
     */
    private String mVideoNextFragment = "";
    /**
     * Arguments of the last video opened; Next replays that video, and the about icon clears them.
     */
    private Bundle mVideoBundle = null;
    /**
     * Id of the most recent DownloadManager request. The task sets it for each video and polls it,
     * and downloadReceiver matches completions against it.
     */
    long downloadId;
    private DownloadManager downloadManager;
    /**
     * Downloads land in externalVideoFolder and are moved into appVideoFolder, where playback and
     * videodetail.js look for them.
     */
    private File appVideoFolder, externalVideoFolder;
    /**
     * Non-null only while the multi-select action mode is shown; onChildClick uses it to choose
     * between toggling a selection and playing.
     */
    private ActionMode mVideoActionMode;
    /**
     * Ids of every request the current task has queued, so cancel can remove them all from
     * DownloadManager. Building a new task resets it.
     */
    private List<Long> requestIdList;
    private LinearLayout mVideoLLTitle;
    private Toolbar mVideoToolbar;
    /**
     * Number of rows selected when the menu action ran; a download starts only once that many URLs
     * have been resolved.
     */
    private int selectedSize;
    private StorageUtil mStore;
    /**
     * Video id of the row being resolved in onActionItemClicked.
     */
    private String id;
    String acc_id;
    String policy_key;
    /**
     * Result of VideoUtils.getVideoAccId. When no account id and policy key are stored, a lookup
     * goes ahead only if this is true.
     */
    boolean accIdFlag;
    /**
     * Entry that getVideoUrl resolves; it is set just before each call.
     */
    VideoResponse videoResp;
    /**
     * Ids of videos that the Catalog lookup reported as missing; it is cleared again after each
     * error or completed batch.
     */
    List<String> errorVideoList = new ArrayList<>();
    Boolean isInternetPresent;
    /**
     * Runs for every DOWNLOAD_COMPLETE broadcast while registered, which is from onResume until
     * onDestroy. It acts only for the request whose id is in downloadId.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Reads the id of the finished request, or -1 when the extra is absent.
                long referenceId = intent.getLongExtra(
                        DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (referenceId == downloadId) {
                    if (context != null) {
                        try {
                            // Copies the whole external Videos folder, so files from earlier
                            // requests of the batch move too, then deletes it so the next batch
                            // starts empty. If the copy throws, the delete is skipped and the
                            // files stay outside; the list and js file are still refreshed.
                            FileUtils.copyDirectory(
                                    externalVideoFolder,
                                    appVideoFolder);
                            FileUtils.deleteDirectory(externalVideoFolder);
                        } catch (IOException e) {
                            Log.w("EXCEPTION", e);
                        }
                        // Re-checks the list against the files on disk before the adapter is
                        // refreshed, and lists the moved files in videodetail.js.
                        VideoUtils.checkVideoExist(mVideoVideoResponseList);
                        updateVideoListinJSFile();
                        expandableListAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };
    /**
     * Static handle to the current instance, set in onCreateView and read through getVideoFragm;
     * lint's leak warning is suppressed for it.
     */
    @SuppressLint("StaticFieldLeak")
    private static VideoFragment mVideoFragm;

    /**
     * Returns the progress overlay (pBarLayout) that this fragment shows during lookups and hides
     * afterwards.
     */
    public RelativeLayout getmVideoBlockLayout() {
        return mVideoBlockLayout;
    }

    public static VideoFragment getVideoFragm() {
        return mVideoFragm;
    }

    public static void setVideoFragm(VideoFragment videoFragm) {
        mVideoFragm = videoFragm;
    }

    /**
     * Oncreate this method is used for to invoke the layout
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View baseView = inflater.inflate(R.layout.fragment_video, container, false);
        mRootView = baseView;
        // Order matters here. initialization finds the views, sets mVideoApplication and fills the
        // spinner, all of which the dialog setup and setListView need. The listeners must exist
        // before getVideoJsonData, because setListView hands itemClickListener to the adapter. The
        // folders set last are needed only once a download or thumbnail is handled.
        initialization();
        setVideoFragm(this);
        setProgressDialogMethods();
        setOnClickListenerMethods();
        accIdFlag = VideoUtils.getVideoAccId(getActivity());
        getVideoJsonData();
        setLocalFolderToAppFolder();
        mVideoTextView.setText(R.string.videos);

        return baseView;
    }

    /**
     * All the initialization is done here using findviewbyid
     */

    private void initialization() {
        mVideoApplication = (ProfessionalApplication) getActivity().getApplication();
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        // Connectivity is sampled once here, and isInternetPresent is not reassigned anywhere else
        // in this class, so later taps use this snapshot.
        ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        mVideoListView = mRootView.findViewById(R.id.mIVlListView);
        mVideoErrorPage = mRootView.findViewById(R.id.mErrorPage);
        mVideoLLTitle = mRootView.findViewById(R.id.LLTitle);
        mVideoButton1 = mRootView.findViewById(R.id.button1);
        mVideoButton2 = mRootView.findViewById(R.id.button2);
        mVideoErrText = mRootView.findViewById(R.id.errtextview2);
        mVideoTopSpinner = mRootView.findViewById(R.id.tvTitle);
        // The title TextView lives in the activity's toolbar, not in this fragment's layout.
        mVideoTextView = getActivity().findViewById(R.id.toolbartext);
        mVideoTextView.setText(R.string.videos);
        AccessibilityUtils.setAccessibilityForTextView(mVideoTextView);
        mVideoNext = mRootView.findViewById(R.id.mIvBmbNext);
        mVideoPrevious = mRootView.findViewById(R.id.mIvBmbPrevious);
        mVideoAbout = mRootView.findViewById(R.id.mIvLcAbout);
        mVideoBlockLayout = mRootView.findViewById(R.id.pBarLayout);
        mVideoToolbar = getActivity().findViewById(R.id.toolbar);
        mVideoBlockLayout.setVisibility(View.GONE);
        mVideoNext.setOnClickListener(this);
        mVideoPrevious.setOnClickListener(this);
        mVideoAbout.setOnClickListener(this);
        mVideoButton1.setOnClickListener(this);
        mVideoButton2.setOnClickListener(this);
        // By section is added first, so it is position 0 and the spinner's initial choice.
        mVideoSpinnerValue.add(getString(R.string.by_section));
        mVideoSpinnerValue.add(getString(R.string.by_name));
        // The adapter must be in place before getVideoJsonData calls setListView, which calls
        // toString on the spinner's selected item.
        createSpinner(mVideoTopSpinner, mVideoSpinnerValue);
        accIdFlag = VideoUtils.getVideoAccId(getActivity());
        mVideoTextView = getActivity().findViewById(R.id.toolbartext);
        mVideoTextView.setText(R.string.videos);

    }

    private void setOnClickListenerMethods() {
        // Each selection rebuilds the list with a new adapter, which drops any row selection.
        // Android also fires this once when the spinner is first laid out.
        mVideoTopSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {
                setListView();
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // Returning false leaves expanding and collapsing to the list's default handling.
        mVideoListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return false;
            }
        });
        // Row callbacks from the adapter. In action mode a tap toggles the row's selection;
        // otherwise the tap plays the video.
        itemClickListener = new ItemClickListener() {
            @Override
            public void onChildClick(View view, int groupPosition, int childPosition) {
                if (mVideoActionMode != null) {
                    // Only online rows can be selected for download; a row already stored locally
                    // gets the toast below instead.
                    if (mChildList.get(groupPosition).get(childPosition).isOnline()) {
                        // Selections are kept per group as child positions in String form, so
                        // remove(String) deletes that value; an int argument would remove by
                        // index.
                        if (expandableListAdapter.selectedIds.containsKey(groupPosition) && expandableListAdapter.selectedIds.get(groupPosition).contains(String.valueOf(childPosition))) {
                            view.setBackgroundColor(getActivity().getResources().getColor(R.color.text_highlight_long_click_un_select));
                            expandableListAdapter.selectedIds.get(groupPosition).remove(String.valueOf(childPosition));
                        } else {
                            // Caps a batch at ten: with nine selected the tenth row is accepted,
                            // and with ten selected the next tap shows the limit alert.
                            if (getSelectedChildCount() < 10) {
                                view.setBackgroundColor(getActivity().getResources().getColor(R.color.colorVideoItemSelectBackground));
                                if (expandableListAdapter.selectedIds.containsKey(groupPosition)) {
                                    expandableListAdapter.selectedIds.get(groupPosition).add(String.valueOf(childPosition));
                                } else {
                                    // The group has no list yet, so a new one is created and
                                    // stored under the group position.
                                    List<String> list = new ArrayList<>();
                                    if (expandableListAdapter.selectedIds.get(groupPosition) != null)
                                        list = expandableListAdapter.selectedIds.get(groupPosition);
                                    list.add(String.valueOf(childPosition));
                                    expandableListAdapter.selectedIds.put(groupPosition, list);
                                }
                            } else {
                                showAlert(mVideoApplication.getString(R.string.exceedTheLimit));
                            }
                        }
                    } else
                        Toast.makeText(getActivity(), R.string.alreadyDownloaded, Toast.LENGTH_LONG).show();
                    // Clearing the last selection leaves action mode, which restores the title row
                    // and toolbar.
                    if (getSelectedChildCount() == 0) {
                        destroyActionMode();
                    }
                } else {
                    expandableListAdapter.showView();
                    // Online entries are streamed through VideoPlayFragment, and local ones play
                    // from downloadvideos. Without a connection only local entries play; an online
                    // entry shows the error page with its Wi-Fi and dismiss buttons instead.
                    VideoResponse videoResponse = mChildList.get(groupPosition).get(childPosition);
                    if (isInternetPresent) {
                        if (videoResponse.isOnline()) {
                            inflateVideoPlayFragment(getActivity(), videoResponse, "", "", "");
                        } else {
                            getVideoFileFromDirectory(videoResponse);
                        }
                    } else {
                        if (videoResponse.isOnline()) {
                            mVideoBlockLayout.setVisibility(View.GONE);
                            mVideoErrorPage.setVisibility(View.VISIBLE);
                            // bringToFront keeps the error page above the list.
                            mVideoErrorPage.bringToFront();
                            mVideoErrText.setText(R.string.not_connected);
                            mVideoNext.setVisibility(View.GONE);

                        } else {
                            getVideoFileFromDirectory(videoResponse);
                        }
                    }
                }
                // Refreshes the "<n> selected" title; outside action mode it does nothing.
                setActionModeTitle();
            }

            @Override
            public void onChildLongClick() {
                // Acts only when the adapter's isLongPress flag is true. startActionMode calls
                // ActionBarCallBack.onCreateActionMode, which also stores the mode in
                // mVideoActionMode.
                if (expandableListAdapter.isLongPress) {
                    mVideoActionMode = getActivity().startActionMode(new ActionBarCallBack());
                    mVideoLLTitle.setVisibility(View.GONE);
                    mVideoToolbar.setVisibility(View.GONE);
                    setActionModeTitle();
                }
            }
        };
    }

    /**
     * Looks up one video through the Catalog API with the given account id and policy key. On
     * success it collects the URL, thumbnail and videoResp into lists that are local to this call,
     * then compares their count with selectedSize before starting a download. The overlay stays
     * visible until a callback hides it.
     */
    private void getVideoUrl(String acc_id, String policy_key, final String videoId) {
        mVideoBlockLayout.setVisibility(View.VISIBLE);
        Catalog catalog = new Catalog(new EventEmitterImpl(), acc_id, policy_key);
        catalog.findVideoByID(videoId, new VideoListener() {
            @Override
            public void onVideo(Video video) {
                String mSource = null;
                List<String> videoUrl = new ArrayList<>();
                List<String> thumbnailUrl = new ArrayList<>();
                List<VideoResponse> resolvedVideos = new ArrayList<>();
                String iamgeUrl = null;
                // Only MP4 renditions can be downloaded; a video without any hides the overlay,
                // and nothing is queued.
                if (video.getSourceCollections().get(DeliveryType.MP4) == null) {
                    mVideoBlockLayout.setVisibility(View.GONE);
                    return;
                }
                // Collects each rendition's size property, sorts the sizes in ascending order,
                // then takes the first source whose size matches the smallest. Example: sizes
                // 5200, 1800 and 9100 sort to 1800 first, so the second source, the smallest file,
                // is chosen.
                Set<Source> sourceList = video.getSourceCollections().get(DeliveryType.MP4).getSources();
                int sourceCount = sourceList.size();
                List<Integer> sourceSize = new ArrayList<>();
                for (int i = 0; i < sourceCount; i++) {
                    Source src = (Source) sourceList.toArray()[i];
                    sourceSize.add((Integer) src.getProperties().get("size"));
                }
                Collections.sort(sourceSize);
                int sIndex = 0;
                for (int j = 0; j < sourceSize.size(); j++) {
                    Source src = (Source) sourceList.toArray()[j];
                    if ((Integer) src.getProperties().get("size") == sourceSize.get(0)) {
                        sIndex = j;
                        break;
                    }
                }
                mSource = ((Source) sourceList.toArray()[sIndex]).getUrl();
                if (!mSource.startsWith("https"))
                    mSource = "https" + mSource.substring(4);
                videoUrl.add(mSource);
                // Here the thumbnail comes from the "thumbnail" property, while the menu handler
                // reads "stillImageUri".
                iamgeUrl = video.getProperties().get("thumbnail").toString();
                if (!iamgeUrl.startsWith("https"))
                    iamgeUrl = "https" + iamgeUrl.substring(4);
                thumbnailUrl.add(iamgeUrl);
                resolvedVideos.add(videoResp);
                // The download starts only when the URL count reaches the number of rows selected.
                if (selectedSize == videoUrl.size()) {
                    errorVideoList.clear();
                    mVideoBlockLayout.setVisibility(View.GONE);
                    startVideoDownload(resolvedVideos, videoUrl, thumbnailUrl);
                }
            }

            @Override
            public void onError(String errorMessage) {
                // The id after "video_id=" in the message is noted. A toast names the failed entry
                // while the fragment is attached, and the list is then cleared, so nothing from
                // the failure carries over. No download is started.
                mVideoBlockLayout.setVisibility(View.GONE);
                String failedVideoId = "";
                // Example: a message ending in "video_id=12345" yields "12345". If the marker
                // appears twice, only the text between the two markers is kept.
                if (!errorMessage.isEmpty() && errorMessage.contains("video_id=")) {
                    failedVideoId = errorMessage.split("video_id=")[1];
                    errorVideoList.add(failedVideoId);
                }
                // Finds the entry being resolved by its id, only to put its name in the toast.
                for (int i = 0; i < mVideoVideoResponseList.size(); i++) {
                    if (mVideoVideoResponseList.get(i).getVideoId().equals(videoResp.getVideoId())) {
                        if (!errorMessage.isEmpty() && getActivity() != null) {
                            errorVideoList.add(failedVideoId);
                            Toast.makeText(getActivity(), getString(R.string.videoTxt) + " " + mVideoVideoResponseList.get(i).getName() + " " + getString(R.string.notAvailableInServer), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                }
                if (errorVideoList.size() > 0) {
                    errorVideoList.clear();
                }
                mVideoBlockLayout.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Sums the selected child positions over all groups; for example {0: ["1","3"], 2: ["0"]}
     * gives 3.
     */
    private int getSelectedChildCount() {
        int count = 0;
        for (Integer key : expandableListAdapter.selectedIds.keySet()) {
            count += expandableListAdapter.selectedIds.get(key).size();
        }
        return count;
    }

    private void setActionModeTitle() {
        if (mVideoActionMode != null)
            mVideoActionMode.setTitle(getSelectedChildCount() + " " + mVideoApplication.getString(R.string.selected));
    }

    /**
     * Builds the local path for a downloaded entry: the name, with every character that is neither
     * a word character nor whitespace removed, plus .mp4. So "Canine CPR: Part 1" maps to
     * downloadvideos/Canine CPR Part 1.mp4. DownloadData and downloadThumbnail strip names the
     * same way, which keeps these paths in step.
     */
    private void getVideoFileFromDirectory(VideoResponse videoResponse) {
        File appVideodir = new File(ProfessionalApplication.getFilesDirectory(), "downloadvideos");
        if (!appVideodir.exists())
            appVideodir.mkdirs();
        String filePath, fileName;
        fileName = videoResponse.getName();
        try {
            fileName = fileName.replaceAll("[^\\w\\s]", "");
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
            mVideoBlockLayout.setVisibility(View.GONE);
        }
        filePath = appVideodir.getAbsolutePath() + "/" + fileName + ".mp4";
        inflateVideoPlayFragment(getActivity(), videoResponse, filePath, "", "");
    }

    /**
     * To set Download file path to app specific folder
     */
    private void setLocalFolderToAppFolder() {
        // downloadvideos holds finished videos and imagethumbnails the saved thumbnails; each
        // folder is created if absent.
        appVideoFolder = new File(ProfessionalApplication.getFilesDirectory(), "downloadvideos");
        if (!appVideoFolder.exists()) {
            appVideoFolder.mkdirs();
        }
        imagethumbnailpath = new File(ProfessionalApplication.getFilesDirectory(), "imagethumbnails");


        if (!imagethumbnailpath.exists()) {
            imagethumbnailpath.mkdirs();
        }


        // Only the path of the external staging folder is set here. DownloadData creates it when a
        // download is queued, and the receiver deletes it after moving its files.
        File externalAppFolder = new File(ProfessionalApplication.getExternalFileDirectory(), "MMVetProfessionalVersion");
        externalVideoFolder = new File(externalAppFolder.getAbsolutePath(), "Videos");
    }

    /**
     * Getting video data from Json file
     */
    private void getVideoJsonData() {
        try {
            // If the content folder is missing, the fragment is popped, but reading and parsing
            // still run, and any resulting exception is only logged.
            File mVideofolder = new File(ProfessionalApplication.getFilesDirectory(), "MMVetProfessionalVersion");
            if (!mVideofolder.exists()) {

                getFragmentManager().popBackStack();
            }
            File jsonfilepath = new File(mVideofolder.getAbsolutePath(), "Json");
            File videojsonFile = new File(jsonfilepath.getAbsolutePath(), "video.json");
            String videoJsonString = HomeActivity.readFile(videojsonFile.getAbsolutePath());
            Gson videoGson = new Gson();
            // A TypeToken keeps the List<VideoResponse> element type, which a plain List.class
            // would lose to erasure, so Gson builds VideoResponse objects.
            Type videoType = new TypeToken<List<VideoResponse>>() {
            }.getType();
            mVideoVideoResponseList = videoGson.fromJson(videoJsonString, videoType);
            VideoUtils.checkVideoExist(mVideoVideoResponseList);
            setListView();
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }


    }

    /**
     * To populate Video list view
     */
    @SuppressLint("UseSparseArrays")
    private void setListView() {
        // Rebuilds mParentList and mChildList from the full video list according to the spinner
        // choice, then installs a new adapter. Because the adapter is new each time, nothing
        // selected in the old one survives.
        String spinerSelectedValue = mVideoTopSpinner.getSelectedItem().toString();
        if (mVideoVideoResponseList != null) {
            // By name, each distinct tags value, taken whole, becomes one group. Null tags add none.
            if (spinerSelectedValue.equals(getString(R.string.by_name))) {
                mParentList = new ArrayList<>();
                mChildList = new HashMap<>();
                for (VideoResponse videoItem : mVideoVideoResponseList) {
                    String videoTags = videoItem.getTags();
                    // Example: tags "Cats|Dogs" and "Dogs" give the two groups "Cats|Dogs" and
                    // "Dogs". An empty tags string is not null, so it forms its own group.
                    if (videoTags != null && !mParentList.contains(videoTags)) {
                        mParentList.add(videoTags);
                    }
                }
                int index = 0;
                if (mParentList.size() != 0) {
                    // Sorting ignores case, so "birds" comes before "Cats"; a title's index after
                    // sorting is its key in mChildList.
                    Collections.sort(mParentList, String.CASE_INSENSITIVE_ORDER);
                    for (String videoParts : mParentList) {
                        List<VideoResponse> responseList = new ArrayList<>();
                        for (VideoResponse videoItem : mVideoVideoResponseList) {
                            String videoTag = videoItem.getTags();
                            // Matches the whole tags string, so each video that has tags sits in
                            // exactly one group.
                            if (videoParts.equals(videoTag)) {
                                responseList.add(videoItem);
                            }
                        }
                        mChildList.put(index, responseList);
                        index++;
                    }
                }
                expandableListAdapter = new CustomExpandableListAdapter(getActivity(), mParentList, mChildList, this, false,mVideoBlockLayout,itemClickListener);
                mVideoListView.setAdapter(expandableListAdapter);
            } else if (spinerSelectedValue.equals(getString(R.string.by_section))) {
                mParentList = new ArrayList<>();
                mChildList = new HashMap<>();
                if (mVideoVideoResponseList != null) {
                    for (VideoResponse videoItem : mVideoVideoResponseList) {
                        // Null and empty tags add no group, and such videos appear in no group.
                        if (videoItem.getTags() != null) {
                            if (!videoItem.getTags().isEmpty()) {
                                String videoTags = videoItem.getTags();
                                if (videoTags.contains("|")) {
                                    // Splits on every "|", so tags "Cats|Dogs" add both Cats and
                                    // Dogs. Pieces are not trimmed, so "Cats| Dogs" would add "
                                    // Dogs" as a separate title.
                                    List<String> parts = Lists.newArrayList(Splitter.on("|").split(videoTags));
                                    for (String videoParts : parts) {
                                        if (!mParentList.contains(videoParts)) {
                                            mParentList.add(videoParts);
                                        }
                                    }
                                } else if (!mParentList.contains(videoItem.getTags())) {
                                    mParentList.add(videoItem.getTags());
                                }
                            }
                        }
                    }

                    int index = 0;
                    if (mParentList.size() != 0) {
                        Collections.sort(mParentList, String.CASE_INSENSITIVE_ORDER);
                        for (String videoParts : mParentList) {
                            List<VideoResponse> responseList = new ArrayList<>();
                            for (VideoResponse videoItem : mVideoVideoResponseList) {
                                String videoTag = videoItem.getTags();
                                // Membership uses the same split, so a video is listed under every
                                // piece of its tags. Example: with "Cats|Dogs" and "Dogs", group
                                // Cats holds the first video and group Dogs holds both.
                                if (videoTag != null && Lists.newArrayList(Splitter.on("|").split(videoTag)).contains(videoParts)) {
                                    responseList.add(videoItem);
                                }
                            }
                            mChildList.put(index, responseList);
                            index++;
                        }
                    }
                    expandableListAdapter = new CustomExpandableListAdapter(getActivity(), mParentList, mChildList, this, true,mVideoBlockLayout,itemClickListener);
                    mVideoListView.setAdapter(expandableListAdapter);
                }
            }
        }
    }


    /**
     * To set ProgressDialog
     */
    private void setProgressDialogMethods() {
        // The dialog shows 0 to 100 percent of the current file. setCancelable(false) stops Back
        // from closing it, so the Cancel button is the only way out.
        mVideoLoaderDialog = new ProgressDialog(getActivity());
        mVideoLoaderDialog.setIndeterminate(false);
        mVideoLoaderDialog.setMax(100);
        mVideoLoaderDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mVideoLoaderDialog.setCancelable(false);
        mVideoLoaderDialog.setTitle(mVideoApplication.getString(R.string.downloadingVideo));
        // Cancel interrupts the task, removes every queued request from DownloadManager and resets
        // the screen here, because a cancelled AsyncTask calls onCancelled rather than
        // onPostExecute. Once the task has finished, the button does nothing.
        mVideoLoaderDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mVideoDownloadTask != null && mVideoDownloadTask.getStatus() != AsyncTask.Status.FINISHED) {
                    mVideoDownloadTask.cancel(true);
                    mVideoLoaderDialog.setProgress(0);
                    mVideoLoaderDialog.dismiss();
                    if (!requestIdList.isEmpty()) {
                        for (long requestedId : requestIdList) {
                            downloadManager.remove(requestedId);
                        }
                    }
                    mVideoBlockLayout.setVisibility(View.GONE);
                    mVideoLLTitle.setVisibility(View.VISIBLE);
                    mVideoToolbar.setVisibility(View.VISIBLE);
                    expandableListAdapter.notifyDataSetChanged();
                    showAlert(mVideoApplication.getString(R.string.downloadFailed));
                }
            }
        });
    }

    /**
     * Starts downloading the given videos over https
     */
    public void startVideoDownload(List<VideoResponse> videoResponseList, List<String> videoUrlList, List<String> thumbnailList) {
        if (isVideoRequestPermission()) {
            List<String> httpsUrls = convertToHttpsUrls(videoUrlList);
            // The three lists must be index-aligned: entry i, URL i and thumbnail i. The task
            // takes the entries and thumbnails when it is built, and the URL list goes to execute,
            // where doInBackground reads it as params[0].
            mVideoDownloadTask = new VideoDownloadTask(videoResponseList, thumbnailList);
            mVideoDownloadTask.execute(httpsUrls);
        }
    }

    /**
     * Downloads the selected videos and tracks their progress
     */
    @SuppressLint("StaticFieldLeak")
    public class VideoDownloadTask extends AsyncTask<List<String>, Integer, Void> {

        /**
         * Thumbnail URLs, index-aligned with videoResponse.
         */
        List<String> imageList = new ArrayList<>();

        /**
         * Gets one true for each failed video or aborted run, and nothing else is ever added, so
         * an empty list at the end means every file finished.
         */
        List<Boolean> errorsList = new ArrayList<>();
        List<VideoResponse> videoResponse;


        /**
         * Building the task clears requestIdList and starts the thumbnail loads on this thread
         * before execute is called, so thumbnails are fetched even if the videos later fail.
         */
        VideoDownloadTask(List<VideoResponse> vr, List<String> thumbnailList) {
            videoResponse = vr;
            requestIdList = new ArrayList<>();
            imageList = thumbnailList;
            downloadThumbnail(videoResponse, imageList);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mVideoLoaderDialog.setMessage("");
            mVideoLoaderDialog.show();
            // A null format hides the numeric "n/100" label under the bar and leaves the
            // percentage.
            mVideoLoaderDialog.setProgressNumberFormat(null);
        }

        @Override
        protected final Void doInBackground(List<String>... params) {
            URL url;
            // j indexes both the URL list and videoResponse, so the two lists must be the same
            // length and order.
            for (int j = 0; j < params[0].size(); j++) {
                if (!isCancelled()) {
                    try {
                        if (mVideoApplication.isNetworkAvailable()) {
                            url = new URL(params[0].get(j));
                            Uri requestUri = Uri.parse(String.valueOf(url));
                            // DownloadData enqueues the request and also sets the downloadManager
                            // field that the query below uses.
                            downloadId = DownloadData(videoResponse.get(j), requestUri);
                            requestIdList.add(downloadId);
                            boolean downloading = true;
                            // Polls DownloadManager with no pause until this request reports
                            // success or failure, the task is cancelled or the network drops.
                            // Videos are fetched one after another, never in parallel.
                            while (downloading && !isCancelled()) {
                                DownloadManager.Query q = new DownloadManager.Query();
                                q.setFilterById(downloadId);
                                Cursor cursor = downloadManager.query(q);
                                cursor.moveToFirst();
                                // The local URI is read up front so that a failed download's
                                // partial file can be deleted.
                                String destFileUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                                int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                                if (!isCancelled()) {
                                    if (!mVideoApplication.isNetworkAvailable()) {
                                        errorsList.add(true);
                                        cursor.close();
                                        // A lost network ends this video's loop only; the outer
                                        // loop then finds no network for the next URL and stops
                                        // the run.
                                        break;
                                    } else {
                                        // Other statuses, such as pending, running or paused, keep
                                        // the loop going.
                                        if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                                            downloading = false;
                                        } else if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                                            errorsList.add(true);
                                            downloading = false;
                                            // A failed request's partial file, if any, is deleted
                                            // so that it is not moved into downloadvideos and
                                            // listed as downloaded.
                                            if (destFileUri != null) {
                                                File videoFile = new File(Uri.parse(destFileUri).getPath());
                                                videoFile.delete();
                                            }
                                        }
                                    }
                                    // The 100L makes the product a long, so files over about 21 MB
                                    // do not overflow int before the division. Example: 2,500,000
                                    // of 10,000,000 bytes gives 25.
                                    long progress = ((bytes_downloaded * 100L) / bytes_total);
                                    publishProgress((int) progress);
                                    cursor.close();
                                } else {
                                    cursor.close();
                                    break;
                                }
                            }
                        } else {
                            errorsList.add(true);
                            break;
                        }
                    } catch (Exception e) {
                        // Any exception records an error and abandons the remaining videos.
                        Log.w("EXCEPTION", e);
                        errorsList.add(true);
                        break;
                    }
                } else {
                    break;
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            mVideoLoaderDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(Void result) {
            // Resets the bar and restores the title row and toolbar that were hidden when action
            // mode began.
            mVideoLoaderDialog.setProgress(0);
            mVideoLoaderDialog.dismiss();
            mVideoBlockLayout.setVisibility(View.GONE);
            mVideoLLTitle.setVisibility(View.VISIBLE);
            mVideoToolbar.setVisibility(View.VISIBLE);
            expandableListAdapter.notifyDataSetChanged();
            // Any recorded error gives a toast chosen by the current network state. With no
            // errors, the completion alert shows and videodetail.js is rewritten from the files
            // then in downloadvideos.
            if (!errorsList.isEmpty()) {
                if (!errorsList.contains(true)) {
                    showAlert(mVideoApplication.getString(R.string.downloadComplete));
                } else {
                    if (!mVideoApplication.isNetworkAvailable())
                        Toast.makeText(getActivity(), R.string.turnOnInternet, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(getActivity(), R.string.tryAfterSometime, Toast.LENGTH_LONG).show();
                }
            } else {
                showAlert(mVideoApplication.getString(R.string.downloadComplete));
                updateVideoListinJSFile();
            }


        }

        /**
         * Queues one download into the external Videos folder under the stripped name plus .mp4,
         * the same name getVideoFileFromDirectory expects once the file is moved. Returns 0
         * without queueing if the folder still does not exist after mkdirs.
         */
        private long DownloadData(VideoResponse videoResponse, Uri uri) {
            long downloadReference = 0;
            Uri destinationUri;
            DownloadManager.Request request;
            File externalAppFolder = new File(ProfessionalApplication.getExternalFileDirectory(), "MMVetProfessionalVersion");
            if (!externalAppFolder.exists()) {
                externalAppFolder.mkdirs();
            }
            File videoFolder = new File(externalAppFolder.getAbsolutePath(), "Videos");

            //Create Videos folder if it does not exist
            if (!videoFolder.exists()) {
                videoFolder.mkdirs();
            }
            if (videoFolder.getAbsoluteFile().exists()) {
                String fileName, filePath;
                fileName = videoResponse.getName();
                try {
                    fileName = fileName.replaceAll("[^\\w\\s]", "");
                } catch (Exception e) {
                    Log.w("EXCEPTION", e);
                }
                filePath = videoFolder.getAbsolutePath() + "/" + fileName + ".mp4";
                destinationUri = Uri.fromFile(new File(filePath));

                // Kept in the field so the polling loop and the cancel button use the same
                // DownloadManager.
                downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                request = new DownloadManager.Request(uri);
                request.setTitle(videoResponse.getName());
                request.setDestinationUri(destinationUri);
                downloadReference = downloadManager.enqueue(request);
                // This runs on the task's background thread, so the dialog text is changed through
                // runOnUiThread.
                VideoFragment.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mVideoLoaderDialog.setMessage(videoResponse.getName());
                    }
                });
            }
            return downloadReference;
        }


    }

    private void gettarget(final String filename) {


    }

    private void ThumbnailFilecreation() {

    }

    /**
     * Lists the files in downloadvideos and writes their names, without the .mp4 ending, into
     * videodetail.js; with an empty folder the js file is deleted instead. Example: files A.mp4
     * and B.mp4 produce var downloadedVideos = ["A","B"].
     */
    public void updateVideoListinJSFile() {
        File appVideodir = new File(ProfessionalApplication.getFilesDirectory(), "downloadvideos");
        if (!appVideodir.exists())
            appVideodir.mkdirs();
        File videoFolder = new File(appVideodir.getAbsolutePath() + "/");
        if (!videoFolder.exists())
            videoFolder.mkdir();
        File[] videoFiles = videoFolder.listFiles();
        ArrayList<String> arrayList = new ArrayList<>();
        if (videoFiles != null)
            if (videoFiles.length != 0) {
                // Keeps the last .mp4 name seen when an entry is not an .mp4 file
                String fileName = " ";
                for (File item : videoFiles) {
                    if (item.getName().endsWith(".mp4")) {
                        fileName = item.getName();
                    }
                    // Dropping the last four characters removes ".mp4".
                    arrayList.add(fileName.substring(0, fileName.length() - 4));
                }
                if (arrayList.size() != 0) {
                    jsFilecreation(arrayList);
                    ThumbnailFilecreation();
                }

            } else {
                // No downloaded files remain, so the js list is removed rather than written empty.
                File folder = new File(ProfessionalApplication.getFilesDirectory(), "MMVetProfessionalVersion");
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                File filepath = new File(folder.getAbsolutePath(), "customscript");
                File downloadedvideojs = new File(filepath.getAbsolutePath(), "videodetail.js");
                downloadedvideojs.delete();
            }
    }

    /**
     * FileWriter truncates, so both branches replace the whole file with one assignment statement:
     * an existing file is rewritten, and a missing one is created first. IO errors are printed and
     * leave the file as far as it was written.
     */
    private void jsFilecreation(ArrayList<String> arrayList) {
        BufferedWriter bufferedWriter = null;
        File folder = new File(ProfessionalApplication.getFilesDirectory(), "MMVetProfessionalVersion");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File videoJsfile = new File(folder.getAbsolutePath(), "customscript");
        File downloadedJs = new File(videoJsfile.getAbsolutePath(), "videodetail.js");
        if (!downloadedJs.exists()) {
            try {
                downloadedJs.createNewFile();
                bufferedWriter = new BufferedWriter(new FileWriter(downloadedJs));
                // JSONArray quotes and escapes each name, so the result is a valid script array
                // literal.
                JSONArray jsonArray = new JSONArray(arrayList);
                bufferedWriter.write("var downloadedVideos = ");
                bufferedWriter.write(jsonArray.toString());


            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (bufferedWriter != null) bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }


            }
        } else {
            try {
                bufferedWriter = new BufferedWriter(new FileWriter(downloadedJs));
                JSONArray jsonArray = new JSONArray(arrayList);
                bufferedWriter.write("var downloadedVideos = ");
                bufferedWriter.write(jsonArray.toString());


            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (bufferedWriter != null) bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }


            }


        }


    }

    /**
     * Always grants the video download request.
     */
    private boolean isVideoRequestPermission() {
        return true;
    }



    /**
     * To download video thumbnail images
     *
     * @param videoResponse video response list
     * @param imageList     image list
     */
    private void downloadThumbnail(List<VideoResponse> videoResponse, List<String> imageList) {
        // Starts one Picasso load per thumbnail URL and names each file after the stripped video
        // name at the same index. An exception, such as one from a null name, stops the remaining
        // loads and is only logged.
        try {
            for (int i = 0; i < imageList.size(); i++) {
                String fileName = videoResponse.get(i).getName();
                fileName = fileName.replaceAll("[^\\w\\s]", "");
                Picasso.with(getActivity().getApplicationContext()).load(imageList.get(i)).into(getTarget(fileName));

            }
        } catch (Exception e) {
            Log.w("Exception", e);
        }
    }

    /**
     * Builds a Target that writes the loaded bitmap to imagethumbnails/<fileName>.jpg on a new
     * thread. Picasso delivers the bitmap on the main thread, so the compression and file IO are
     * moved off it. Failed loads are ignored.
     */
    private Target getTarget(final String fileName) {
        // Picasso refers to its Target weakly, so mVideoThumbnailTargets keeps every one reachable
        // while it loads.
        target = new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            String path = imagethumbnailpath.getAbsolutePath() + "/" + fileName + ".jpg";
                            File file = new File(path);
                            // An older thumbnail with the same name is replaced.
                            if (file.exists()) {
                                file.delete();
                            }
                            file.createNewFile();
                            FileOutputStream ostream = new FileOutputStream(file);
                            ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
                            // The whole image is compressed into memory first and then written in
                            // one call.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 60, arrayOutputStream);
                            ostream.write(arrayOutputStream.toByteArray());
                            ostream.close();
                        } catch (IOException e) {
                            Log.e("IOException", e.getLocalizedMessage());
                        }
                    }
                }).start();

            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }


            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        mVideoThumbnailTargets.add(target);
        return target;
    }

    /**
     * Shows a modal message with a single OK button; because it is not cancelable, only OK closes
     * it.
     */
    private void showAlert(String message) {
        new AlertDialog.Builder(getActivity()).setCancelable(false).setMessage(message).setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * To instantiate VideoPlay fragment
     *
     * @param activity      current activity
     * @param videoResponse selected video response
     */
    private void inflateVideoPlayFragment(Activity activity, VideoResponse videoResponse, String offlineVideoFile, String videoUrl, String topicVideos) {
        try {
            // Stores the Home values that onDetach reads back. "HomePage" matches none of its
            // names, so the toolbar title seen in onAttach comes back if it was set and is not the
            // about title; otherwise the ResourceClicked value or the Videos title decides.
            mStore.setString("HomeFav", "HomeFav");
            mStore.setString("Home", "HomePage");
            VideoPlayFragment mVideoPlayFragment = new VideoPlayFragment();
            // Nothing opens when the video list is null or empty. The bundle is kept in
            // mVideoBundle so that Next can reopen the same video.
            if (mVideoVideoResponseList != null && !mVideoVideoResponseList.isEmpty()) {
                mVideoBundle = new Bundle();
                mVideoBundle.putSerializable("videoResponse", videoResponse);
                mVideoBundle.putString("path", offlineVideoFile);
                mVideoBundle.putString("mVideoURL", videoUrl);
                mVideoBundle.putString("topicvideos", topicVideos);
                mVideoPlayFragment.setArguments(mVideoBundle);
                addFragment(mVideoPlayFragment, null, "videoResponse");
                mVideoNext.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    /**
     * To set Spinner
     *
     * @param spinner      spinnnner
     * @param spinnerValue spinner value
     */
    private void createSpinner(Spinner spinner, List<String> spinnerValue) {
        try {
            // Uses the platform's simple spinner layouts; a failure is only logged and leaves the
            // spinner without an adapter.
            ArrayAdapter mSpinnerTypeAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, spinnerValue);
            mSpinnerTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(mSpinnerTypeAdapter);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    /**
     * Invokes first
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Saves the toolbar title that was shown before this fragment, so that onDetach can
            // restore it.
            mVideoTextView = activity.findViewById(R.id.toolbartext);
            mVideoParentTitle = mVideoTextView.getText().toString();
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    /**
     * Invokes while moving out of the fragment
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Restores the toolbar title from the stored Home page name, compared ignoring case.
            // When the title saved in onAttach is set and is not the about title, an unknown Home
            // value brings that saved title back. Otherwise the ResourceClicked value, or else the
            // Videos title, decides.
            if (!mVideoParentTitle.equalsIgnoreCase("") && !mVideoParentTitle.equalsIgnoreCase(getString(R.string.about_the_merck_manuals))) {
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    mVideoTextView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    mVideoTextView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    mVideoTextView.setText(R.string.news);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    mVideoTextView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    mVideoTextView.setText(R.string.clinical_calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    mVideoTextView.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("AppsList")) {
                    mVideoTextView.setText(R.string.other_languages);
                } else if (mStore.getString("Home").equalsIgnoreCase("Settings")) {
                    mVideoTextView.setText(R.string.settings);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    mVideoTextView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    mVideoTextView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    mVideoTextView.setText(R.string.sync_now);
                } else {
                    mVideoTextView.setText(mVideoParentTitle);
                }
            } else if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                mVideoTextView.setText(R.string.videos);
            } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                mVideoTextView.setText(R.string.resources);
            } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                mVideoTextView.setText(R.string.news);
            } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                mVideoTextView.setText(R.string.favourites);
            } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                mVideoTextView.setText(R.string.clinical_calculators);
            } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                mVideoTextView.setText(R.string.medical_topics);
            } else if (mStore.getString("Home").equalsIgnoreCase("AppsList")) {
                mVideoTextView.setText(R.string.other_languages);
            } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                mVideoTextView.setText(R.string.about_the_merck_manuals);
            } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                mVideoTextView.setText(R.string.faq);
            } else if (mStore.getString("Home").equalsIgnoreCase("Settings")) {
                mVideoTextView.setText(R.string.settings);
            } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                mVideoTextView.setText(R.string.sync_now);
            } else if (mStore.getString("ResourceClicked").equalsIgnoreCase("ResVideo")) {
                mVideoTextView.setText(R.string.resources);
            } else {
                mVideoTextView.setText(getString(R.string.videos));
            }
            AccessibilityUtils.setAccessibilityForTextView(mVideoTextView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Hides the overlay in case a lookup was still running when the fragment left.
        if (mVideoBlockLayout != null)
            mVideoBlockLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers for DOWNLOAD_COMPLETE each time the fragment resumes, so finished downloads
        // are moved from here until onDestroy unregisters the receiver. The toolbar title is set
        // back to Videos.
        IntentFilter filter = new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        getActivity().registerReceiver(downloadReceiver, filter);
        if (mVideoBlockLayout != null)
            mVideoBlockLayout.setVisibility(View.GONE);
        try {
            mVideoTextView = getActivity().findViewById(R.id.toolbartext);
            mVideoTextView.setText(R.string.videos);
            AccessibilityUtils.setAccessibilityForTextView(mVideoTextView);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }

    }

    @Override
    public void onDestroy() {
        // A running download is cancelled and its dialog dismissed; the requests already queued in
        // DownloadManager are left in place.
        if (mVideoDownloadTask != null && mVideoDownloadTask.getStatus() != AsyncTask.Status.FINISHED) {
            mVideoDownloadTask.cancel(true);
            if (mVideoLoaderDialog != null)
                mVideoLoaderDialog.dismiss();
        }
        try {
            if (downloadReceiver != null) {
                // unregisterReceiver throws if the receiver is not registered, and that case is
                // only logged.
                getActivity().unregisterReceiver(downloadReceiver);
            }
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
        super.onDestroy();
    }

    /**
     * Invokes at onclick
     *
     * @param v current view
     */
    @Override
    public void onClick(View v) {
        // Back first ends action mode, so the toolbar and selection are restored before leaving.
        if (v == mVideoPrevious) {
            if (mVideoActionMode != null) {
                mVideoActionMode.finish();
            }
            getActivity().onBackPressed();
        } else if (v == mVideoNext) {
            // Next reopens the last played video if there is one, or else the about page if that
            // was the last destination; otherwise it does nothing.
            if (mVideoBundle != null) {
                VideoPlayFragment mVideoPlayFragment = new VideoPlayFragment();
                mVideoPlayFragment.setArguments(mVideoBundle);
                addFragment(mVideoPlayFragment, null, "videoResponse");
            } else if ("AboutHomeFragment".equals(mVideoNextFragment)) {
                Bundle mVideoAboutBundle = new Bundle();
                mVideoAboutBundle.putString("nextFragment", mVideoNextFragment);
                AboutHomeFragment mVideoAboutHomeFragment = new AboutHomeFragment();
                mVideoAboutHomeFragment.setArguments(mVideoAboutBundle);

                addFragment(mVideoAboutHomeFragment, "AboutHomeFragment", "videoFragment");
            }
        } else if (v == mVideoAbout) {
            Bundle mVideoAboutBundle = new Bundle();
            // The bundle gets the previous destination before mVideoNextFragment is set to the
            // about page. Clearing mVideoBundle makes Next open the about page until another video
            // is opened.
            mVideoAboutBundle.putString("nextFragment", mVideoNextFragment);
            mVideoNextFragment = "AboutHomeFragment";
            mVideoBundle = null;
            AboutHomeFragment mVideoAboutHomeFragment = new AboutHomeFragment();
            mVideoAboutHomeFragment.setArguments(mVideoAboutBundle);

            addFragment(mVideoAboutHomeFragment, "AboutHomeFragment", "homeFragment1");
            mVideoNext.setVisibility(View.VISIBLE);
            mVideoBlockLayout.setVisibility(View.GONE);

        } else if (v == mVideoButton1) {
            // These are the error-page buttons: the first opens Wi-Fi settings, and the second
            // just hides the page.
            ProfessionalApplication.openWifiSettings(getActivity());

        } else if (v == mVideoButton2) {
            mVideoErrorPage.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves action mode and resets the selection: the title row and toolbar come back, and
     * selectedIds is replaced by an empty map so every row redraws unselected.
     */
    public void destroyActionMode() {
        if (mVideoActionMode != null) {
            mVideoActionMode.finish();
        }
        mVideoActionMode = null;
        expandableListAdapter.showView();
        mVideoLLTitle.setVisibility(View.VISIBLE);
        mVideoToolbar.setVisibility(View.VISIBLE);
        expandableListAdapter.selectedIds = new HashMap<>();
        expandableListAdapter.notifyDataSetChanged();
    }

    /**
     * Null in, null out. Otherwise each element goes through convertToHttpsUrl in order, which
     * keeps indexes aligned with the entries and thumbnails.
     */
    private static List<String> convertToHttpsUrls(List<String> urls) {
        if (urls == null) {
            return null;
        }
        List<String> httpsUrls = new ArrayList<>();
        for (String url : urls) {
            httpsUrls.add(convertToHttpsUrl(url));
        }
        return httpsUrls;
    }

    private static String convertToHttpsUrl(String url) {
        if (url == null) {
            return null;
        }
        return url.replace("http://", "https://");
    }

    /**
     * Callbacks the adapter makes for rows: a tap, with the row view and its group and child
     * positions, and a long press.
     */
    public interface ItemClickListener {
        void onChildClick(View view, int groupPosition, int childPosition);

        void onChildLongClick();
    }

    /**
     * Drives the download action mode. It creates the menu, starts lookups for the selected rows
     * when a menu item is tapped, and resets the selection when the mode ends.
     */
    class ActionBarCallBack implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            expandableListSelectionType = AbsListView.CHOICE_MODE_NONE;
            getActivity().getMenuInflater().inflate(R.menu.video_download, menu);
            // The title starts from the list's checked count; setActionModeTitle replaces it with
            // the selectedIds count.
            mode.setTitle(String.valueOf(mVideoListView.getCheckedItemCount()));
            mVideoActionMode = mode;
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false means the menu is not updated after it is created.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            try {
                // These lists are shared by every lookup callback below, so they gather the
                // results of the whole batch, and the batch starts once videoUrl holds
                // selectedSize URLs. This runs for any item of the menu, as the item is not
                // checked.
                final List<VideoResponse> resolvedVideos = new ArrayList<>();
                final List<String> videoUrl = new ArrayList<>();
                final List<String> thumbnailUrl = new ArrayList<>();
                final List<String> errorVideoList = new ArrayList<>();
                // mode.finish below leads to destroyActionMode, which clears selectedIds. The
                // count is therefore taken now, and the callbacks rely on captured values rather
                // than on the selection.
                selectedSize = getSelectedChildCount();
                mVideoBlockLayout.setVisibility(View.VISIBLE);
                for (Integer key : expandableListAdapter.selectedIds.keySet()) {
                    List<String> selectedChildPositions = expandableListAdapter.selectedIds.get(key);
                    for (int i = 0; i < selectedChildPositions.size(); i++) {
                        final int groupPosition = key;
                        final int childClickPosition = Integer.parseInt(selectedChildPositions.get(i));
                        final VideoResponse videoResponse = mChildList.get(groupPosition).get(childClickPosition);
                        id = videoResponse.getVideoId();

                        if (videoResponse.isOnline()) {

                            if (isInternetPresent) {
                                // Without a stored account id and policy key, the lookup goes
                                // through getVideoUrl if accIdFlag allows it; otherwise a toast
                                // asks to try again later. With both stored, the lookup runs here.
                                // If only one of the two is empty, neither branch runs and the row
                                // is skipped.
                                if (mStore.getString("videoAccId").equals("") && mStore.getString("videoPolicyKey").equals("")) {
                                    if (accIdFlag) {
                                        videoResp = videoResponse;
                                        getVideoUrl(acc_id, policy_key, id);
                                    } else {
                                        mVideoBlockLayout.setVisibility(View.GONE);
                                        mVideoErrorPage.setVisibility(View.GONE);
                                        Toast.makeText(getActivity(), "We could not process your request now.\n Please try again later", Toast.LENGTH_LONG).show();
                                        mVideoLoaderDialog.dismiss();
                                    }
                                } else if (!mStore.getString("videoAccId").equals("") && !mStore.getString("videoPolicyKey").equals("")) {
                                    acc_id = mStore.getString("videoAccId");
                                    policy_key = mStore.getString("videoPolicyKey");
                                    mVideoBlockLayout.setVisibility(View.VISIBLE);
                                    Catalog catalog = new Catalog(new EventEmitterImpl(), acc_id, policy_key);
                                    catalog.findVideoByID(videoResponse.getVideoId(), new VideoListener() {
                                        @Override
                                        public void onVideo(Video video) {
                                            // Only MP4 renditions are downloadable, as in getVideoUrl.
                                            if (video.getSourceCollections().get(DeliveryType.MP4) == null) {
                                                mVideoBlockLayout.setVisibility(View.GONE);
                                                return;
                                            }
                                            Set<Source> videoSourceSet = video.getSourceCollections().get(DeliveryType.MP4).getSources();
                                            int size = videoSourceSet.size();
                                            List<Integer> sizeList = new ArrayList<>();
                                            int sourceIndex = 0;
                                            // Makes the same smallest-rendition choice as
                                            // getVideoUrl.
                                            for (int i = 0; i < size; i++) {
                                                Source source1 = (Source) videoSourceSet.toArray()[i];
                                                sizeList.add((Integer) source1.getProperties().get("size"));
                                            }
                                            Collections.sort(sizeList);
                                            for (int i = 0; i < sizeList.size(); i++) {
                                                Source source1 = (Source) videoSourceSet.toArray()[i];
                                                if ((Integer) source1.getProperties().get("size") == sizeList.get(0)) {
                                                    sourceIndex = i;
                                                    break;
                                                }
                                            }

                                            Source source = (Source) videoSourceSet.toArray()[sourceIndex];

                                            String url = source.getUrl();
                                            // Forces https the same way getVideoUrl does;
                                            // startVideoDownload converts the URLs again
                                            // afterwards.
                                            if (!url.startsWith("https")) {
                                                videoUrl.add("https" + url.substring(4));
                                            } else {
                                                videoUrl.add(url);
                                            }
                                            String imageUrl = video.getProperties().get("stillImageUri").toString();

                                            if (!imageUrl.startsWith("https")) {
                                                imageUrl = "https" + imageUrl.substring(4);
                                                thumbnailUrl.add(imageUrl);
                                            } else {
                                                thumbnailUrl.add(imageUrl);
                                            }
                                            // The entry is added together with its URL and
                                            // thumbnail, so the three lists stay index-aligned
                                            // even though callbacks can return in any order.
                                            resolvedVideos.add(videoResponse);
                                            if (selectedSize == videoUrl.size()) {
                                                errorVideoList.clear();
                                                mVideoBlockLayout.setVisibility(View.GONE);
                                                startVideoDownload(resolvedVideos, videoUrl, thumbnailUrl);
                                            }
                                        }

                                        @Override
                                        public void onError(String errorMessage) {
                                            // A failed lookup adds nothing to videoUrl, so the
                                            // batch count is never reached and no download starts
                                            // for this batch.
                                            mVideoBlockLayout.setVisibility(View.GONE);
                                            String failedVideoId = "";
                                            if (!errorMessage.isEmpty() && errorMessage.contains("video_id=")) {
                                                failedVideoId = errorMessage.split("video_id=")[1];
                                                errorVideoList.add(failedVideoId);
                                            }
                                            for (int i = 0; i < mVideoVideoResponseList.size(); i++) {
                                                if (mVideoVideoResponseList.get(i).getVideoId().equals(videoResponse.getVideoId())) {
                                                    if (!errorMessage.isEmpty() && getActivity() != null) {
                                                        errorVideoList.add(failedVideoId);
                                                        Toast.makeText(getActivity(), getString(R.string.videoTxt) + " " + mVideoVideoResponseList.get(i).getName() + " " + getString(R.string.notAvailableInServer), Toast.LENGTH_SHORT).show();
                                                    }
                                                    break;
                                                }
                                            }
                                            if (errorVideoList.size() > 0) {
                                                errorVideoList.clear();
                                            }
                                            mVideoBlockLayout.setVisibility(View.GONE);

                                        }
                                    });
                                }

                            } else {
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), R.string.turnOnInternet, Toast.LENGTH_SHORT).show();
                                }
                                // break ends only the loop over this group's children; later
                                // groups are still visited and may show the toast again.
                                break;
                            }

                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Ending the mode runs onDestroyActionMode, which restores the list while the lookups
            // continue in the background.
            mode.finish();
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Every way of ending the mode, Back included, resets the selection through
            // destroyActionMode.
            destroyActionMode();
        }
    }


}
