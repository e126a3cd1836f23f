package com.mm.veterinary.ui.helper;

/**
 * A list whose rows can be dragged to another place and swiped away.
 */
public interface ItemTouchHelperAdapter {
    /**
     * @return whether the row was moved
     */
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
