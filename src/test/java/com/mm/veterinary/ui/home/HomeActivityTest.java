/*
 * Robolectric test that starts the app, checks that Resources is shown first, then taps each
 * bottom-bar item in turn and checks the fragment on top, its toolbar title, the Home value kept
 * by StorageUtil and an empty back stack. After each check save() draws the whole window into a
 * bitmap and writes it as a PNG; native graphics mode makes that drawing produce real pixels.
 */
package com.mm.veterinary.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.mm.veterinary.AppTestCase;
import com.mm.veterinary.R;
import com.mm.veterinary.ui.Setting.SettingFragment;
import com.mm.veterinary.ui.about.AboutHomeFragment;
import com.mm.veterinary.ui.calculator.CalculatorsFragment;
import com.mm.veterinary.ui.favorites.FavResourcesFragment;
import com.mm.veterinary.ui.resources.ResourceFragment;
import com.mm.veterinary.ui.video.VideoFragment;
import com.mm.veterinary.utils.StorageUtil;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The start: HomeActivity shows Resources, and each bottom-bar item opens its section. Each
 * screen is saved as a PNG under target/screens/ (the README's start command runs this test).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeActivityTest extends AppTestCase {

    @Test
    public void startShowsResourcesAndEachBottomBarItemOpensItsSection() throws IOException {
        startApp();
        assertTrue(topFragment() instanceof ResourceFragment);
        assertEquals("Resources", toolbarTitle());
        // Starting the app must already have placed the content folder; images.json is checked as
        // a sample of it.
        assertTrue(new File(new File(mActivity.getFilesDir(), "MMVetProfessionalVersion"), "Json/images.json").exists());
        save("resources");

        // Each row: bottom-bar item id, fragment class expected on top, title string resource, and
        // the value expected under the Home key; the last row taps Resources again so it is
        // checked too.
        Object[][] sections = {
                {R.id.nav_videos, VideoFragment.class, R.string.videos, "Videos"},
                {R.id.nav_favorites, FavResourcesFragment.class, R.string.favourites, "Favorites"},
                {R.id.nav_calculator, CalculatorsFragment.class, R.string.clinical_calculators, "Calculator"},
                {R.id.nav_settings, SettingFragment.class, R.string.settings, "Settings"},
                {R.id.nav_about, AboutHomeFragment.class, R.string.about_the_merck_manuals, "About"},
                {R.id.nav_resources, ResourceFragment.class, R.string.resources, "Resources"},
        };
        for (Object[] section : sections) {
            click(mActivity.findViewById((Integer) section[0]));
            assertEquals(section[1], topFragment().getClass());
            assertEquals(mActivity.getString((Integer) section[2]), toolbarTitle());
            // The stored Home value names the section just chosen, e.g. Calculator for the
            // calculator item.
            assertEquals(section[3], StorageUtil.getInstance(mActivity).getString("Home"));
            // a section replaces whatever was opened before it
            assertEquals(0, mActivity.getFragmentManager().getBackStackEntryCount());
            // The Home value in lower case names the screenshot, e.g. favorites.png.
            save(((String) section[3]).toLowerCase());
        }
    }

    /**
     * Draws the decor view at its laid-out size, so the window must have been laid out first; the
     * folder is made if absent, and a file of the same name is overwritten.
     */
    private void save(String name) throws IOException {
        View root = mActivity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
