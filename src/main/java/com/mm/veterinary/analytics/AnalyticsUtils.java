package com.mm.veterinary.analytics;

import android.content.Context;
import android.text.Html;
import android.util.Log;

/**
 * Stand-in for the analytics service, which is not part of this build: events are only logged.
 */
public class AnalyticsUtils {
    private static final AnalyticsUtils mInstance = new AnalyticsUtils();

    public static AnalyticsUtils getInstance() {
        return mInstance;
    }

    public void postEvents(Context context, String event, String title, String type, String value) {
        Log.i("Analytics", event + " title=" + title + " type=" + type + " value=" + value);
    }

    /**
     * The title without HTML markup.
     */
    public String getTitle(String title) {
        return title == null ? "" : Html.fromHtml(title).toString().trim();
    }
}
