package com.mm.veterinary.ui.home;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.mm.veterinary.R;
import com.mm.veterinary.constants.Constants;
import com.mm.veterinary.ui.Setting.SettingFragment;
import com.mm.veterinary.ui.about.AboutHomeFragment;
import com.mm.veterinary.ui.calculator.CalculatorsFragment;
import com.mm.veterinary.ui.favorites.FavResourcesFragment;
import com.mm.veterinary.ui.resources.ResourceFragment;
import com.mm.veterinary.ui.video.VideoFragment;
import com.mm.veterinary.utils.StorageUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The start screen: a toolbar, the screen of the chosen section and a bottom bar with one item per
 * section (Resources, Videos, Favorites, Calculator, Settings, About).
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {
    private static int mCountValue;
    private static boolean mAboutStop;
    private StorageUtil mStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mStore = StorageUtil.getInstance(getApplicationContext());
        // The stored night mode is applied once per start; the dark-mode switch applies later
        // changes itself.
        if (!Constants.isAppLoaded) {
            AppCompatDelegate.setDefaultNightMode(mStore.getBoolean("dark_mode_enabled")
                    ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
            Constants.isAppLoaded = true;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        findViewById(R.id.nav_resources).setOnClickListener(this);
        findViewById(R.id.nav_videos).setOnClickListener(this);
        findViewById(R.id.nav_favorites).setOnClickListener(this);
        findViewById(R.id.nav_calculator).setOnClickListener(this);
        findViewById(R.id.nav_settings).setOnClickListener(this);
        findViewById(R.id.nav_about).setOnClickListener(this);
        // After a recreate the fragment manager restores the screens itself.
        if (savedInstanceState == null) {
            openSection("Resources", new ResourceFragment());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.nav_resources) {
            openSection("Resources", new ResourceFragment());
        } else if (id == R.id.nav_videos) {
            openSection("Videos", new VideoFragment());
        } else if (id == R.id.nav_favorites) {
            openSection("Favorites", new FavResourcesFragment());
        } else if (id == R.id.nav_calculator) {
            openSection("Calculator", new CalculatorsFragment());
        } else if (id == R.id.nav_settings) {
            openSection("Settings", new SettingFragment());
        } else if (id == R.id.nav_about) {
            Bundle bundle = new Bundle();
            bundle.putString("nextFragment", "");
            AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
            aboutHomeFragment.setArguments(bundle);
            mStore.setBoolean("AboutClicked", true);
            openSection("About", aboutHomeFragment);
        }
    }

    /**
     * Back, and each screen's Previous button, closes the screen on top; with none open, the app.
     */
    @Override
    public void onBackPressed() {
        if (!getFragmentManager().popBackStackImmediate()) {
            super.onBackPressed();
        }
    }

    /**
     * Shows a section's screen in place of everything opened before.
     */
    private void openSection(String home, Fragment fragment) {
        mStore.setString("Home", home);
        getFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getFragmentManager().beginTransaction().replace(R.id.container_fragment, fragment).commit();
    }

    public static String readFile(String path) throws IOException {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    /**
     * The number of saved favourite resources.
     */
    public static void setCountValue(int countValue) {
        mCountValue = countValue;
    }

    /**
     * Raised when About is left with more than two screens under it.
     */
    public static void setAboutStop(boolean aboutStop) {
        mAboutStop = aboutStop;
    }
}
