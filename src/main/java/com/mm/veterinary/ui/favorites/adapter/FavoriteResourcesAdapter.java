/*
 * Backs the favourite-resources list with three parallel lists. Names, URLs and categories are
 * indexed together and reordered together on every change. A tap builds an argument bundle from
 * one favourite, hands it to the fragment statically, then clicks the fragment's Next arrow so
 * that handler opens the detail. Drag and swipe calls from the item-touch helper edit all three
 * lists in step, store them, and then notify the view.
 */
package com.mm.veterinary.ui.favorites.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.veterinary.R;
import com.mm.veterinary.ui.favorites.FavResourcesFragment;
import com.mm.veterinary.ui.helper.ItemTouchHelperAdapter;
import com.mm.veterinary.utils.StorageUtil;

import java.util.List;

/**
 * The favourite resources, one row a name and its category. A tap opens the favourite through the
 * fragment's Next arrow; a swipe removes it and a drag reorders it, both stored at once.
 */
public class FavoriteResourcesAdapter extends RecyclerView.Adapter<FavoriteResourcesAdapter.FavoriteHolder> implements ItemTouchHelperAdapter {
    private Activity mActivity;
    private FavResourcesFragment mFavResourcesFragment;
    /**
     * Parallel lists, as stored: one index is one favourite.
     */
    private List<String> mNames;
    /**
     * Must stay the same length as mNames, because every method indexes all three lists with the
     * same position.
     */
    private List<String> mUrls;
    private List<String> mCategories;
    private StorageUtil mStore;

    /**
     * The flag is not used by this list.
     */
    public FavoriteResourcesAdapter(Activity activity, FavResourcesFragment favResourcesFragment, List<String> names,
                                    List<String> urls, List<String> categories, boolean isEdit) {
        mActivity = activity;
        mFavResourcesFragment = favResourcesFragment;
        mNames = names;
        mUrls = urls;
        mCategories = categories;
        mStore = StorageUtil.getInstance(activity.getApplicationContext());
    }

    @Override
    public FavoriteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FavoriteHolder(LayoutInflater.from(mActivity).inflate(R.layout.favorite_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final FavoriteHolder holder, int position) {
        holder.mTvName.setText(Html.fromHtml(mNames.get(position)));
        holder.mTvCategory.setText(mCategories.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, since drags and swipes move the rows.
                int index = holder.getAdapterPosition();
                String name = mNames.get(index);
                String url = mUrls.get(index);
                String category = mCategories.get(index);
                // The category text is compared with the localized "figures" and "images" strings,
                // so stored categories must use those same strings.
                boolean isFigure = category.equals(mActivity.getString(R.string.figures));
                Bundle bundle = new Bundle();
                // Title, category and URL as separate arguments, so the detail keeps the category
                bundle.putString("SearchActivity", "figures/images");
                bundle.putString("title", name);
                bundle.putString("type", category);
                bundle.putString("url", url);
                bundle.putString("commonUrl", url);
                bundle.putString("parent", name);
                // Any category other than figures is marked as an image click.
                bundle.putString("Clicked", isFigure ? "FiguresClicked" : "ImagesClicked");
                // Figures and images both open ResourceImageDetail; any other category passes its
                // own name as the next screen.
                bundle.putString("next", isFigure || category.equals(mActivity.getString(R.string.images)) ? "ResourceImageDetail" : category);
                // The Next handler reads this static bundle, so it must be set before the click is
                // performed.
                FavResourcesFragment.setBundle(bundle);
                mFavResourcesFragment.getmFavResourcesNext().setVisibility(View.VISIBLE);
                // Triggers the fragment's own navigation instead of adding a fragment from the
                // adapter.
                mFavResourcesFragment.getmFavResourcesNext().performClick();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mNames.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Remove-then-insert shifts the rows in between; for [A,B,C], a move from 0 to 2 gives
        // [B,C,A].
        mNames.add(toPosition, mNames.remove(fromPosition));
        mUrls.add(toPosition, mUrls.remove(fromPosition));
        mCategories.add(toPosition, mCategories.remove(fromPosition));
        // Stored on every single move, so a long drag writes once for each step.
        storeFavorites();
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        mNames.remove(position);
        mUrls.remove(position);
        mCategories.remove(position);
        // The lists are saved before the view is notified, so the stored order always matches what
        // is displayed.
        storeFavorites();
        notifyItemRemoved(position);
    }

    private void storeFavorites() {
        // Writes all three lists under their keys, in the same order, so stored indexes stay
        // aligned.
        mStore.putListString("resourceCategoryName_fav", mCategories);
        mStore.putListString("resourceTopicName_fav", mNames);
        mStore.putListString("resourceTopicUrl_fav", mUrls);
    }

    static class FavoriteHolder extends RecyclerView.ViewHolder {
        TextView mTvName;
        TextView mTvCategory;

        FavoriteHolder(View itemView) {
            super(itemView);
            mTvName = (TextView) itemView.findViewById(R.id.mTvFavName);
            mTvCategory = (TextView) itemView.findViewById(R.id.mTvFavCategory);
        }
    }
}
