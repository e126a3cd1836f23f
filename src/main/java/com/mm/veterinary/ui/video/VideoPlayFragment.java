/*
 * Plays one video inside a fragment, taken either from a downloaded MP4 in the app's files
 * directory or streamed from a Brightcove catalog, and shows its title, description, citation,
 * related-topic links and a favorite toggle. onCreateView finds the views, loads video.json, then
 * reads the arguments to choose the source. Streaming first needs an account id and policy key,
 * cached in StorageUtil or fetched with Retrofit, before the catalog lookup and source choice.
 * Every path ends in videopl, which prepares the shared static MediaPlayer asynchronously;
 * onPrepared starts it and attaches VideoControllerView, which drives playback and full screen
 * through this class's MediaPlayerControl methods.
 */
package com.mm.veterinary.ui.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brightcove.player.edge.Catalog;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventEmitterImpl;
import com.brightcove.player.media.DeliveryType;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.SourceCollection;
import com.brightcove.player.model.Video;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.veterinary.ProfessionalApplication;
import com.mm.veterinary.R;
import com.mm.veterinary.analytics.AnalyticsUtils;
import com.mm.veterinary.common.BaseFragment;
import com.mm.veterinary.db.DbData;
import com.mm.veterinary.db.DbHelper;
import com.mm.veterinary.model.Favorite1Items;
import com.mm.veterinary.model.TopicLocations;
import com.mm.veterinary.model.VideoResponse;
import com.mm.veterinary.model.VideokeyResponse;
import com.mm.veterinary.services.RetrofitRestClient;
import com.mm.veterinary.ui.about.AboutHomeFragment;
import com.mm.veterinary.ui.home.HomeActivity;
import com.mm.veterinary.ui.medicalTopics.TopicsFragment;
import com.mm.veterinary.ui.resources.adapter.RecyclerLocationAdapter;
import com.mm.veterinary.utils.AccessibilityUtils;
import com.mm.veterinary.utils.StorageUtil;
import com.mm.veterinary.utils.VideoUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the SurfaceHolder callback to bind the player to the video surface,
 * OnPreparedListener to start playback, MediaPlayerControl so the controller can drive the player,
 * and DataTransfer so the location adapter can stop playback through setvalues.
 */
public class VideoPlayFragment extends BaseFragment implements View.OnClickListener, SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, VideoControllerView.MediaPlayerControl, DataTransfer {
    /**
     * Static, so one player is shared by every instance of this fragment. initialization releases
     * any previous player before creating a new one, and stopPlaying and the next-button path
     * release it and set it to null, which is why most methods here check it for null first.
     */
    public static MediaPlayer mediaPlayer;
    private ProfessionalApplication mVideoPlayApplication;
    private TextView mTvTitle, mVideoPlayErrTextview2, mVideoPlayText, videoDescTopic, mLCitationText;
    private ImageView mVideoPlayIvBmFavorite, mVideoPlayIvLcAbout, mVideoPlayIvBmNxt, mVideoPlayIvBmPrevious;
    private Button mVideoPlayButton1, mVideoPlayButton2;
    private LinearLayout mVideoPlayErrorPage, videolayout, mLLLocation, containerr;
    private String mLCitation;
    private ProgressBar progressBar;
    private View mVideoPlayRootView, upperdummy, lowerdummy, VideoPlayleftdummy, VideoPlayrightdummy;
    private List<VideoResponse> mVideosFraResponseList, mVideosFraTempMediaList;
    private RelativeLayout mCommonBottomBarVideo, home_relVideo;
    private Toolbar toolbarViewVideo;
    /**
     * Favorite videos are kept as three parallel lists (category, name, id), so one index names
     * one favorite in all three; the four shortcut lists are parallel in the same way, and onClick
     * keeps each group aligned when adding or removing.
     */
    private List<String> mVideoPlayFavVideosTopicList, mVideoPlayFavVideosUrlList, mVideoPlayShortcutUrlList, mVideoPlayShortcutTopicList, mVideoPlayShortcutSectionList, mVideoPlayShortcutChapterList, mVideoPlayFavVideosCategoryList;
    private StorageUtil mVideoPlayStore;
    /**
     * Playback position in milliseconds, stored by onPause only while the video is playing and
     * used by onResume to seek before restarting.
     */
    private int positon;
    /**
     * Set once the current player is prepared; until then onResume neither seeks nor starts it.
     */
    private boolean mVideoPlayPrepared;
    /**
     * The "videoResponse" argument: either a VideoResponse for a catalog or downloaded entry, or a
     * plain String holding the video name; getValues and getVideoUrl branch on which it is.
     */
    private Object obj;
    /**
     * mVideoPlayFilePresent is set to the strings "true" or "false" as returned by
     * VideoUtils.checkVideoFileExist, with "true" meaning the MP4 is played from the
     * downloadvideos folder. mVideoPlayParentTitle is the toolbar title saved in onAttach, and
     * mVideoPlayNxtFrag records where the about button last navigated.
     */
    private String mVideoPlayParentTitle = "", name = "", mVideoPlayId = "", mVideoPlayNxtFrag = "",
            mVideoPath = "", mVideoPlayURL = "", mVideoPlayFilePresent = "", mRelatedTopicName = "", mRelatedTopicID = "", mvideodsc = "";
    /**
     * fullview is true while the video fills the screen and fullViewflag is its opposite;
     * toggleFullScreen flips both together. The back key, the previous button and isFullScreen
     * read fullview, while onConfigurationChanged reads fullViewflag to keep the toolbar and
     * bottom bar hidden in full screen.
     */
    private boolean fullViewflag = true, fullview;
    /**
     * Related topic names and ids are kept index for index in topicNames and topicIds and handed
     * together to RecyclerLocationAdapter.
     */
    List<TopicLocations> multiLocation;
    ArrayList<String> topicNames;
    ArrayList<String> topicIds;
    /**
     * Created in initialization, but given the player and its anchor view only in onPrepared.
     */
    private VideoControllerView controller;
    private DbHelper dbHelper;

    private ScrollView lowerview;
    RecyclerView locationRecyclerView;

    /**
     * onCreateView
     *
     * @param inflater           {@link LayoutInflater}
     * @param container          {@link ViewGroup}
     * @param savedInstanceState {@link Bundle}
     * @return view(VideoPlay)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated first because initialization looks every view up in this root.
        mVideoPlayRootView = inflater.inflate(R.layout.fragment_video_play, container, false);
        // Keeps this fragment object, and with it the fields here, when the activity is recreated.
        setRetainInstance(true);
        // Order matters: initialization creates the player and finds the views, getVideojsondata
        // fills the list that getValues searches, and getValues starts loading the video and fills
        // the views; the layout and listeners are set up after that.
        initialization();
        getVideojsondata();
        getValues();
        setViews();

        setOnclickListenerMethods();
        getDisplayforTab();
        // The root takes focus so its key listener receives the back key.
        mVideoPlayRootView.setFocusableInTouchMode(true);
        mVideoPlayRootView.requestFocus();

        mVideoPlayRootView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Back while in full screen only leaves full screen and returns true to consume
                // the key; otherwise the player is released and returning false lets the normal
                // back handling go on.
                if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {

                    if (fullview) {
                        toggleFullScreen();
                        controller.show();
                        return true;
                    } else {
                        stopPlaying();
                    }
                }
                return false;
            }
        });

        return mVideoPlayRootView;
    }
    /**
     * Applies the layout for the orientation at creation; onConfigurationChanged repeats the same
     * weights later and also honors full screen. Each view gets height 0 so its share of the
     * parent comes from its weight.
     */
    private void setViews() {
        // Landscape shows the side spacers and gives the video a weight of 0.8 against 0.2 for the
        // description, four times as much; the top and bottom spacers get 0.2 each.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

        VideoPlayleftdummy
                    .setVisibility(View.VISIBLE);
        VideoPlayrightdummy
                    .setVisibility(View.VISIBLE);
            mCommonBottomBarVideo.setVisibility(View.VISIBLE);
            toolbarViewVideo.setVisibility(View.VISIBLE);
            home_relVideo.setBackgroundColor(getActivity().getResources().getColor(R.color.white));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0);
            params.weight =(float) 0.8;
            videolayout.setLayoutParams(params);

            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0);
            params1.weight = (float) 0.2;
            lowerview.setLayoutParams(params1);

            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0);
            params2.weight = (float) 0.2;
            upperdummy.setLayoutParams(params2);

            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0);
            params3.weight = (float) 0.2;
            lowerdummy.setLayoutParams(params3);

        } else {
            // Portrait hides the side spacers and gives video and description the same weight of
            // 0.8, with 0.5 for each of the top and bottom spacers.
            VideoPlayleftdummy
                    .setVisibility(View.GONE);
            VideoPlayrightdummy
                    .setVisibility(View.GONE);
            mCommonBottomBarVideo.setVisibility(View.VISIBLE);
            toolbarViewVideo.setVisibility(View.VISIBLE);
            home_relVideo.setBackgroundColor(getActivity().getResources().getColor(R.color.white));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0);
            params.weight = (float) 0.8;
            videolayout.setLayoutParams(params);

            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0);
            params1.weight = (float) 0.8;
            lowerview.setLayoutParams(params1);

            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0);
            params2.weight = (float) 0.5;
            upperdummy.setLayoutParams(params2);

            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0);
            params3.weight = (float) 0.5;
            lowerdummy.setLayoutParams(params3);


        }
    }

    /**
     * Converts the screen size from pixels to dp and, on tablet-sized screens, gives the location
     * list a 0.2 weight and a 10 dp left margin.
     */
    private void getDisplayforTab() {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        float density  = displayMetrics.density;
        // Example: 1200 x 1920 px at density 2.0 gives 600 x 960 dp; the smaller side, 600, passes
        // the test below.
        float dpHeight = height / density;
        float dpWidth  = width / density;
        // tablet layout: smallest width of at least 600dp
        if(Math.min(dpHeight, dpWidth) >= 600)
        {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0);
            params.weight = (float) 0.2;
            // The margin is set by changing these params after they are applied: 10 dp at density
            // 2.0 becomes 20 px, cast to an int.
            mLLLocation.setLayoutParams(params);
            ((ViewGroup.MarginLayoutParams) mLLLocation.getLayoutParams()).leftMargin = (int) ((10) * getResources().getDisplayMetrics().density);

        }
    }

    /**
     * getvalues from previous fragment
     */
    private void getValues() {
        // Arguments read here are "videoResponse" (kept in obj), "path" (a file path or a video
        // id), "mVideoURL", "topicvideos" and "videodescription".
        obj = getArguments().getSerializable("videoResponse");
        mVideoPath = getArguments().getString("path");
        mVideoPlayURL = getArguments().getString("mVideoURL");
        String topicvideos = getArguments().getString("topicvideos");
        mvideodsc = getArguments().getString("videodescription");
        // Finds the entry whose video id equals the "path" argument, ignoring case, and takes its
        // description, related topic and citation; if several match, the last one wins. Index i is
        // valid in mVideosFraResponseList because both fields refer to the same list.
        if (mVideosFraTempMediaList != null) {
            for (int i = 0; i < mVideosFraTempMediaList.size(); i++) {
                if(mVideosFraTempMediaList.get(i).getVideoId().equalsIgnoreCase(mVideoPath)){
                    mvideodsc = mVideosFraResponseList.get(i).getVasontDescription();
                    mRelatedTopicName = mVideosFraResponseList.get(i).getRelatedTopicName();
                    mRelatedTopicID = mVideosFraResponseList.get(i).getRelatedTopicId();
                    mLCitation = mVideosFraResponseList.get(i).getCitation();
                }
            }
        }
        // A VideoResponse argument chooses the source by isOnline: online entries go to the
        // catalog by id, others play the "path" argument directly as a file path. Its own
        // description, citation and topic replace whatever the loop above found.
        if (obj instanceof VideoResponse) {
            VideoResponse videoResponse = (VideoResponse) obj;
            name = videoResponse.getName();
            mVideoPlayId = videoResponse.getVideoId();
            mvideodsc = videoResponse.getVasontDescription();
            mLCitation = videoResponse.getCitation();
            mRelatedTopicName = videoResponse.getRelatedTopicName();
            mRelatedTopicID = videoResponse.getRelatedTopicId();
            if (videoResponse.isOnline()) {
                mVideoPlayFilePresent = "false";
                getVideoFromCatalog(mVideoPlayId);
            } else {
                mVideoPlayFilePresent = "true";
                playVideo(mVideoPath, "PATH");
            }
        } else {
            // With a String argument the name comes from obj and the id from "path", and the
            // downloaded-file check chooses the source. When mVideoURL is null neither branch
            // runs, mVideoPlayFilePresent keeps its empty value, and the catalog path below is
            // taken.
            if (mVideoPlayURL != null) {
                if ("searchType".equals(mVideoPlayURL)) {
                    name = (String) obj;
                    mVideoPlayId = getArguments().getString("path");
                    mVideoPlayFilePresent = VideoUtils.checkVideoFileExist(name);
                } else if (obj instanceof String) {
                    name = (String) obj;
                    mVideoPlayId = getArguments().getString("path");
                    mVideoPlayFilePresent = VideoUtils.checkVideoFileExist(name);
                }
            }
            if ("true".equals(mVideoPlayFilePresent)) {
                File file = new File(ProfessionalApplication.getFilesDirectory(), "downloadvideos");
                if (!file.exists()) {
                    file.mkdirs();
                }
                // The file name drops every character that is neither a word character nor
                // whitespace: a name "Cat's Eye (Exam)" becomes "Cats Eye Exam.mp4" inside
                // downloadvideos.
                String fileName = name.replaceAll("[^\\w\\s]", "");
                mVideoPath = file.getAbsolutePath() + "/" + fileName + ".mp4";
                playVideo(mVideoPath, "PATH");
            } else {
                mVideoPlayFilePresent = "false";
                getVideoFromCatalog(mVideoPlayId);
            }
        }

        // Description and citation are HTML. An empty or null description hides its view, while a
        // null citation leaves the citation view as inflated.
        if (mvideodsc != null && !"".equalsIgnoreCase(mvideodsc)) {
            videoDescTopic.setText(Html.fromHtml(mvideodsc));
        } else {
            videoDescTopic.setVisibility(View.GONE);
        }

        if (mLCitation != null) {
            mLCitationText.setText(Html.fromHtml(mLCitation));
        }

        // Fills the related-topic links for entries whose name matches, ignoring case. It uses
        // their topic locations when present, else the single related topic found above, else the
        // one stored in the database under this title. A later match replaces the adapter set by
        // an earlier one.
        if (mVideosFraTempMediaList != null) {
            for (int i = 0; i < mVideosFraTempMediaList.size(); i++) {
                VideoResponse videoResponses = mVideosFraTempMediaList.get(i);
                if (name.equalsIgnoreCase(videoResponses.getName())) {
                    if (videoResponses.getTopicLocations() != null) {
                        setListView(videoResponses.getTopicLocations());
                    } else if (mRelatedTopicName != null && mRelatedTopicID != null) {
                        topicNames = new ArrayList<>();
                        topicIds = new ArrayList<>();
                        topicNames.add(mRelatedTopicName);
                        topicIds.add(mRelatedTopicID);
                        callRecyclerAdapter(topicNames, topicIds);
                    } else {
                        DbData data = dbHelper.getSingleDataWithFigureTitle(name);
                        if (data != null) {
                            mRelatedTopicName = data.getRelatedTopicName();
                            mRelatedTopicID = data.getRelatedTopicId();
                            topicNames = new ArrayList<>();
                            topicIds = new ArrayList<>();
                            topicNames.add(mRelatedTopicName);
                            topicIds.add(mRelatedTopicID);
                            callRecyclerAdapter(topicNames, topicIds);
                        }
                    }
                }
            }
        }

        // Loads the favorite and shortcut lists that onClick later edits; the favorite icon shows
        // as active when the name is already in the favorite name list.
        mVideoPlayFavVideosCategoryList = mVideoPlayStore.getListString("videosCategoryName_fav");
        mVideoPlayFavVideosTopicList = mVideoPlayStore.getListString("videosTopicName_fav");
        mVideoPlayFavVideosUrlList = mVideoPlayStore.getListString("videosTopicUrl_fav");
        if (!mVideoPlayFavVideosTopicList.contains(name)) {
            mVideoPlayIvBmFavorite.setImageResource(R.drawable.bm_favorite_inactive);
        } else {
            mVideoPlayIvBmFavorite.setImageResource(R.drawable.favoriteactive);
        }
        mVideoPlayShortcutTopicList = mVideoPlayStore.getListString(
                "medicalTopicName_shortcuts");
        mVideoPlayShortcutUrlList = mVideoPlayStore.getListString(
                "medicalTopicUrl_shortcuts");
        mVideoPlayShortcutSectionList = mVideoPlayStore.getListString(
                "medicalSectionName_shortcuts");
        mVideoPlayShortcutChapterList = mVideoPlayStore.getListString(
                "medicalChapterName_shortcuts");

        // When the screen is opened from a topic's video list ("topicvideos"), the favorite and
        // about buttons are hidden but keep their space, since INVISIBLE is used rather than GONE.
        if (topicvideos != null && !"".equalsIgnoreCase(topicvideos) && "topicvideos".equalsIgnoreCase(topicvideos)) {
            mVideoPlayIvBmFavorite.setVisibility(View.INVISIBLE);
            mVideoPlayIvLcAbout.setVisibility(View.INVISIBLE);

        }

        mTvTitle.setText(Html.fromHtml(name));

        // The last analytics value is "0" for a downloaded file and "1" for a stream, judged by
        // mVideoPlayFilePresent at this point; getVideoUrl can still change that value later.
        if(mVideoPlayFilePresent.equalsIgnoreCase("true")){
            AnalyticsUtils.getInstance().postEvents(getActivity(), "Video_View", AnalyticsUtils.getInstance().getTitle(name), "", "0");

        }
        else {
            AnalyticsUtils.getInstance().postEvents(getActivity(), "Video_View", AnalyticsUtils.getInstance().getTitle(name), "", "1");

        }

    }


    /**
     * Initialization
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initialization() {
        mVideoPlayApplication = (ProfessionalApplication) getActivity().getApplication();
        mVideoPlayStore = StorageUtil.getInstance(getActivity().getApplicationContext());

        // The player of an earlier view is released before it is replaced.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        mVideoPlayPrepared = false;
        controller = new VideoControllerView(getActivity());
        mVideoPlayErrorPage = (LinearLayout) mVideoPlayRootView.findViewById(R.id.mErrorPage);
        mVideoPlayErrTextview2 = (TextView) mVideoPlayRootView.findViewById(R.id.errtextview2);
        mVideoPlayButton1 = (Button) mVideoPlayRootView.findViewById(R.id.button1);
        mVideoPlayButton2 = (Button) mVideoPlayRootView.findViewById(R.id.button2);
        mVideoPlayIvBmFavorite = (ImageView) mVideoPlayRootView.findViewById(R.id.mIvBmbFavorite);
        mVideoPlayIvBmNxt = (ImageView) mVideoPlayRootView.findViewById(R.id.mIvBmbNext);
        mVideoPlayIvBmPrevious = (ImageView) mVideoPlayRootView.findViewById(R.id.mIvBmbPrevious);
        mVideoPlayIvLcAbout = (ImageView) mVideoPlayRootView.findViewById(R.id.mIvLcAbout);

        lowerview = (ScrollView) mVideoPlayRootView.findViewById(R.id.desc_layout);
        upperdummy = mVideoPlayRootView.findViewById(R.id.upperdummy);
        lowerdummy = mVideoPlayRootView.findViewById(R.id.lowerdummy);
        VideoPlayleftdummy = mVideoPlayRootView.findViewById(R.id.left);
        VideoPlayrightdummy = mVideoPlayRootView.findViewById(R.id.right);
        containerr = (LinearLayout)mVideoPlayRootView.findViewById(R.id.video_container);
        videolayout = (LinearLayout) mVideoPlayRootView.findViewById(R.id.videolayout);
        mLCitationText = (TextView) mVideoPlayRootView.findViewById(R.id.mLCitationText);
        mLLLocation = (LinearLayout) mVideoPlayRootView.findViewById(R.id.locationlayout);
        videoDescTopic = (TextView) mVideoPlayRootView.findViewById(R.id.txt_description);
        mCommonBottomBarVideo = (RelativeLayout) mVideoPlayRootView.findViewById(R.id.mCommonBottomBar);
        mTvTitle = (TextView) mVideoPlayRootView.findViewById(R.id.mTvTitle);
        dbHelper = new DbHelper(getActivity().getApplicationContext());
        locationRecyclerView = (RecyclerView) mVideoPlayRootView.findViewById(R.id.location_listview);
        progressBar = (ProgressBar) mVideoPlayRootView.findViewById(R.id.progress);
        // The spinner stays in front until onPrepared or a failed key request hides it.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.bringToFront();
        SurfaceView videoSurface = (SurfaceView) mVideoPlayRootView.findViewById(R.id.videoSurface);
        final SurfaceHolder videoHolder = videoSurface.getHolder();
        // A touch on the video shows the controls; returning false leaves the touch unconsumed for
        // other handlers.
        videoSurface.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                controller.show();
                return false;
            }
        });
        // Registers this class so surfaceCreated and surfaceDestroyed attach and detach the
        // player's display.
        videoHolder.addCallback(this);
        videoHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // These three views belong to the activity's layout, not this fragment's root, and are
        // shared with other screens; onAttach, onResume and onDetach reset their state.
        toolbarViewVideo = (Toolbar) getActivity().findViewById(R.id.toolbar);
        home_relVideo = (RelativeLayout) getActivity().findViewById(R.id.home_rel);
        mVideoPlayText = (TextView) getActivity().findViewById(R.id.toolbartext);

    }

    /**
     * setOnclickListenerMethods
     */
    private void setOnclickListenerMethods() {
        // All six views report to the single onClick, which tells them apart by identity.
        mVideoPlayIvBmFavorite.setOnClickListener(this);
        mVideoPlayIvBmPrevious.setOnClickListener(this);
        mVideoPlayIvLcAbout.setOnClickListener(this);
        mVideoPlayIvBmNxt.setOnClickListener(this);
        mVideoPlayButton1.setOnClickListener(this);
        mVideoPlayButton2.setOnClickListener(this);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Uses the same weights as setViews, but while fullViewflag is false (full screen) the
        // bottom bar and toolbar stay hidden and the background stays black, so rotating does not
        // bring them back.
        super.onConfigurationChanged(newConfig);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
         VideoPlayleftdummy
                    .setVisibility(View.VISIBLE);
        VideoPlayrightdummy
                    .setVisibility(View.VISIBLE);
            if(fullViewflag){
                mCommonBottomBarVideo.setVisibility(View.VISIBLE);
                toolbarViewVideo.setVisibility(View.VISIBLE);
                home_relVideo.setBackgroundColor(getActivity().getResources().getColor(R.color.white));


            }else
            {
                mCommonBottomBarVideo.setVisibility(View.GONE);
                toolbarViewVideo.setVisibility(View.GONE);
                home_relVideo.setBackgroundColor(getActivity().getResources().getColor(R.color.black));

            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0);
            params.weight =(float) 0.8;
            videolayout.setLayoutParams(params);

            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0);
            params1.weight = (float) 0.2;
            lowerview.setLayoutParams(params1);

            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0);
            params2.weight = (float) 0.2;
            upperdummy.setLayoutParams(params2);

            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0);
            params3.weight = (float) 0.2;
            lowerdummy.setLayoutParams(params3);

        } else
        {
            VideoPlayleftdummy
                    .setVisibility(View.GONE);
            VideoPlayrightdummy
                    .setVisibility(View.GONE);
            if(fullViewflag){

                mCommonBottomBarVideo.setVisibility(View.VISIBLE);
                toolbarViewVideo.setVisibility(View.VISIBLE);
                home_relVideo.setBackgroundColor(getActivity().getResources().getColor(R.color.white));


            }else
            {
                mCommonBottomBarVideo.setVisibility(View.GONE);
                toolbarViewVideo.setVisibility(View.GONE);
                home_relVideo.setBackgroundColor(getActivity().getResources().getColor(R.color.black));
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0);
            params.weight = (float) 0.8;
            videolayout.setLayoutParams(params);

            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0);
            params1.weight = (float) 0.8;
            lowerview.setLayoutParams(params1);

            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0);
            params2.weight = (float) 0.5;
            upperdummy.setLayoutParams(params2);

            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0);
            params3.weight = (float) 0.5;
            lowerdummy.setLayoutParams(params3);
        }
    }

    /**
     * onSaveInstanceState
     * @param outState {@link Bundle}
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only clears the target fragment; nothing is written into outState.
        setTargetFragment(null, -1);
    }


    /**
     * Chooses among the video's MP4 sources by their "size" property and streams the chosen URL. A
     * video without an MP4 collection returns here without playing.
     */
    private void getVideoFromLoop(Video video) {
        SourceCollection sourceCollection = video
                .getSourceCollections().get(DeliveryType.MP4);
        if (sourceCollection == null) {
            return;
        }
        Set<Source> mSources = sourceCollection.getSources();
        int smallestIndex = 0;
        List<Integer> sizes = new ArrayList<>();
        for (Source source : mSources) {
            // Sorting makes sizes.get(0) the smallest size; the loop below then finds its position
            // in the set's iteration order.
            sizes.add((Integer) source.getProperties().get("size"));
        }
        Collections.sort(sizes);
        // pick the first source with the smallest size
        for (int j = 0; j < sizes.size(); j++) {
            if ((Integer) ((Source) mSources.toArray()[j]).getProperties().get("size") == sizes.get(0)) {
                smallestIndex = j;
                break;
            }
        }

        Source source = (Source) mSources.toArray()[smallestIndex];

        mVideoPlayURL = source.getUrl();
        if (!mVideoPlayURL.startsWith("https")) {
            mVideoPlayURL = "https" + mVideoPlayURL.substring(4);
        }
        playVideo(mVideoPlayURL, "URI");
    }
    /**
     * Online, the request goes through the key lookup. Offline, it falls back to a downloaded copy
     * found by name and shows the not-connected error page when there is no copy or no name.
     */
    private void getVideoFromCatalog(String videoId) {

        if (mVideoPlayApplication.isNetworkAvailable()) {
            callVideoKeyApi();
        } else if (name != null) {
            mVideoPlayFilePresent = VideoUtils.checkVideoFileExist(name);
            if ("true".equals(mVideoPlayFilePresent)) {
                File file = new File(ProfessionalApplication.getFilesDirectory(), "downloadvideos");
                if (!file.exists()) {
                    file.mkdirs();
                }
                String fileName = name.replaceAll("[^\\w\\s]", "");
                mVideoPath = file.getAbsolutePath() + "/" + fileName + ".mp4";
                videopl(mVideoPath);
            } else {
                // bringToFront puts the error page over the video surface.
                mVideoPlayErrorPage.bringToFront();
                mVideoPlayErrorPage.setVisibility(View.VISIBLE);
                mVideoPlayErrTextview2.setText(R.string.not_connected);
            }

        } else {
            mVideoPlayErrorPage.bringToFront();
            mVideoPlayErrorPage.setVisibility(View.VISIBLE);
            mVideoPlayErrTextview2.setText(R.string.not_connected);
        }
    }

    /**
     * The account id and policy key are cached in storage. The request is sent only when both are
     * empty; a cached pair goes straight to getVideoUrl.
     */
    private void callVideoKeyApi() {
        if (mVideoPlayStore.getString("videoAccId").equals("") && mVideoPlayStore.getString("videoPolicyKey").equals("")) {
            new RetrofitRestClient().urlInfoRetrofit("https://api.vetguide.example/").getvideoKeyResponse("vetguide/v1/videokey").enqueue(new Callback<VideokeyResponse>() {
                @Override
                public void onResponse(Call<VideokeyResponse> call, Response<VideokeyResponse> response) {
                    VideokeyResponse videokeyResponse = response.body();
                    // A non-success answer has no body: it is handled as a failure.
                    if (videokeyResponse == null) {
                        onFailure(call, null);
                        return;
                    }
                    String accountId = videokeyResponse.getAccountId();
                    String policyKey = videokeyResponse.getPolicyKey();
                    // Stored before use so later videos skip this request; getVideoUrl's onError
                    // clears them again when the catalog reports them missing or invalid.
                    mVideoPlayStore.setString("videoAccId", accountId);
                    mVideoPlayStore.setString("videoPolicyKey", policyKey);
                    getVideoUrl(accountId, policyKey);
                }

                @Override
                public void onFailure(Call<VideokeyResponse> call, Throwable t) {
                    mVideoPlayErrorPage.setVisibility(View.GONE);
                    if(getActivity() != null){
                        Toast.makeText(getActivity(), "We could not process your request now.\n Please try again later", Toast.LENGTH_LONG).show();
                    }
                    progressBar.setVisibility(View.GONE);

                }
            });
        } else if (!mVideoPlayStore.getString("videoAccId").equals("") && !mVideoPlayStore.getString("videoPolicyKey").equals("")) {
            getVideoUrl(mVideoPlayStore.getString("videoAccId"), mVideoPlayStore.getString("videoPolicyKey"));
        }
    }
    /**
     * getVideoUrl - for particular videoId.
     *
     */
    private void getVideoUrl(String accountId, String policyKey) {
        // Looks up mVideoPlayId in the Brightcove catalog with the given credentials; the answer
        // arrives later in onVideo or onError.
        final EventEmitter eventEmitter = new EventEmitterImpl();
        Catalog catalog = new Catalog(eventEmitter, accountId, policyKey);
        catalog.findVideoByID(mVideoPlayId, new VideoListener() {

            /**
             * Video from server
             *
             * @param video {@link Video}
             */

            @SuppressWarnings("MissingPermission")
            @Override
            public void onVideo(Video video) {
                video.getStillImageUri();
                mVideoPlayErrorPage.setVisibility(View.GONE);

                // Even after a successful lookup, a downloaded copy wins. For a VideoResponse
                // argument the file check is redone by name, and for a String argument the earlier
                // result in mVideoPlayFilePresent is used. Without obj, the smallest MP4 source is
                // streamed.
                if (obj != null) {
                    if (obj instanceof VideoResponse) {
                        VideoResponse videoResponse = (VideoResponse) obj;
                        name = videoResponse.getName();
                        mVideoPlayFilePresent = VideoUtils.checkVideoFileExist(name);
                    }
                    if ("true".equals(mVideoPlayFilePresent)) {
                        File file = new File(ProfessionalApplication.getFilesDirectory(), "downloadvideos");
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        String fileName = name.replaceAll("[^\\w\\s]", "");
                        mVideoPath = file.getAbsolutePath() + "/" + fileName + ".mp4";
                        videopl(mVideoPath);
                    } else {
                        mVideoPlayFilePresent = "false";
                        getVideoFromLoop(video);
                    }
                } else {
                    getVideoFromLoop(video);
                }
            }

            /**
             * onError
             *
             * @param error {@link String}
             */
            @Override
            public void onError(String error) {
                // Errors are told apart by their text: being offline shows the error page, "No
                // data" shows a toast and goes back, and "missing" or "invalid" triggers a retry.
                if (getActivity() != null && !((ProfessionalApplication) getActivity().getApplication()).isNetworkAvailable()) {
                    mVideoPlayErrorPage.setVisibility(View.VISIBLE);
                    mVideoPlayErrTextview2.setText(R.string.not_connected);
                }
                if (error.contains("No data")) {
                    if(getActivity() != null){
                        Toast.makeText(getActivity(), getString(R.string.videoTxt) + " " + name + " " + getString(R.string.notAvailableInServer), Toast.LENGTH_SHORT).show();
                        getActivity().onBackPressed();
                    }
                }if(error.contains("missing") || error.contains("invalid")){
                    // Clearing both cached values makes callVideoKeyApi fetch a fresh pair before
                    // the lookup is repeated.
                    mVideoPlayStore.setString("videoAccId","");
                    mVideoPlayStore.setString("videoPolicyKey","");
                    callVideoKeyApi();

                }
            }
        });
    }

    /**
     * playVideo
     *
     * @param ourl URL or file path of the video
     * @param type "URI" or "PATH"
     */
    public void playVideo(final String ourl, String type) {
        // A "URI" is parsed and goes to videopl(Uri); a "PATH" goes to videopl(String), which also
        // parses it as a Uri; any other type does nothing. Exceptions are only logged.
        try {
            if ("URI".equals(type)) {
                videopl(Uri.parse(ourl));
            } else if ("PATH".equals(type)) {
                videopl(ourl);
            }
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    /**
     * onAttach(Activity)
     *
     * @param activity {@link Activity}
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Saves the toolbar title shown before this fragment so onDetach can restore it, and makes
        // sure the toolbar is visible on a white background. A missing view is only logged.
        try {
            mVideoPlayText = (TextView) activity.findViewById(R.id.toolbartext);
            mVideoPlayParentTitle = mVideoPlayText.getText().toString();

            toolbarViewVideo = (Toolbar) activity.findViewById(R.id.toolbar);
            toolbarViewVideo.setVisibility(View.VISIBLE);
            home_relVideo = (RelativeLayout) activity.findViewById(R.id.home_rel);
            home_relVideo.setBackgroundColor(getActivity().getResources().getColor(R.color.white));


        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Chooses the toolbar title for the screen underneath. After the About screen (flag
        // "AboutClicked", cleared here) it shows this video's name, or the saved title if there is
        // no name. Otherwise the stored "Home" value names the section, and that section's string
        // resource is used.
        try {
            if (mVideoPlayStore.getBoolean("AboutClicked")) {
                mVideoPlayStore.setBoolean("AboutClicked", false);
                if (name != null) {
                    mVideoPlayText.setText(Html.fromHtml(name));
                } else {
                    mVideoPlayText.setText(Html.fromHtml(mVideoPlayParentTitle));
                }
            } else if (!mVideoPlayParentTitle.equalsIgnoreCase("") && !mVideoPlayParentTitle.equalsIgnoreCase(getString(R.string.about_the_merck_manuals))) {
                if (mVideoPlayStore.getString("Home").equalsIgnoreCase("Videos")) {
                    mVideoPlayText.setText(R.string.videos);
                } else if (mVideoPlayStore.getString("Home").equalsIgnoreCase("Resources")) {
                    mVideoPlayText.setText(R.string.resources);
                } else if (mVideoPlayStore.getString("Home").equalsIgnoreCase("News")) {
                    mVideoPlayText.setText(R.string.news);
                } else if (mVideoPlayStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    mVideoPlayText.setText(R.string.favourites);
                }
                else if (mVideoPlayStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    mVideoPlayText.setText(R.string.clinical_calculators);
                }  else if (mVideoPlayStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    mVideoPlayText.setText(R.string.medical_topics);
                } else if(mVideoPlayStore.getString("Home").equalsIgnoreCase("About")){
                    mVideoPlayText.setText(R.string.about_the_merck_manuals);
                } else if(mVideoPlayStore.getString("Home").equalsIgnoreCase("AppsList")){
                    mVideoPlayText.setText(R.string.other_languages);
                }
                else if(mVideoPlayStore.getString("Home").equalsIgnoreCase("Settings")){
                    mVideoPlayText.setText(R.string.settings);
                }
                else if(mVideoPlayStore.getString("Home").equalsIgnoreCase("FAQ")){
                    mVideoPlayText.setText(R.string.faq);
                }
                else if(mVideoPlayStore.getString("Home").equalsIgnoreCase("SyncNow")){
                    mVideoPlayText.setText(R.string.sync_now);
                }
                else {
                    mVideoPlayText.setText(R.string.videos);
                }

            } else {
                // In this branch the same section names are tried first, then the "HomeFav" and
                // "HomeRecycleFav" keys, before falling back to the videos title.
                if (mVideoPlayStore.getString("Home").equalsIgnoreCase("Videos")) {
                    mVideoPlayText.setText(R.string.videos);
                } else if (mVideoPlayStore.getString("Home").equalsIgnoreCase("Resources")) {
                    mVideoPlayText.setText(R.string.resources);
                } else if (mVideoPlayStore.getString("Home").equalsIgnoreCase("News")) {
                    mVideoPlayText.setText(R.string.news);
                } else if (mVideoPlayStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    mVideoPlayText.setText(R.string.favourites);
                } else if (mVideoPlayStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    mVideoPlayText.setText(R.string.clinical_calculators);
                } else if(mVideoPlayStore.getString("Home").equalsIgnoreCase("AppsList")){
                    mVideoPlayText.setText(R.string.other_languages);
                } else if(mVideoPlayStore.getString("Home").equalsIgnoreCase("MedicalTopics")){
                    mVideoPlayText.setText(R.string.medical_topics);
                } else if(mVideoPlayStore.getString("Home").equalsIgnoreCase("About")){
                    mVideoPlayText.setText(R.string.about_the_merck_manuals);
                } else if(mVideoPlayStore.getString("Home").equalsIgnoreCase("FAQ")){
                    mVideoPlayText.setText(R.string.faq);
                } else if(mVideoPlayStore.getString("Home").equalsIgnoreCase("Settings")){
                    mVideoPlayText.setText(R.string.settings);
                }
                else if(mVideoPlayStore.getString("Home").equalsIgnoreCase("SyncNow")){
                    mVideoPlayText.setText(R.string.sync_now);
                }
                else if (mVideoPlayStore.getString("HomeFav").equalsIgnoreCase("VideosFavorite")) {
                    mVideoPlayText.setText(R.string.videofavorites);
                } else if (mVideoPlayStore.getString("HomeRecycleFav").equalsIgnoreCase("Favorites")) {
                    mVideoPlayText.setText(R.string.favourites);
                } else {
                    mVideoPlayText.setText(getString(R.string.videos));
                }
            }
            // Restores the toolbar that full screen may have hidden.
            AccessibilityUtils.setAccessibilityForTextView(mVideoPlayText);
            toolbarViewVideo.setVisibility(View.VISIBLE);
            home_relVideo.setBackgroundColor(getActivity().getResources().getColor(R.color.white));

        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
        mVideoPlayText.setText(R.string.videos);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes from the position saved in onPause. After stopPlaying the player is null, and
        // before it is prepared it cannot seek or start, so nothing restarts.
        if (mediaPlayer != null && mVideoPlayPrepared && !mediaPlayer.isPlaying()) {
            seekTo(positon);
            mediaPlayer.start();
        }

        try {
            // The toolbar title is looked up again in the activity and set to this video's name as
            // plain text, not through Html.fromHtml.
            mVideoPlayText = (TextView) getActivity().findViewById(R.id.toolbartext);
            mVideoPlayText.setText(name);
            AccessibilityUtils.setAccessibilityForTextView(mVideoPlayText);
            toolbarViewVideo.setVisibility(View.VISIBLE);
            home_relVideo.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the fragment stops being visible the player is released rather than paused, so
        // onResume finds it null and nothing restarts.
        if(mediaPlayer != null) {
            if(!isVisibleToUser) {
                stopPlaying();
            }
        }
    }

    /**
     * Writes the three parallel favorite lists back under the same keys getValues read them from.
     */
    private void mPutFavoriteListDetails() {
        mVideoPlayStore.putListString("videosCategoryName_fav", mVideoPlayFavVideosCategoryList);
        mVideoPlayStore.putListString("videosTopicName_fav", mVideoPlayFavVideosTopicList);
        mVideoPlayStore.putListString("videosTopicUrl_fav", mVideoPlayFavVideosUrlList);
    }

    /**
     * OnClick listener
     * @param v clicked view
     */
    @Override
    public void onClick(View v) {
        if (v == mVideoPlayButton1) {
            ProfessionalApplication.openWifiSettings(getActivity());
        } else if (v == mVideoPlayButton2) {
            getActivity().onBackPressed();
        }

        else if (v == mVideoPlayIvLcAbout) {
            // The player is released before the about screen opens, and the video details go along
            // as a VideoResponse. The bundle is filled before mVideoPlayNxtFrag changes, so it
            // carries the previous value.
            this.stopPlaying();
            Bundle bundle = new Bundle();
            bundle.putString("nextFragment", mVideoPlayNxtFrag);
            bundle.putString("topicId", mRelatedTopicID);
            bundle.putString("topicName", mRelatedTopicName);
            VideoResponse videosRespon = new VideoResponse();
            videosRespon.setVideoId(mVideoPlayId);
            videosRespon.setName(name);
            videosRespon.setVasontDescription(mvideodsc);
            videosRespon.setRelatedTopicId(mRelatedTopicID);
            videosRespon.setRelatedTopicName(mRelatedTopicName);
            videosRespon.setCitation(mLCitation);
            bundle.putSerializable("videoResponse", videosRespon);
            mVideoPlayNxtFrag = "AboutHomeFragment";
            AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
            aboutHomeFragment.setArguments(bundle);
            addFragment(aboutHomeFragment, "AboutHomeFragment", "VideoPlayAbout");
            // The next button then reopens the about screen through the branch below.
            mVideoPlayIvBmNxt.setVisibility(View.VISIBLE);

        } else if (v == mVideoPlayIvBmNxt) {
            // Acts on the last place this screen navigated to, as kept in mVideoPlayNxtFrag.
            if ("AboutHomeFragment".equals(mVideoPlayNxtFrag)) {
                Bundle bundle = new Bundle();
                bundle.putString("nextFragment", mVideoPlayNxtFrag);
                AboutHomeFragment fragment = new AboutHomeFragment();
                fragment.setArguments(bundle);
                addFragment(fragment, "AboutHomeFragment", "videoPlayFragment");

            } else if ("VideoPlayFrag".equals(mVideoPlayNxtFrag)) {

                // Releases the shared player the same way stopPlaying does before the
                // related-topic screen opens.
                if(mediaPlayer != null){
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }

                // Opens the related topic only when its id or name is non-empty, and passes the
                // same video details as the about screen.
                if ((!mRelatedTopicID.isEmpty() || !mRelatedTopicName.isEmpty()) || !("".equals(mRelatedTopicID)) || !("".equals(mRelatedTopicName))) {
                    TopicsFragment fragment = new TopicsFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("topicName", mRelatedTopicName);
                    bundle.putString("topicId", mRelatedTopicID);
                    bundle.putString("topicId", mRelatedTopicID);
                    bundle.putString("topicName", mRelatedTopicName);
                    VideoResponse videosRespon = new VideoResponse();
                    videosRespon.setVideoId(mVideoPlayId);
                    videosRespon.setName(name);
                    videosRespon.setVasontDescription(mvideodsc);
                    videosRespon.setRelatedTopicId(mRelatedTopicID);
                    videosRespon.setRelatedTopicName(mRelatedTopicName);
                    videosRespon.setCitation(mLCitation);
                    bundle.putSerializable("videoResponse", videosRespon);
                    fragment.setArguments(bundle);
                    addFragment(fragment, null, "VideoPlayFrag");
                }

            }
        } else if (v == mVideoPlayIvBmPrevious) {
            try {
                // When opened from search with "videos", the whole activity finishes. In full
                // screen the button first leaves full screen; otherwise it releases the player and
                // goes back. An exception is logged and ends the click.
                String getIntentStr = getArguments().getString("SearchActivity");
                if(VideoFragment.getVideoFragm() != null){
                    VideoFragment.getVideoFragm().getmVideoBlockLayout().setVisibility(View.GONE);
                }
                if ("videos".equalsIgnoreCase(getIntentStr)) {
                    getActivity().finish();
                }

                if (fullview) {
                    toggleFullScreen();
                } else {
                    this.stopPlaying();
                    getActivity().onBackPressed();
                }
            } catch (Exception e) {
                Log.w("EXCEPTION", e);
            }
        } else if (v == mVideoPlayIvBmFavorite) {
            // Favorite1 to Favorite3 are stored slots each holding one favorite; a slot whose name
            // matches a removed favorite is cleared.
            Favorite1Items f1Items = (Favorite1Items) mVideoPlayStore.getObject("Favorite1",
                    Favorite1Items.class);
            Favorite1Items f2Items = (Favorite1Items) mVideoPlayStore.getObject("Favorite2", Favorite1Items.class);
            Favorite1Items f3Items = (Favorite1Items) mVideoPlayStore.getObject("Favorite3", Favorite1Items.class);

            // The lists are saved both before and after the change.
            mPutFavoriteListDetails();
            // If the video is not yet a favorite, one entry is appended to each parallel list so
            // their indexes stay aligned.
            if (!mVideoPlayFavVideosTopicList.contains(name)) {
                mVideoPlayFavVideosCategoryList.add(getString(R.string.videos));
                mVideoPlayFavVideosTopicList.add(name);
                mVideoPlayFavVideosUrlList.add(mVideoPlayId);
                mVideoPlayIvBmFavorite.setImageResource(R.drawable.favoriteactive);
            } else if (mVideoPlayFavVideosTopicList.contains(name)) {
                // Removal deletes index pos1 from all three lists, keeping them aligned.
                int pos1 = mVideoPlayFavVideosTopicList.indexOf(name);
                if (pos1 != -1) {
                    if (f1Items.getName() != null && f1Items.getName().equals(mVideoPlayFavVideosTopicList.get(pos1))) {
                        mVideoPlayStore.putObject("Favorite1", null);
                    }
                    if (f2Items.getName() != null && f2Items.getName().equals(mVideoPlayFavVideosTopicList.get(pos1))) {
                        mVideoPlayStore.putObject("Favorite2", null);
                    }
                    if (f3Items.getName() != null && f3Items.getName().equals(mVideoPlayFavVideosTopicList.get(pos1))) {
                        mVideoPlayStore.putObject("Favorite3", null);
                    }
                    mVideoPlayFavVideosCategoryList.remove(pos1);
                    mVideoPlayFavVideosTopicList.remove(pos1);
                    mVideoPlayFavVideosUrlList.remove(pos1);
                    if (mVideoPlayShortcutTopicList != null && !mVideoPlayShortcutTopicList.isEmpty()) {

                        // The same name is also removed from the four shortcut lists. When its
                        // index is below the stored "pinnedCount", that count drops by one: with
                        // pinnedCount 3, index 1 makes it 2, while index 4 leaves it 3.
                        int j = mVideoPlayShortcutTopicList.indexOf(name);
                        if (j != -1) {
                            int p = mVideoPlayStore.getInt("pinnedCount");
                            if (j < p) {
                                mVideoPlayStore.setInt("pinnedCount", p - 1);
                            }
                            mVideoPlayShortcutTopicList.remove(j);
                            mVideoPlayShortcutUrlList.remove(j);
                            mVideoPlayShortcutSectionList.remove(j);
                            mVideoPlayShortcutChapterList.remove(j);
                            mVideoPlayStore.putListString("medicalTopicUrl_shortcuts", mVideoPlayShortcutUrlList);
                            mVideoPlayStore.putListString("medicalTopicName_shortcuts", mVideoPlayShortcutTopicList);
                            mVideoPlayStore.putListString("medicalSectionName_shortcuts", mVideoPlayShortcutSectionList);
                            mVideoPlayStore.putListString("medicalChapterName_shortcuts", mVideoPlayShortcutChapterList);
                        }
                    }
                }
                mVideoPlayIvBmFavorite.setImageResource(R.drawable.bm_favorite_inactive);
            }
            mPutFavoriteListDetails();
        }

    }







    /**
     * surfaceChanged
     *
     * @param holder {@link SurfaceHolder}
     * @param format surface format
     * @param width surface width
     * @param height surface height
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * surfaceCreated
     *
     * @param holder {@link SurfaceHolder}
     */
    public void surfaceCreated(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            // render the video on the new surface
            mediaPlayer.setDisplay(holder);
        }
    }

    private void videopl(Uri mvideo) {
        try {
            // setDataSource must come before prepareAsync under MediaPlayer's state rules.
            // prepareAsync returns at once, and onPrepared, registered right after, starts
            // playback when the source is ready. A player that already has a source throws
            // IllegalStateException here, which is logged.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(getActivity(), mvideo);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(this);
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            Log.w("EXCEPTION", e);
        }
    }

    private void videopl(String mvideo) {
        try {
            // Same steps as the Uri version, for a file path, with a null check on the shared
            // player and every exception logged.
            if (mediaPlayer != null) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(getActivity(), Uri.parse(mvideo));
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(this);
            }
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    @Override
    public void onPause() {
        // The position is saved only while playing. The player is paused, not released, so
        // onResume can seek back to positon and restart it.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                positon = mediaPlayer.getCurrentPosition();
            }
            mediaPlayer.pause();
        }
        super.onPause();
    }

    /**
     * this will stop playing video
     */
    public void stopPlaying() {
        // Stops, releases and clears the shared player; only initialization creates a new one, so
        // playback on this screen does not restart after this.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * surfaceDestroyed
     *
     * @param holder {@link SurfaceHolder}
     */

    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            // the surface is gone, detach it from the player
            mediaPlayer.setDisplay(null);
        }
    }

    /**
     * onPrepared
     *
     * @param mp {@link MediaPlayer}
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        // Hooks the controller to this class's MediaPlayerControl methods and anchors it over the
        // video container, then marks the player prepared so onResume may resume it. It starts the
        // shared player rather than mp.
        controller.setMediaPlayer(this);
        controller.setAnchorView((FrameLayout) mVideoPlayRootView.findViewById(R.id.videoSurfaceContainer));
        mVideoPlayPrepared = true;
        mediaPlayer.start();
        progressBar.setVisibility(View.GONE);
    }

    /**
     * getCurrentPosition
     *
     * @return current position while playing, otherwise 0
     */
    @Override
    public int getCurrentPosition() {
        // Reports 0 whenever the player is paused or missing, not only before playback begins.
        if (isPlaying()) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * getDuration
     *
     * @return duration of the media, or 0 without a player
     */
    @Override
    public int getDuration() {
        // Returns 0 once the player has been released.
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    /**
     * isPlaying
     *
     * @return false/mediaPlayer.isPlaying
     */
    @Override
    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    /**
     * canPause
     *
     * @return true
     */
    @Override
    public boolean canPause() {
        return true;
    }

    /**
     * canSeekBackward
     *
     * @return true
     */
    @Override
    public boolean canSeekBackward() {
        return true;
    }

    /**
     * canSeekForward
     *
     * @return true
     */
    @Override
    public boolean canSeekForward() {
        return true;
    }

    /**
     * getBufferPercentage
     *
     * @return 0
     */
    @Override
    public int getBufferPercentage() {
        // The controller is always told 0 percent buffered.
        return 0;
    }

    /**
     * pause
     */
    @Override
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    /**
     * seekTo
     */
    @Override
    public void seekTo(int pos) {
        // Does nothing once the player is released; onResume calls it with positon before
        // starting.
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(pos);
        }

    }

    /**
     * start
     */
    @Override
    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    @Override
    public boolean isFullScreen() {
        return fullview;
    }

    /**
     * toggleFullScreen
     */
    @Override
    public void toggleFullScreen() {
        // The mode is chosen by the description's visibility, not by fullview. Entering full
        // screen hides the description and locations, shows the top and bottom spacers, turns the
        // container and activity background black, hides the toolbar and bottom bar, and removes
        // the container's top margin.
        if (lowerview.getVisibility() == View.VISIBLE) {

            lowerview.setVisibility(View.GONE);
            upperdummy.setVisibility(View.VISIBLE);
            lowerdummy.setVisibility(View.VISIBLE);
            mLLLocation.setVisibility(View.GONE);
            containerr.setBackgroundColor(Color.BLACK);
            fullview = true;
            fullViewflag = false;
            mCommonBottomBarVideo.setVisibility(View.GONE);
            toolbarViewVideo.setVisibility(View.GONE);
            home_relVideo.setBackgroundColor(getActivity().getResources().getColor(R.color.black));
            ((ViewGroup.MarginLayoutParams) containerr.getLayoutParams()).topMargin = (int) ((0) * getResources().getDisplayMetrics().density);

        } else {

            // Leaving full screen restores all of it, with a 10 dp top margin (30 px at density
            // 3.0).
            lowerview.setVisibility(View.VISIBLE);
            upperdummy.setVisibility(View.GONE);
            lowerdummy.setVisibility(View.GONE);
            mLLLocation.setVisibility(View.VISIBLE);
            containerr.setBackgroundColor(Color.WHITE);
            mCommonBottomBarVideo.setVisibility(View.VISIBLE);
            toolbarViewVideo.setVisibility(View.VISIBLE);
            home_relVideo.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            fullview = false;
            fullViewflag = true;
            ((ViewGroup.MarginLayoutParams) containerr.getLayoutParams()).topMargin = (int) ((10) * getResources().getDisplayMetrics().density);

        }
    }

    private void getVideojsondata(){
        try {
            // Reads MMVetProfessionalVersion/Json/video.json from the app files directory and
            // parses it with Gson into a list of VideoResponse. When the base folder is missing,
            // the back stack is popped.
            File folder = new File(ProfessionalApplication.getFilesDirectory(),"MMVetProfessionalVersion");
            if (!folder.exists()) {
                getFragmentManager().popBackStack();
            }
            File jsonFolder = new File(folder.getAbsolutePath(),"Json");
            File videoJsonFile = new File(jsonFolder.getAbsolutePath(), "video.json");
            String json = HomeActivity.readFile(videoJsonFile.getAbsolutePath());
            Gson gson = new Gson();
            Type userListType = new TypeToken<List<VideoResponse>>() {}.getType();
            mVideosFraResponseList = gson.fromJson(json, userListType);
            VideoUtils.checkVideoExist(mVideosFraResponseList);
            mVideosFraTempMediaList = new ArrayList<>();
            // Both fields now hold the same list object, which getValues relies on when it indexes
            // one list inside a loop over the other.
            mVideosFraTempMediaList = mVideosFraResponseList;


    } catch (IOException e) {
            Log.w("EXCEPTION", e);
        }
    }

    private void setListView(List<TopicLocations> multiLocation){
        // Builds parallel name and id lists from the topic locations; a null list leaves both
        // empty, and the adapter is still set.
        this.multiLocation = new ArrayList<>();
        topicNames = new ArrayList<>();
        topicIds = new ArrayList<>();
        this.multiLocation = multiLocation;
        if(this.multiLocation !=null){
            for (int j = 0; j < this.multiLocation.size(); j++) {
                topicNames.add(this.multiLocation.get(j).getTopicName());
                topicIds.add(this.multiLocation.get(j).getTopicId());
            }
        }
        callRecyclerAdapter(topicNames,topicIds);
    }


    private void callRecyclerAdapter(ArrayList<String> topicNames,ArrayList<String> topicIds){
        // Each row gets a snapshot of the current video details, and this fragment is passed
        // along; its setvalues, from DataTransfer, stops playback.
        VideoResponse videosRespon = new VideoResponse();
        videosRespon.setVideoId(mVideoPlayId);
        videosRespon.setName(name);
        videosRespon.setVasontDescription(mvideodsc);
        videosRespon.setRelatedTopicId(mRelatedTopicID);
        videosRespon.setRelatedTopicName(mRelatedTopicName);
        videosRespon.setCitation(mLCitation);
        RecyclerLocationAdapter adapter = new RecyclerLocationAdapter(getActivity(), this, topicNames, topicIds, true, videosRespon);
        // setHasFixedSize tells the RecyclerView that adapter changes do not alter its own size.
        locationRecyclerView.setHasFixedSize(true);
        locationRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        locationRecyclerView.setAdapter(adapter);
    }

    @Override
    public void setvalues(boolean flag) {
        // The flag is ignored; any call releases the player.
        this.stopPlaying();
    }

}
