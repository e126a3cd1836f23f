/*
 * Lists topic names in a RecyclerView. A tap adds a TopicsFragment for the matching topic id over
 * the current screen and puts it on the back stack. Names and ids are two lists read at the same
 * index, so they must hold the same topics in the same order, and the row count follows the names
 * list. An optional DataTransfer listener is told before the topic opens, and an optional video
 * travels in the topic's arguments.
 */
package com.mm.veterinary.ui.resources.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.veterinary.R;
import com.mm.veterinary.model.VideoResponse;
import com.mm.veterinary.ui.medicalTopics.TopicsFragment;
import com.mm.veterinary.ui.video.DataTransfer;

import java.util.ArrayList;

/**
 * The topics a resource is found in, one row a topic name; a tap opens that topic.
 */
public class RecyclerLocationAdapter extends RecyclerView.Adapter<RecyclerLocationAdapter.LocationHolder> {
    /**
     * The activity the list is shown in.
     */
    private Context mContext;
    /**
     * Null when the three-argument constructor is used; a tap then skips the notice.
     */
    private DataTransfer mDataTransfer;
    /**
     * Parallel lists: one index is one topic.
     */
    private ArrayList<String> mTopicNames;
    private ArrayList<String> mTopicIds;
    private VideoResponse mVideoResponse;

    public RecyclerLocationAdapter(Context context, ArrayList<String> topicNames, ArrayList<String> topicIds) {
        // With no listener and no video, a tap only opens the topic.
        this(context, null, topicNames, topicIds, false, null);
    }

    /**
     * The flag is not used: the video, when given, is handed on to the topic.
     */
    public RecyclerLocationAdapter(Context context, DataTransfer dataTransfer, ArrayList<String> topicNames,
                                   ArrayList<String> topicIds, boolean isVideo, VideoResponse videoResponse) {
        mContext = context;
        mDataTransfer = dataTransfer;
        mTopicNames = topicNames;
        mTopicIds = topicIds;
        mVideoResponse = videoResponse;
    }

    @Override
    public LocationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LocationHolder(LayoutInflater.from(mContext).inflate(R.layout.location_row, parent, false));
    }

    @Override
    public void onBindViewHolder(LocationHolder holder, final int position) {
        // The name shown here and the id read at the same position in the listener describe one
        // topic.
        holder.mTvLocation.setText(mTopicNames.get(position));
        holder.mTvLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen holding the list (a playing video) is told before the topic opens.
                if (mDataTransfer != null) {
                    mDataTransfer.setvalues(true);
                }
                Bundle bundle = new Bundle();
                // TopicsFragment loads the page named by this id and shows the name as its title.
                bundle.putString("topicId", mTopicIds.get(position));
                bundle.putString("topicName", mTopicNames.get(position));
                if (mVideoResponse != null) {
                    // The video is carried as a Serializable argument, so the topic screen can
                    // hand it back.
                    bundle.putSerializable("videoResponse", mVideoResponse);
                }
                TopicsFragment topicsFragment = new TopicsFragment();
                topicsFragment.setArguments(bundle);
                // The fragment is added rather than replaced, so the screen below stays under the
                // topic. Back pops the "RelatedTopic" entry and shows that screen again. A failed
                // cast of the context to Activity, or a failed commit, is only logged, and the tap
                // then opens nothing.
                try {
                    ((Activity) mContext).getFragmentManager().beginTransaction().add(R.id.container_fragment, topicsFragment,
                            "TopicFragment").addToBackStack("RelatedTopic").commit();
                } catch (Exception e) {
                    Log.w("EXCEPTION", e);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Only the names list sets the row count.
        return mTopicNames.size();
    }

    static class LocationHolder extends RecyclerView.ViewHolder {
        TextView mTvLocation;

        LocationHolder(View itemView) {
            super(itemView);
            mTvLocation = (TextView) itemView.findViewById(R.id.mTvLocation);
        }
    }
}
