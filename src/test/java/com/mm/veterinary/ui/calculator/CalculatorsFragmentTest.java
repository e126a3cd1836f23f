/*
 * Robolectric tests that drive the running app to the calculator list, from the bottom bar or from
 * the Resources screen, and check the list rows, the page a tap loads and the toolbar titles along
 * the way. A tapped calculator opens a CalculatorWebViewFragment, which assertPage checks through
 * the URL its WebView last loaded. Each test then uses Previous and Next to check what is
 * reopened, so the order of taps matters: Next acts on what was opened last.
 */
package com.mm.veterinary.ui.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.mm.veterinary.AppTestCase;
import com.mm.veterinary.R;
import com.mm.veterinary.ui.about.AboutHomeFragment;
import com.mm.veterinary.ui.resources.ResourceFragment;

import org.junit.Test;

import java.io.File;

/**
 * Clinical calculators, from the bottom bar and from Resources: the list of calculators.json, and
 * a calculator's page of the content folder.
 */
public class CalculatorsFragmentTest extends AppTestCase {
    /**
     * Expected rows when grouped by section; Fluid Deficit carries two sections and is listed
     * under each of them.
     */
    private static final String BY_SECTION = "{Critical Care=[Fluid Deficit], Oncology=[Body Surface Area], "
            + "Pharmacology=[Drug Dose by Body Weight, Fluid Deficit]}";

    private ExpandableListView openFromBottomBar() {
        startApp();
        click(mActivity.findViewById(R.id.nav_calculator));
        assertEquals("Clinical calculators", toolbarTitle());
        return onTop(R.id.calculators_list);
    }

    private void assertPage(String file, String title) {
        assertTrue(topFragment() instanceof CalculatorWebViewFragment);
        WebView page = onTop(R.id.mCommonWebView);
        File content = new File(mActivity.getFilesDir(), "MMVetProfessionalVersion");
        assertEquals("file://" + new File(content, file).getAbsolutePath(), shadowOf(page).getLastLoadedUrl());
        assertEquals(title, toolbarTitle());
    }

    @Test
    public void bottomBarListsCalculatorsBySectionAndATapOpensItsPageWhichNextReopens() {
        ExpandableListView list = openFromBottomBar();
        assertEquals(BY_SECTION, listRows(list).toString());
        tapRow(list, "Pharmacology", "Drug Dose by Body Weight");
        assertPage("calculators/dose.html", "Drug Dose by Body Weight");

        // Previous returns to the list; Next then reopens the calculator tapped last.
        click(onTop(R.id.mIvBmbPrevious));
        assertEquals("Clinical calculators", toolbarTitle());
        click(onTop(R.id.mIvBmbNext));
        assertPage("calculators/dose.html", "Drug Dose by Body Weight");
    }

    @Test
    public void resourcesOpensCalculatorsWhichListByWholeTagByName() throws Exception {
        startApp();
        // in no group (by name)
        addToJson("calculators.json", "{\"title\": \"Untagged\", \"fileName\": \"calculators/bsa.html\"}");
        // The Resources link opens the same list, and the Untagged entry added above appears in no
        // section group.
        click(mActivity.findViewById(R.id.mTvFrCalculator));
        assertEquals("Clinical calculators", toolbarTitle());
        ExpandableListView list = onTop(R.id.calculators_list);
        assertEquals(BY_SECTION, listRows(list).toString());

        // Index 1 groups by whole tag, so Fluid Deficit's two-section tag becomes a group of its
        // own and the item leaves its single-section groups.
        Spinner spinner = onTop(R.id.tvTitle);
        spinner.setSelection(1);
        idle();
        assertEquals("{Critical Care|Pharmacology=[Fluid Deficit], Oncology=[Body Surface Area], "
                + "Pharmacology=[Drug Dose by Body Weight]}", listRows(list).toString());
        tapRow(list, "Critical Care|Pharmacology", "Fluid Deficit");
        assertPage("calculators/fluids.html", "Fluid Deficit");

        // Two Previous taps unwind page, then list, ending on the Resources screen the list was
        // opened from.
        click(onTop(R.id.mIvBmbPrevious));
        click(onTop(R.id.mIvBmbPrevious));
        assertTrue(topFragment() instanceof ResourceFragment);
        assertEquals("Resources", toolbarTitle());
    }

    @Test
    public void aboutIconOpensAboutAndNextThenReopensAboutNotTheCalculator() {
        ExpandableListView list = openFromBottomBar();
        tapRow(list, "Oncology", "Body Surface Area");
        click(onTop(R.id.mIvBmbPrevious));

        // After opening About, Next reopens About rather than Body Surface Area, so Next follows
        // the last screen opened, not the last calculator.
        click(onTop(R.id.mIvLcAbout));
        assertTrue(topFragment() instanceof AboutHomeFragment);
        assertEquals("About", toolbarTitle());
        click(onTop(R.id.mIvBmbPrevious));
        assertEquals("Clinical calculators", toolbarTitle());
        click(onTop(R.id.mIvBmbNext));
        assertTrue(topFragment() instanceof AboutHomeFragment);
    }
}
