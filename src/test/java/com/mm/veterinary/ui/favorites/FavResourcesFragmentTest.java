/*
 * Robolectric tests for the favourites screen, which shows one row per index of three parallel
 * string lists kept in StorageUtil under the resourceTopicName_fav, resourceCategoryName_fav and
 * resourceTopicUrl_fav keys. The tests fill those lists either through the star on an image's page
 * or directly, then read the rows back with rows(), which joins each row's name and category.
 * gesture() feeds raw MotionEvents to the RecyclerView and advances the main looper between them,
 * so drag and swipe handling runs over time as on a device.
 */
package com.mm.veterinary.ui.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.veterinary.AppTestCase;
import com.mm.veterinary.R;
import com.mm.veterinary.ui.resources.ResourceImageDetail;
import com.mm.veterinary.utils.StorageUtil;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The favourite resources screen: the saved resources with their category, or the empty layout.
 */
public class FavResourcesFragmentTest extends AppTestCase {

    @Test
    public void withoutFavouritesTheEmptyLayoutShows() {
        startApp();
        openFavourites();
        // With nothing saved, the empty layout is visible and the list view is hidden.
        assertEquals(View.VISIBLE, onTop(R.id.mLFavList).getVisibility());
        assertEquals(View.GONE, onTop(R.id.Listview_fav).getVisibility());
    }

    @Test
    public void aSavedImageIsListedWithItsCategoryATapAndNextReopenIt() {
        startApp();
        // saved with the star of the image's page
        click(onTop(R.id.mTvFrImages));
        ExpandableListView images = onTop(R.id.mIrlListView);
        // Once group 0 is expanded, its header is child 0 and its first item is child 1, which the
        // click opens.
        images.expandGroup(0);
        idle();
        images.performItemClick(images.getChildAt(1), 1, 0);
        idle();
        click(onTop(R.id.mIvBmbFavorite));

        openFavourites();
        assertEquals(View.GONE, onTop(R.id.mLFavList).getVisibility());
        // The row shows the category the image was saved under.
        assertEquals("[Heartworm Life Cycle / Images]", rows().toString());
        // Kept so the return from the detail can be checked to land on the same screen.
        String title = toolbarTitle();
        click(list().getChildAt(0));
        assertOpened("Heartworm Life Cycle");
        mActivity.onBackPressed();
        idle();
        assertEquals(title, toolbarTitle());

        // the tap showed Next
        View next = onTop(R.id.mIvBmbNext);
        assertEquals(View.VISIBLE, next.getVisibility());
        click(next);
        assertOpened("Heartworm Life Cycle");
        // starred again from here, it keeps its category
        click(onTop(R.id.mIvBmbFavorite));
        click(onTop(R.id.mIvBmbFavorite));
        // The unstar and re-star leave a single stored category, still Images, not a duplicate.
        assertEquals("[Images]", StorageUtil.getInstance(mActivity).getListString("resourceCategoryName_fav").toString());
    }

    @Test
    @Config(qualifiers = "h1000dp") // the dragged row stays clear of the list's edge, where the list would scroll
    public void aDragReordersAndASwipeRemovesAndBothAreKept() {
        startApp();
        StorageUtil store = StorageUtil.getInstance(mActivity);
        // Index i of the three lists together makes one favourite, so they are given the same
        // length and order.
        store.putListString("resourceTopicName_fav", Arrays.asList("A", "B", "C"));
        store.putListString("resourceCategoryName_fav", Arrays.asList("Images", "Figures", "Images"));
        store.putListString("resourceTopicUrl_fav", Arrays.asList("a.png", "b.png", "c.png"));
        openFavourites();
        assertEquals("[A / Images, B / Figures, C / Images]", rows().toString());

        View first = list().getChildAt(0);
        // A long press, then a move down of one and a half row heights, drops A below B.
        gesture(first, 0, first.getHeight() * 1.5f, true);
        assertEquals("[B / Figures, A / Images, C / Images]", rows().toString());
        // A horizontal move across the list's full width on the third row, with no long press,
        // swipes C out.
        gesture(list().getChildAt(2), list().getWidth(), 0, false);
        assertEquals("[B / Figures, A / Images]", rows().toString());

        // Reopening reads back from storage, so the new order and the removal were saved, the URL
        // list included.
        openFavourites();
        assertEquals("[B / Figures, A / Images]", rows().toString());
        assertEquals("[b.png, a.png]", store.getListString("resourceTopicUrl_fav").toString());
    }

    private void openFavourites() {
        click(mActivity.findViewById(R.id.nav_favorites));
        assertTrue(topFragment() instanceof FavResourcesFragment);
    }

    private RecyclerView list() {
        return onTop(R.id.listview);
    }

    /**
     * Reads the child views the RecyclerView has laid out, in screen order, each as "name /
     * category".
     */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list().getChildCount(); i++) {
            View row = list().getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.mTvFavName)).getText() + " / "
                    + ((TextView) row.findViewById(R.id.mTvFavCategory)).getText());
        }
        return rows;
    }

    private void assertOpened(String title) {
        assertTrue(topFragment() instanceof ResourceImageDetail);
        assertEquals(title, toolbarTitle());
        assertEquals("Larvae pass from mosquito to host and mature in the pulmonary arteries.",
                ((TextView) onTop(R.id.ivDescription)).getText().toString());
    }

    /**
     * A finger put on the row, held for a long press or not, moved by (dx, dy) and lifted.
     */
    private void gesture(View row, float dx, float dy, boolean longPress) {
        RecyclerView list = list();
        // The row's centre in the list's coordinates, since a row's left and top are relative to
        // the list.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Every event shares this down time, so the list treats them as one gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (longPress) {
            // Waiting past the long-press timeout, plus a 100 ms margin, lets the long press begin
            // a drag before any move.
            pass(ViewConfiguration.getLongPressTimeout() + 100);
        }
        // Ten steps of 16 ms, each moving a tenth of the way, e.g. dy of 150 px gives 15 px per
        // step, so the list sees a gradual move rather than a jump.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + dx * i / 10, y + dy * i / 10, 0));
            pass(16);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                x + dx, y + dy, 0));
        // the row's settle animation
        pass(1000);
    }

    /**
     * Advances the main looper's clock by the given time, running the messages and animation
     * frames due within it.
     */
    private static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
