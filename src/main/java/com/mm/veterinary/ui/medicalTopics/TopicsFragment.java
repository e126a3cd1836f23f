package com.mm.veterinary.ui.medicalTopics;

import com.mm.veterinary.R;
import com.mm.veterinary.common.CommonWebView;

/**
 * A medical topic page of the content folder, named by argument "topicId", under the title
 * "topicName". The links of the about page give no name: the title is then the medical topics one.
 */
public class TopicsFragment extends CommonWebView {

    @Override
    protected String getPageUrl() {
        return contentPath("professional_folder2/" + getArguments().getString("topicId") + ".html");
    }

    @Override
    protected String getPageTitle() {
        String topicName = getArguments().getString("topicName");
        return topicName != null ? topicName : getString(R.string.medical_topics);
    }
}
