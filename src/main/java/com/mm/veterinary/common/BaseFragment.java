package com.mm.veterinary.common;

import android.app.Activity;
import android.app.Fragment;
import android.util.Log;
import android.widget.TextView;

import com.mm.veterinary.R;
import com.mm.veterinary.utils.AccessibilityUtils;

/**
 * Base of the screens: adds a child screen on top of the current one.
 */
public class BaseFragment extends Fragment {
    private TextView mToolbarTitle;
    private String mParentTitle;

    public void addFragment(Fragment fragment, String tag, String backStackName) {
        getFragmentManager().beginTransaction().add(R.id.container_fragment, fragment, tag)
                .addToBackStack(backStackName).commit();
    }

    /**
     * Keeps the toolbar title of the screen underneath (call in onAttach); restoreParentTitle
     * puts it back (in onDetach), since that screen is not resumed when this one closes.
     */
    protected void keepParentTitle(Activity activity) {
        mToolbarTitle = (TextView) activity.findViewById(R.id.toolbartext);
        mParentTitle = mToolbarTitle != null ? mToolbarTitle.getText().toString() : null;
    }

    protected void restoreParentTitle() {
        showTitle(mParentTitle);
    }

    protected void showTitle(CharSequence title) {
        try {
            mToolbarTitle.setText(title);
            AccessibilityUtils.setAccessibilityForTextView(mToolbarTitle);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }
}
