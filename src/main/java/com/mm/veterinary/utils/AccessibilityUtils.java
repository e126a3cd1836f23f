package com.mm.veterinary.utils;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import com.mm.veterinary.R;

/**
 * What screen readers announce for titles, list headers and first rows.
 */
public class AccessibilityUtils {

    /**
     * Announces a title as a header.
     */
    public static void setAccessibilityForTextView(TextView textView) {
        textView.setContentDescription(textView.getText() + textView.getContext().getString(R.string.header));
    }

    /**
     * Moves the screen reader's focus to the view.
     */
    public static void performAccessibility(View view) {
        view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }

    public static void setAccessibilityExpandOrCollapse(TextView textView, String title, boolean expanded) {
        textView.setContentDescription(title + (expanded ? ", expanded" : ", collapsed"));
    }
}
