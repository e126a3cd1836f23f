/*
 * Feeds an ExpandableListView with group titles and, per group index, a list of VideoResponse
 * rows. Each row shows a download or delete control depending on the video's online flag.
 * Long-pressing an online row records its position in selectedIds and switches the adapter into
 * long-press mode, which disables those controls until showView clears the flag. A download tap
 * gets an account id and policy key, from storage or from a REST call that then stores them, and
 * getVideoUrl asks the Catalog for the video, picks an MP4 source and passes its URL to the
 * fragment. The videoid and videoResp fields carry the tapped video through these asynchronous
 * callbacks, so a second tap before they finish replaces them.
 */
package com.mm.veterinary.ui.video.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.brightcove.player.edge.Catalog;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventEmitterImpl;
import com.brightcove.player.media.DeliveryType;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.SourceCollection;
import com.brightcove.player.model.Video;
import com.mm.veterinary.ProfessionalApplication;
import com.mm.veterinary.R;
import com.mm.veterinary.model.VideoResponse;
import com.mm.veterinary.model.VideokeyResponse;
import com.mm.veterinary.services.ConnectionDetector;
import com.mm.veterinary.services.RetrofitRestClient;
import com.mm.veterinary.ui.video.VideoFragment;
import com.mm.veterinary.utils.AccessibilityUtils;
import com.mm.veterinary.utils.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomExpandableListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<String> expandableListTitle;
    /**
     * Children keyed by group position. getChild and getChildrenCount look up with the group
     * index, so every index from 0 to the title count minus one needs an entry, or the chained get
     * throws NullPointerException.
     */
    private HashMap<Integer, List<VideoResponse>> expandableListDetail;

    /**
     * For each group position, holds the long-pressed child positions as decimal strings, e.g.
     * "3". getChildView tests membership with String.valueOf(position), so entries must be stored
     * in that form.
     */
    public HashMap<Integer, List<String>> selectedIds;
    // set default is longpress false
    public boolean isLongPress = false;
    /**
     * When true, headers show expand or collapse icons and colors and follow the user's expand
     * state. When false, every group is forced open as it is drawn and no icon is shown.
     */
    private boolean isSection = false;
    private VideoFragment videoFragment;
    private StorageUtil mStore;
    private RelativeLayout blockLayout;
    private VideoFragment.ItemClickListener itemClickListener;
    /**
     * Set by a download tap and read later by callVideoKeyApi's callbacks and getVideoUrl, which
     * take no video argument.
     */
    private String videoid;
    /**
     * Holds the row whose control was tapped last. The delete dialog, the online flag update and
     * the download list all act on this field, not on the row the listener was created for.
     */
    private VideoResponse videoResp;
    /**
     * The constructor stores the full uiMode, but getGroupView overwrites it with only the
     * night-mode bits before it is read.
     */
    private int lastUiMode;

    /**
     * Limits the accessibility focus call on group 0 to the first time it is drawn, because
     * getGroupView runs again on every redraw.
     */
    private boolean isFirstTimeAccessibility = true;

    public CustomExpandableListAdapter(Context context, List<String> expandableListTitle, HashMap<Integer, List<VideoResponse>> expandableListDetail, VideoFragment videoFragment, boolean isSection,
                                       RelativeLayout blockLayout, VideoFragment.ItemClickListener itemClickListener) {
        this.context = context;
        selectedIds = new HashMap<>();
        this.expandableListTitle = expandableListTitle;
        this.expandableListDetail = expandableListDetail;
        // Storage holds the video account id and policy key between taps, so the key request runs
        // only when both are empty.
        this.mStore = StorageUtil.getInstance(context.getApplicationContext());
        this.videoFragment = videoFragment;
        this.isSection = isSection;
        this.blockLayout = blockLayout;
        this.itemClickListener = itemClickListener;
        lastUiMode = context.getResources().getConfiguration().uiMode;
    }

    @Override
    public Object getChild(int listPosition, int expandedListPosition) {
        return this.expandableListDetail.get(listPosition).get(expandedListPosition);
    }

    @Override
    public long getChildId(int listPosition, int expandedListPosition) {
        // The id is only the position within the group, so ids repeat across groups; e.g. the
        // first child of every group gets id 0.
        return expandedListPosition;
    }

    @Override
    public View getChildView(int listPosition, final int expandedListPosition,
                             boolean isLastChild, View convertView, final ViewGroup parent) {
        final VideoResponse videoResponse = (VideoResponse) getChild(listPosition, expandedListPosition);
        // A recycled row is reused as is. Every per-row property below is therefore set on both
        // branches, so no state carries over from the previous row.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.video_item_row, null);
        }
        TextView expandedListTextView = (TextView) convertView
                .findViewById(R.id.mTvVideoName);
        TextView txtImageView = (TextView) convertView
                .findViewById(R.id.mIvDownload);

        // Html.fromHtml renders markup and entities in the stored name rather than showing them
        // literally.
        expandedListTextView.setText(Html.fromHtml(videoResponse.getName()));

        // Text color follows the stored dark_mode_enabled flag, while getGroupView follows the
        // system night-mode bits, so the two can disagree.
        if(StorageUtil.getInstance(context).getBoolean("dark_mode_enabled", false)){
            expandedListTextView.setTextColor(context.getResources().getColor(R.color.white));
        }else{
            expandedListTextView.setTextColor(context.getResources().getColor(R.color.black));}
        // Online means the video is not stored locally: the control downloads. Otherwise it
        // deletes the local copy. The content description changes with it so screen readers
        // announce the right action.
        if (videoResponse.isOnline()) {
            txtImageView.setContentDescription(context.getString(R.string.downloadbutton));
            txtImageView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.download_black, 0);
        } else {
            txtImageView.setContentDescription(context.getString(R.string.deletebutton));
            txtImageView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.delete, 0);
        }

        // The background is set on both branches because a recycled view would otherwise keep the
        // previous row's highlight.
        if (selectedIds.containsKey(listPosition) && selectedIds.get(listPosition).contains(String.valueOf(expandedListPosition))) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.text_highlight_long_click_color));
        } else {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.text_highlight_long_click_un_select));
        }
        // The tag gives the click handler this row's VideoResponse even after the view is recycled
        // and rebound to another row.
        txtImageView.setTag(videoResponse);
        expandedListTextView.setText(Html.fromHtml(videoResponse.getName()));
        // While a long-press selection is active, the download or delete control cannot be tapped.
        if (isLongPress) {
            txtImageView.setEnabled(false);
        } else {
            txtImageView.setEnabled(true);
        }
        txtImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Boolean isConnected = new ConnectionDetector(context.getApplicationContext())
                        .isConnectingToInternet();
                // Kept in a field so that the delete dialog and the asynchronous download
                // callbacks can reach it after this method returns.
                videoResp = (VideoResponse) v.getTag();
                if (videoResp.isOnline()) {
                    if (isConnected) {
                        videoid = videoResp.getVideoId();
                        callVideoKeyApi();
                    } else {
                        Toast.makeText(context, R.string.turnOnInternet, Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Not cancelable, so only Yes or No closes the dialog.
                    new AlertDialog.Builder(context)
                            .setCancelable(false)
                            .setMessage(context.getString(R.string.wouldYouLikeToDelete))
                            .setPositiveButton(context.getString(R.string.yes),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                String videoName = null;
                                                // Local copies live in "downloadvideos" under the
                                                // application files directory. The directory is
                                                // created if it is absent.
                                                File videoDir = new File(ProfessionalApplication.getFilesDirectory(), "downloadvideos");
                                                if (!videoDir.exists()) {
                                                    videoDir.mkdirs();
                                                }

                                                try {
                                                    // Removes every character that is not a letter,
                                                    // digit, underscore or whitespace, e.g. "Dog's
                                                    // Care!" becomes "Dogs Care", giving the path
                                                    // ".../downloadvideos/Dogs Care.mp4".
                                                    videoName = videoResp.getName().replaceAll("[^\\w\\s]", "");
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                String fileVideoName = videoDir.getAbsolutePath() + "/" + videoName + ".mp4";

                                                File videoFile = new File(fileVideoName);
                                                // The toast, the switch back to online, the JS list
                                                // update and the refresh all happen only when the
                                                // MP4 existed. If the file is absent, the entry
                                                // stays offline.
                                                if (videoFile.exists()) {
                                                    videoFile.delete();
                                                    Toast.makeText(context, R.string.videoDeleted, Toast.LENGTH_LONG).show();
                                                    videoResp.setIsOnline(true);
                                                    videoFragment.updateVideoListinJSFile();
                                                    notifyDataSetChanged();
                                                }

                                                // The thumbnail is removed whether or not the video
                                                // file existed, using the same sanitized name with a
                                                // .jpg extension.
                                                File thumbnailDir = new File(ProfessionalApplication.getFilesDirectory(), "imagethumbnails");
                                                if (!thumbnailDir.exists()) {
                                                    thumbnailDir.mkdirs();
                                                }
                                                try {
                                                    videoName = videoResp.getName().replaceAll("[^\\w\\s]", "");
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                String fileImageName = thumbnailDir.getAbsolutePath() + "/" + videoName + ".jpg";

                                                File thumbnailFile = new File(fileImageName);
                                                if (thumbnailFile.exists()) {
                                                    thumbnailFile.delete();
                                                }
                                            } catch (Exception e) {
                                                // Any failure while deleting is only logged. The
                                                // list is not refreshed in that case.
                                                e.printStackTrace();
                                            }

                                        }
                                    })
                            .setNegativeButton(context.getString(R.string.no),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                            .show();
                }
            }
        });
        // Only online rows can start a selection. The first long press highlights the row, records
        // it and enters long-press mode. While the mode is on, further long presses change
        // nothing. Returning true consumes the event, so the row's click listener does not also
        // fire.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (videoResponse.isOnline()) {
                    if (!isLongPress) {
                        view.setBackgroundColor(context.getResources().getColor(R.color.text_highlight_long_click_color));
                        // Appends to the group's existing list, or creates a one-element list for
                        // a group with no selection yet.
                        if (selectedIds.containsKey(listPosition))
                            selectedIds.get(listPosition).add(String.valueOf(expandedListPosition));
                        else {
                            List<String> selectedPositions = new ArrayList<String>();
                            if (selectedIds.get(listPosition) != null) {
                                selectedPositions = selectedIds.get(listPosition);
                            }
                            selectedPositions.add(String.valueOf(expandedListPosition));
                            selectedIds.put(listPosition, selectedPositions);
                        }
                        isLongPress = true;
                        // Tells the fragment-side listener that selection mode began.
                        itemClickListener.onChildLongClick();
                    }

                } else {
                    Toast.makeText(context, R.string.alreadyDownloaded, Toast.LENGTH_LONG).show();
                }
                return true;
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain row tap passes the view and both positions to the listener. The adapter
                // itself changes nothing.
                itemClickListener.onChildClick(v, listPosition, expandedListPosition);
            }
        });

        //Set Accessibility for first cell

        if (expandedListPosition == 0) {
            // Runs every time a group's first child is bound, unlike the header call, which runs
            // once.
            AccessibilityUtils.performAccessibility(convertView);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int listPosition) {
        return this.expandableListDetail.get(listPosition).size();
    }

    @Override
    public Object getGroup(int listPosition) {
        return this.expandableListTitle.get(listPosition);
    }

    @Override
    public int getGroupCount() {
        return this.expandableListTitle.size();
    }

    @Override
    public long getGroupId(int listPosition) {
        return listPosition;
    }

    @Override
    public View getGroupView(int listPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String listTitle = (String) getGroup(listPosition);
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.list_group, null);
        }
        TextView listTitleTextView = (TextView) convertView
                .findViewById(R.id.lblListHeader);
        LinearLayout lLayout = (LinearLayout) convertView
                .findViewById(R.id.linearheader);
        // The header text is always bold. A recycled header gets its title and style reset here.
        listTitleTextView.setTypeface(null, Typeface.BOLD);
        listTitleTextView.setText(listTitle);
        int numberOfChildren = getChildrenCount(listPosition);
        // Masking keeps only the night bits, e.g. UI_MODE_NIGHT_YES. An undefined mode matches
        // neither case, and the header keeps its inflated background.
        lastUiMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        int currentNightMode = lastUiMode;
        switch (currentNightMode) {
            case Configuration.UI_MODE_NIGHT_NO:
                // Night mode is not active, we're using the light theme
                break;
            case Configuration.UI_MODE_NIGHT_YES:
                // Night mode is active, we're using dark theme
                if (!isSection) {
                    // In dark mode only the non-section layout gets the bar color. Section headers
                    // keep their own background.
                    lLayout.setBackgroundColor(context.getResources().getColor(R.color.bottomBarColor));
                }
                break;
        }
        // In section mode the header reflects the expand state. Otherwise the parent must be an
        // ExpandableListView, because it is cast to expand each group as it is drawn, which keeps
        // every group open.
        if (isSection) {
            // The expanded style needs the group both open and non-empty, so an open group with
            // zero children still shows the collapsed icon and color.
            if (isExpanded && numberOfChildren > 0) {
                listTitleTextView.setTextColor(context.getResources().getColor(R.color.colorHighlightSelectText));
                listTitleTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.expand, 0, 0, 0);
                AccessibilityUtils.setAccessibilityExpandOrCollapse(listTitleTextView, listTitle, true);
            } else {
                listTitleTextView.setTextColor(context.getResources().getColor(R.color.colorHighlightUnSelectText));
                listTitleTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collapse, 0, 0, 0);
                AccessibilityUtils.setAccessibilityExpandOrCollapse(listTitleTextView, listTitle, false);
            }
        } else {
            ((ExpandableListView) parent).expandGroup(listPosition);
            listTitleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        //Set Accessibility for first cell
        if (isFirstTimeAccessibility && listPosition == 0) {
            // Cleared before the call, so later redraws of group 0 do not move accessibility focus
            // again.
            isFirstTimeAccessibility = false;
            AccessibilityUtils.performAccessibility(convertView);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int listPosition, int expandedListPosition) {
        return true;
    }

    // To hide view in case of longpress event
    public void hideView() {
        // Only sets the flag. Rows disable their controls when they are next bound, e.g. after
        // notifyDataSetChanged.
        isLongPress = true;
    }

    // To show view in case of longpress event
    public void showView() {
        // Clears the flag. Controls become enabled again and long presses start new selections
        // once rows are rebound.
        isLongPress = false;
    }

    /**
     * Shows the blocking overlay, then uses the stored account id and policy key. The key endpoint
     * is called only when both stored values are empty. If just one is empty, the stored pair is
     * used as it is.
     */
    private void callVideoKeyApi() {
        blockLayout.setVisibility(View.VISIBLE);
        String videoAccId = "";
        String videoPolicyKey = "";
        if (mStore.getString("videoAccId").equals("") && mStore.getString("videoPolicyKey").equals("")) {
            // The lookup waits for the fetched pair: with the empty one it is refused, which
            // clears the pair and starts over, without end.
            new RetrofitRestClient().urlInfoRetrofit("https://api.vetguide.example/").getvideoKeyResponse("vetguide/v1/videokey").enqueue(new Callback<VideokeyResponse>() {
                @Override
                public void onResponse(Call<VideokeyResponse> call, Response<VideokeyResponse> response) {
                    VideokeyResponse videokeyResponse = response.body();
                    // A missing body hides the overlay and stops the download without storing
                    // anything.
                    if (videokeyResponse == null) {
                        blockLayout.setVisibility(View.GONE);
                        return;
                    }
                    // Stored before use, so later taps skip the key request.
                    mStore.setString("videoAccId", videokeyResponse.getAccountId());
                    mStore.setString("videoPolicyKey", videokeyResponse.getPolicyKey());
                    getVideoUrl(videokeyResponse.getAccountId(), videokeyResponse.getPolicyKey());
                }

                @Override
                public void onFailure(Call<VideokeyResponse> call, Throwable t) {
                    blockLayout.setVisibility(View.GONE);
                }
            });
            return;
        } else {
            videoAccId = mStore.getString("videoAccId");
            videoPolicyKey = mStore.getString("videoPolicyKey");
        }
        getVideoUrl(videoAccId, videoPolicyKey);
    }

    //Get Video url from video Id
    private void getVideoUrl(String accId, String policyKey) {

        // Each lookup builds a new emitter and Catalog from the given account id and policy key.
        EventEmitter eventEmitter = new EventEmitterImpl();
        Catalog catalog = new Catalog(eventEmitter, accId, policyKey);
        catalog.findVideoByID(videoid, new VideoListener() {
            @Override
            public void onVideo(Video video) {
                // Only MP4 renditions are considered. A video without them hides the overlay and
                // stops.
                SourceCollection sourcesCollection = video
                        .getSourceCollections().get(DeliveryType.MP4);
                if (sourcesCollection == null) {
                    blockLayout.setVisibility(View.GONE);
                    return;
                }
                Set<Source> sources = sourcesCollection.getSources();
                int size = sources.size();
                List<Integer> sizes = new ArrayList<Integer>();
                // Gathers each source's "size" property in the set's array order, one entry per
                // source.
                for (int j = 0; j < size; j++) {
                    sizes.add((Integer) ((Source) sources.toArray()[j]).getProperties().get("size"));
                }
                // After sorting, sizes.get(0) is the smallest size. The loop below finds the first
                // source in array order with that size. E.g. sizes 900, 300, 600 sort to [300,
                // 600, 900], and the match is at index 1, so videoPos is 1.
                Collections.sort(sizes);
                // Pick the smallest rendition
                int videoPos = 0;
                for (int j = 0; j < sizes.size(); j++) {
                    if ((Integer) ((Source) sources.toArray()[j]).getProperties().get("size") == sizes.get(0)) {
                        videoPos = j;
                        break;
                    }
                }

                String videourl = ((Source) sources.toArray()[videoPos]).getUrl();

                if (!videourl.startsWith("https")) {
                    videourl = "https" + videourl.substring(4);
                }

                // The video's still image URI serves as the thumbnail URL.
                String iconurl = video.getProperties().get("stillImageUri").toString();
                List<String> videoURLList = new ArrayList<>();
                List<String> thumbURLList = new ArrayList<>();
                videoURLList.add(videourl);
                thumbURLList.add(iconurl);
                List<VideoResponse> videoList = new ArrayList<>();
                videoList.add(videoResp);
                // The three lists are index-aligned and hold one entry each. The overlay is not
                // hidden on this path.
                videoFragment.startVideoDownload(videoList, videoURLList, thumbURLList);

            }

            @Override
            public void onError(String errorString) {
                try {
                    // Any catalog error hides the overlay first.
                    blockLayout.setVisibility(View.GONE);
                    if (errorString.contains("No data")) {
                    }
                    // Errors mentioning "missing" or "invalid" clear both stored values and call
                    // callVideoKeyApi again, which then takes the fetch branch, since both are
                    // empty.
                    if (errorString.contains("missing") || errorString.contains("invalid")) {
                        mStore.setString("videoAccId", "");
                        mStore.setString("videoPolicyKey", "");
                        callVideoKeyApi();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
