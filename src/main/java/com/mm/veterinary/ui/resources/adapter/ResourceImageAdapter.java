package com.mm.veterinary.ui.resources.adapter;

import android.content.Context;

import com.mm.veterinary.model.MediaResponse;

import java.util.HashMap;
import java.util.List;

/**
 * Images, figures or audio files grouped by tag, one row a title.
 */
public class ResourceImageAdapter extends TitleExpandableListAdapter<MediaResponse> {

    public ResourceImageAdapter(Context context, List<String> groups, HashMap<Integer, List<MediaResponse>> children, boolean isSection) {
        super(context, groups, children, isSection);
    }

    @Override
    protected String getChildTitle(MediaResponse child) {
        return child.getTitle();
    }
}
