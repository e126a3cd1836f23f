package com.mm.veterinary.common;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.mm.veterinary.ProfessionalApplication;
import com.mm.veterinary.R;
import com.mm.veterinary.ui.about.AboutHomeFragment;

import java.io.File;

/**
 * One web page screen: loads the "commonUrl" argument (a plain path is loaded as a file) under the
 * toolbar title "parent". Screens that show a fixed page override getPageUrl and getPageTitle.
 * The bottom bar goes back (Previous) or opens About.
 */
public class CommonWebView extends BaseFragment implements View.OnClickListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_webview, container, false);
        view.findViewById(R.id.mIvBmbPrevious).setOnClickListener(this);
        view.findViewById(R.id.mIvLcAbout).setOnClickListener(this);
        WebView webView = (WebView) view.findViewById(R.id.mCommonWebView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        // Dark is forced only for pages opened with "DarkEnable" while the app is in night mode.
        if (getArguments() != null && getArguments().getBoolean("DarkEnable")
                && WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)
                && (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            WebSettingsCompat.setForceDark(settings, WebSettingsCompat.FORCE_DARK_ON);
        }
        // Links open inside this screen rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getPageUrl();
        webView.loadUrl(url.contains("://") ? url : "file://" + url);
        return view;
    }

    /**
     * The page to show: a URL, or a path of a local file.
     */
    protected String getPageUrl() {
        return getArguments().getString("commonUrl");
    }

    protected String getPageTitle() {
        return getArguments().getString("parent");
    }

    /**
     * Path of a file in the shipped content folder.
     */
    protected static String contentPath(String name) {
        File dir = new File(ProfessionalApplication.getFilesDirectory(), "MMVetProfessionalVersion");
        return new File(dir, name).getAbsolutePath();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        keepParentTitle(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        showTitle(getPageTitle());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        restoreParentTitle();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.mIvLcAbout) {
            Bundle bundle = new Bundle();
            bundle.putString("nextFragment", "");
            AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
            aboutHomeFragment.setArguments(bundle);
            addFragment(aboutHomeFragment, "AboutHomeFragment", "homeFragment1");
        } else {
            getActivity().onBackPressed();
        }
    }
}
