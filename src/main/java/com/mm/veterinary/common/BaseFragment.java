package com.mm.veterinary.common;

import android.app.Fragment;

import com.mm.veterinary.R;

/**
 * Base of the screens: adds a child screen on top of the current one.
 */
public class BaseFragment extends Fragment {

    public void addFragment(Fragment fragment, String tag, String backStackName) {
        getFragmentManager().beginTransaction().add(R.id.container_fragment, fragment, tag)
                .addToBackStack(backStackName).commit();
    }
}
