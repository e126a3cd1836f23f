/*
 * Adapts a list of group titles, and a map from group position to item lists, for an
 * ExpandableListView. Each item's title comes from getChildTitle and is rendered as HTML, so
 * subclasses supply only that title. In section mode a header's colour, arrow icon and spoken
 * description follow its expanded state. Otherwise the header takes a night background in night
 * mode, and getGroupView expands the group each time it is drawn, so such groups cannot stay
 * collapsed.
 */
package com.mm.veterinary.ui.resources.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mm.veterinary.R;
import com.mm.veterinary.utils.AccessibilityUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Groups of titled items, one row a title. In section mode the groups expand and collapse;
 * otherwise every group is kept expanded.
 *
 * @param <T> the item type, whose title getChildTitle gives
 */
public abstract class TitleExpandableListAdapter<T> extends BaseExpandableListAdapter {
    private Context mContext;
    private List<String> mGroups;
    /**
     * Keyed by group position.
     */
    private HashMap<Integer, List<T>> mChildren;
    /**
     * Chooses between the two header styles in getGroupView.
     */
    private boolean mIsSection;

    public TitleExpandableListAdapter(Context context, List<String> groups, HashMap<Integer, List<T>> children, boolean isSection) {
        mContext = context;
        mGroups = groups;
        mChildren = children;
        mIsSection = isSection;
    }

    /**
     * The title shown for an item; it may hold HTML markup.
     */
    protected abstract String getChildTitle(T child);

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group position below getGroupCount needs a map entry. A missing key gives null
        // here, and size() then throws.
        return mChildren.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public T getChild(int groupPosition, int childPosition) {
        return mChildren.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in each group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled header is reused. Its typeface, text and section styling are set again below
        // on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_group, parent, false);
        }
        String title = mGroups.get(groupPosition);
        TextView header = (TextView) convertView.findViewById(R.id.lblListHeader);
        header.setTypeface(null, Typeface.BOLD);
        header.setText(title);
        if (mIsSection) {
            // An expanded group with no items is drawn as collapsed.
            boolean expanded = isExpanded && getChildrenCount(groupPosition) > 0;
            header.setTextColor(mContext.getResources().getColor(expanded ? R.color.colorHighlightSelectText : R.color.colorHighlightUnSelectText));
            header.setCompoundDrawablesWithIntrinsicBounds(expanded ? R.drawable.expand : R.drawable.collapse, 0, 0, 0);
            AccessibilityUtils.setAccessibilityExpandOrCollapse(header, title, expanded);
        } else {
            // Night mode is read from the context's current configuration. Outside night mode the
            // header keeps the layout's own background.
            if ((mContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                convertView.findViewById(R.id.linearheader).setBackgroundColor(mContext.getResources().getColor(R.color.bottomBarColor));
            }
            ((ExpandableListView) parent).expandGroup(groupPosition);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item, parent, false);
        }
        TextView item = (TextView) convertView.findViewById(R.id.lblListItem);
        // Titles may carry markup, so they go through Html.fromHtml rather than being set as plain
        // text.
        item.setText(Html.fromHtml(getChildTitle(getChild(groupPosition, childPosition))));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every item is selectable, so the list's child click listener fires for each row.
        return true;
    }
}
