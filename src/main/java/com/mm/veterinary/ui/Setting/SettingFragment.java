/*
 * Settings screen that switches the app between dark and light themes, and switches images between
 * stored on the device and shown online. onCreateView inflates the layout, reads stored flags
 * through StorageUtil to set label colors and icons, and then attaches the listeners. The dark
 * mode switch stores its flag, sets the AppCompat night mode and recreates the activity. The
 * download row opens a confirmation dialog whose text and proceed action depend on the stored
 * "ImageDefault" value. onAttach sets the title of the host's toolbar, and onDetach restores it
 * from the stored "Home" value.
 */
package com.mm.veterinary.ui.Setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;

import com.mm.veterinary.ProfessionalApplication;
import com.mm.veterinary.R;
import com.mm.veterinary.analytics.AnalyticsUtils;
import com.mm.veterinary.common.BaseFragment;
import com.mm.veterinary.constants.Constants;
import com.mm.veterinary.services.ConnectionDetector;
import com.mm.veterinary.services.RetrofitRestClient;
import com.mm.veterinary.ui.DownloadActivity;
import com.mm.veterinary.ui.about.AboutHomeFragment;
import com.mm.veterinary.utils.AccessibilityUtils;
import com.mm.veterinary.utils.FileUtils;
import com.mm.veterinary.utils.StorageUtil;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Root of the inflated layout. initialize() finds every child view through it, so it must be
     * set before that call.
     */
    private View mRootView;
    private RelativeLayout downloadimages;
    /**
     * Title view of the host activity's toolbar, not of this layout. onAttach and initialize both
     * set it, and onDetach rewrites it.
     */
    private TextView textView;
    private ImageView downloadimage_image,darkmode_image;
    private TextView downloadimage_text,darkmode_text;
    StorageUtil mStore;
    /**
     * Toolbar text saved in onAttach before it is replaced with the settings title. onDetach uses
     * it to choose the fallback title.
     */
    private String parentTitle = "";
    private LinearLayout mErrorPage;
    /**
     * Local copies of the stored "Images Downloaded." and "dark_mode_enabled" flags. They are read
     * again from storage before most uses, because the switch and the dialog change the stored
     * values.
     */
    private boolean isDownloaded, isDark;
    private ActionMode mActionMode;
    ImageView ivBmPrevious;
    ImageView mIvLcAbout;
    /**
     * Starts empty. The about branch of onClick sets it to "AboutHomeFragment", and the last
     * branch of onClick reads it.
     */
    private String nextFragment = "";
    private Bundle bundle = null;
    private ProfessionalApplication application;
    private SwitchCompat darkmode_switch;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_setting, container, false);
        initialize();
        initialCheck();
        clickListener();
        return mRootView;
    }

    /**
     * Finds the views and sets the host toolbar title. Its spoken description is the settings text
     * followed by the header text. Labels get white text in dark mode and the bar color otherwise,
     * and initialCheck then refines both colors.
     */
    public void initialize() {
        downloadimage_image = mRootView.findViewById(R.id.setting_downlaoad_image);
        downloadimages = mRootView.findViewById(R.id.set_image_download);
        downloadimage_text = mRootView.findViewById(R.id.setting_downlaoad_text);
        darkmode_image = mRootView.findViewById(R.id.setting_darkbutton);
        darkmode_text = mRootView.findViewById(R.id.setting_dm_T);
        darkmode_switch = mRootView.findViewById(R.id.switch_darkmode_setting);

        // Needs an attached activity, which onCreateView provides.
        textView = getActivity().findViewById(R.id.toolbartext);
        textView.setText(R.string.settings);
        textView.setContentDescription(getString(R.string.settings) + getString(R.string.header));

        // Gets the shared StorageUtil through the application context, so the instance does not
        // hold this activity.
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        application = (ProfessionalApplication) getActivity().getApplication();

        mErrorPage = mRootView.findViewById(R.id.mErrorPage);

        // The back and about icons call this fragment's onClick, which chooses an action by view
        // id.
        ivBmPrevious = (ImageView) mRootView.findViewById(R.id.mIvBmbPrevious);
        ivBmPrevious.setOnClickListener(this);

        mIvLcAbout = (ImageView) mRootView.findViewById(R.id.mIvLcAbout);
        mIvLcAbout.setOnClickListener(this);

        // Reads the same "dark_mode_enabled" key that the switch writes.
        if (StorageUtil.getInstance(getActivity()).getBoolean("dark_mode_enabled")) {
            downloadimage_text.setTextColor(getResources().getColor(R.color.white));
            darkmode_text.setTextColor(getResources().getColor(R.color.white));

        }else{
            downloadimage_text.setTextColor(getResources().getColor(R.color.bottomBarColor));
            darkmode_text.setTextColor(getResources().getColor(R.color.bottomBarColor));

        }



    }

    /**
     * Picks the starting look from storage. The download label and icon are highlighted when
     * images were downloaded. Otherwise the icon is inactive and the text is white in dark mode or
     * the bar color in light mode. The dark mode controls are set separately: sun icon and a
     * checked switch when dark, moon icon and an unchecked switch when light.
     */
    public void initialCheck() {
        isDownloaded = StorageUtil.getInstance(getActivity()).getBoolean("Images Downloaded.");
        isDark = StorageUtil.getInstance(getActivity()).getBoolean("dark_mode_enabled");
        if (isDownloaded) {
            downloadimage_text.setTextColor(getResources().getColor(R.color.selected_color));
            downloadimage_image.setImageResource(R.drawable.downloadimage_click);
        } else {
            if (isDark) {
                downloadimage_text.setTextColor(getResources().getColor(R.color.white));
            } else {
                downloadimage_text.setTextColor(getResources().getColor(R.color.bottomBarColor));
            }

            downloadimage_image.setImageResource(R.drawable.downloadimage_inactive);

        }
        if (isDark) {
            darkmode_text.setTextColor(getResources().getColor(R.color.selected_color));
            darkmode_image.setImageResource(R.drawable.sun_orange_darkmode);
            // The listener is not attached yet, so this only changes how the switch looks.
            darkmode_switch.setChecked(true);
        } else {
            darkmode_image.setImageResource(R.drawable.moon_new);
            darkmode_text.setTextColor(getResources().getColor(R.color.bottomBarColor));
            darkmode_switch.setChecked(false);



        }

    }
    /**
     * A click on the download row highlights it at once, clears "UnZipstarted" and opens the
     * dialog. "ImagesOnline" gets the image_on_device_info_txt message. "ImagesOnDevice",
     * "ImagesFigureOnly" or an empty value gets the image_online_Info_txt message.
     */
    public void clickListener() {
        downloadimages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadimage_text.setTextColor(getResources().getColor(R.color.selected_color));
                downloadimage_image.setImageResource(R.drawable.downloadimage_click);
                // Cleared on every click, whichever dialog button the user later picks.
                mStore.setBoolean("UnZipstarted", false);
                // The comparison ignores case, so a stored "imagesonline" also takes this branch.
                if (mStore != null && mStore.getString("ImageDefault").equalsIgnoreCase("ImagesOnline")) {
                    openContentSettingsDialog(getString(R.string.image_on_device_info_txt));
                } else if (mStore != null && mStore.getString("ImageDefault").equalsIgnoreCase("ImagesOnDevice") || mStore.getString("ImageDefault").equalsIgnoreCase("ImagesFigureOnly")) {
                    openContentSettingsDialog(getString(R.string.image_online_Info_txt));
                } else if (mStore != null && mStore.getString("ImageDefault").equalsIgnoreCase("")) {
                    openContentSettingsDialog(getString(R.string.image_online_Info_txt));
                }
            }
        });
        // Both branches store the flag, update the icon and text color, set the night mode for the
        // whole process, mark Constants.isAppLoaded, and recreate the activity so the new theme
        // applies.
        darkmode_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked){
                    StorageUtil.getInstance(getActivity()).setBoolean("dark_mode_enabled", true);
                    darkmode_image.setImageResource(R.drawable.sun_orange_darkmode);
                    darkmode_text.setTextColor(getResources().getColor(R.color.selected_color));
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    Constants.isAppLoaded = true;
                    // After recreate, the stored flag is the source of truth for the theme.
                    getActivity().recreate();

                }else {
                    StorageUtil.getInstance(getActivity()).setBoolean("dark_mode_enabled", false);
                    darkmode_image.setImageResource(R.drawable.moon_new);
                    darkmode_text.setTextColor(getResources().getColor(R.color.bottomBarColor));
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    Constants.isAppLoaded = true;
                    getActivity().recreate();

                }

            }
        });
    }

    /**
     * The dialog cannot be cancelled by tapping outside or pressing back, so the user must pick
     * cancel or proceed. Both buttons dismiss it.
     */
    private void openContentSettingsDialog(final String strMessage) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setCancelable(false).setMessage(strMessage).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel reads the stored flags again and undoes the highlight set by the row
                // click, giving the same look as initialCheck.
                isDownloaded = StorageUtil.getInstance(getActivity()).getBoolean("Images Downloaded.");
                isDark = StorageUtil.getInstance(getActivity()).getBoolean("dark_mode_enabled");
                Log.i("Settings", "On Click cancel  Download Images");
                if (isDownloaded) {
                    downloadimage_text.setTextColor(getResources().getColor(R.color.selected_color));
                    downloadimage_image.setImageResource(R.drawable.downloadimage_click);
                } else {
                    downloadimage_image.setImageResource(R.drawable.downloadimage_inactive);
                    if (isDark) {
                        downloadimage_text.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        downloadimage_text.setTextColor(getResources().getColor(R.color.bottomBarColor));
                    }

                }
                dialog.dismiss();
            }
        }).setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Proceed checks the stored mode at the moment of the click. From "ImagesOnline"
                // it needs a connection and starts the download screen. From on-device,
                // figure-only or an empty value it goes back to online images through
                // getUserOperationMethod.
                if (mStore.getString("ImageDefault").equalsIgnoreCase("ImagesOnline")) {
                    ConnectionDetector cd = new ConnectionDetector(getActivity());
                    Boolean isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {
                        mStore.setBoolean("ContentSettings", true);
                        // The mode and content flags are written before DownloadActivity starts
                        // and this activity finishes.
                        mStore.setString("ImageDefault","ImagesFigureOnly");
                        Intent intent = new Intent(getActivity(), DownloadActivity.class);
                        startActivity(intent);
                        // finish() ends the host activity, but the lines after it in this callback
                        // still run and still write to the views and to storage.
                        getActivity().finish();
                        AnalyticsUtils.getInstance().postEvents(getActivity(), "Full_Content", "", "", "");
                        downloadimage_image.setImageResource(R.drawable.downloadimage_inactive);

                        if (isDark) {
                            downloadimage_text.setTextColor(getResources().getColor(R.color.white));
                        } else {
                            downloadimage_text.setTextColor(getResources().getColor(R.color.bottomBarColor));
                        }
                        // Stored as true as soon as the download screen is launched.
                        StorageUtil.getInstance(getActivity()).setBoolean("Images Downloaded.", true);
                    } else {
                        // With no connection nothing is stored, so the mode stays "ImagesOnline".
                        Toast.makeText(getActivity(), getString(R.string.turnOnInternet), Toast.LENGTH_SHORT).show();
                    }
                } else if (mStore.getString("ImageDefault").equalsIgnoreCase("ImagesOnDevice") || mStore.getString("ImageDefault").equalsIgnoreCase("ImagesFigureOnly")) {
                    AnalyticsUtils.getInstance().postEvents(getActivity(), "Minimum_Content", "", "", "");
                    getUserOperationMethod();

                } else if (mStore != null && mStore.getString("ImageDefault").equalsIgnoreCase("")) {
                    getUserOperationMethod();
                }
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Switches the device to online images. When the network is available, it reports the "Min"
     * option and the device's ANDROID_ID to the remote service, and does the local switch in the
     * response callback. Offline, it does the local switch at once without reporting. The local
     * switch deletes the downloaded images folder, stores "ImagesOnline" and the app detail text,
     * rebuilds the app detail file, and clears "ContentSettings" and "Images Downloaded.".
     */
    @SuppressLint("HardwareIds")
    void getUserOperationMethod() {
        if (application.isNetworkAvailable()) {
            // The SuppressLint annotation on this method silences the lint warning about reading
            // ANDROID_ID.
            String androidID = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
            RetrofitRestClient client = new RetrofitRestClient();
            Call<Boolean> call = client.urlInfoRetrofit("https://api.vetmanual.example/").
                    getUserOperationResponse("vet-manuals/v1/setuseroption", "professional", "en-US", "MMVet", androidID, "Min", "Android");
            // enqueue runs the call in the background. The callbacks arrive after this method has
            // returned, possibly after the user has left the screen.
            call.enqueue(new Callback<Boolean>() {
                public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                    // Runs for every HTTP response Retrofit delivers, whatever its status or body.
                    try {
                        File destDirectory = new File(ProfessionalApplication.getFilesDirectory(), "MMVetProfessionalVersion");
                        // When the versioned content folder is missing, the back stack is popped
                        // but the steps below still run. Deleting a path that does not exist does
                        // nothing.
                        if (!destDirectory.exists()) {
                            getFragmentManager().popBackStack();
                        }
                        // Builds <files
                        // dir>/MMVetProfessionalVersion/~/media/manual/veterinary/images. Only
                        // that images folder and what it contains are deleted.
                        File assetsDirectoryPath = new File(destDirectory.getAbsolutePath(), "~");
                        File mediaDirectoryPath = new File(assetsDirectoryPath.getAbsolutePath(), "media");
                        File manualDirectoryPath = new File(mediaDirectoryPath.getAbsolutePath(), "manual");
                        File veterinaryDirectoryPath = new File(manualDirectoryPath.getAbsolutePath(), "veterinary");
                        File imagesDirectoryPath = new File(veterinaryDirectoryPath.getAbsolutePath(), "images");
                        deleteRecursive(imagesDirectoryPath);
                        // Stored after the deletion, so a failure while deleting does not block
                        // the mode change. deleteRecursive does not throw for files it cannot
                        // remove.
                        mStore.setString("ImageDefault", "ImagesOnline");

                        // The stored value includes the double quotes, so it is five characters
                        // long: quote, M, i, n, quote.
                        mStore.setString("appDetailText", "\"Min\"");
                        // The application stands in for the activity, which is gone once the user
                        // has left this screen.
                        FileUtils.appDetailjsFileCreation(application);

                        mStore.setBoolean("ContentSettings", false);
                        Toast.makeText(application, application.getString(R.string.images_online_status_text), Toast.LENGTH_SHORT).show();

                        downloadimage_image.setImageResource(R.drawable.downloadimage_inactive);
                        isDark = StorageUtil.getInstance(application).getBoolean("dark_mode_enabled");

                        if (isDark) {
                            downloadimage_text.setTextColor(application.getResources().getColor(R.color.white));
                        } else {
                            downloadimage_text.setTextColor(application.getResources().getColor(R.color.bottomBarColor));
                        }
                        StorageUtil.getInstance(application).setBoolean("Images Downloaded.", false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                public void onFailure(Call<Boolean> call, Throwable t) {
                    // On a network failure nothing changes locally, so the mode stays as it was.
                    Toast.makeText(application, "We could not process your request now.\n Please try again later", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // Offline path. It does the same folder deletion and storage updates as the response
            // path, at once and with the activity as context. It does not contact the service or
            // reset the download icon.
            try {
                File destDirectory = new File(ProfessionalApplication.getFilesDirectory(), "MMVetProfessionalVersion");
                if (!destDirectory.exists()) {
                    getFragmentManager().popBackStack();
                }
                File assetsDirectoryPath = new File(destDirectory.getAbsolutePath(), "~");
                File mediaDirectoryPath = new File(assetsDirectoryPath.getAbsolutePath(), "media");
                File manualDirectoryPath = new File(mediaDirectoryPath.getAbsolutePath(), "manual");
                File veterinaryDirectoryPath = new File(manualDirectoryPath.getAbsolutePath(), "veterinary");
                File imagesDirectoryPath = new File(veterinaryDirectoryPath.getAbsolutePath(), "images");
                deleteRecursive(imagesDirectoryPath);
                mStore.setString("ImageDefault", "ImagesOnline");

                mStore.setString("appDetailText", "\"Min\"");
                // Here the activity is still attached, because this runs straight from the dialog
                // click.
                FileUtils.appDetailjsFileCreation(getActivity());

                mStore.setBoolean("ContentSettings", false);
                Toast.makeText(getActivity(), getString(R.string.images_online_status_text), Toast.LENGTH_SHORT).show();

                StorageUtil.getInstance(getActivity()).setBoolean("Images Downloaded.", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Deletes depth first, children before their parent, because File.delete() removes only empty
     * directories. A null argument is ignored. If listFiles() returns null, for example on an I/O
     * error, the children are skipped and only the parent delete is tried.
     */
    void deleteRecursive(File fileOrDirectory) {//delete download images
        if (fileOrDirectory != null) {
            if (fileOrDirectory.isDirectory() && fileOrDirectory.listFiles() != null) {
                for (File child : fileOrDirectory.listFiles())
                    deleteRecursive(child);
            }
            // The boolean result is ignored, so a file that cannot be deleted stays in place
            // without an error.
            fileOrDirectory.delete();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity != null) {
            try {
                textView = activity.findViewById(R.id.toolbartext);
                parentTitle = textView.getText().toString();
                textView.setText(R.string.settings);
                textView.setContentDescription(getString(R.string.settings) + getString(R.string.header));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Reads parentTitle, which onAttach saved from the host toolbar.
            if (!parentTitle.equalsIgnoreCase("") && !parentTitle.equalsIgnoreCase(getString(R.string.about_the_merck_manuals))) {

                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    textView.setText(R.string.videos);

                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    textView.setText(R.string.resources);

                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    textView.setText(R.string.news);

                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    textView.setText(R.string.favourites);

                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    textView.setText(R.string.clinical_calculators);

                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    textView.setText(R.string.medical_topics);

                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    textView.setText(R.string.about_the_merck_manuals);

                } else if (mStore.getString("Home").equalsIgnoreCase("Settings")) {
                    textView.setText(R.string.settings);

                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    textView.setText(R.string.faq);

                } else if (mStore.getString("Home").equalsIgnoreCase("AppsList")) {
                    textView.setText(R.string.other_languages);

                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    textView.setText(R.string.sync_now);

                } else {
                    textView.setText(parentTitle);
                }
            } else {
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    textView.setText(R.string.videos);

                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    textView.setText(R.string.resources);

                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    textView.setText(R.string.news);

                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    textView.setText(R.string.favourites);

                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    textView.setText(R.string.clinical_calculators);

                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    textView.setText(R.string.medical_topics);

                } else if (mStore.getString("Home").equalsIgnoreCase("Settings")) {
                    textView.setText(R.string.settings);

                } else if (mStore.getString("Home").equalsIgnoreCase("AppsList")) {
                    textView.setText(R.string.other_languages);

                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    textView.setText(R.string.about_the_merck_manuals);

                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    textView.setText(R.string.faq);

                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    textView.setText(R.string.sync_now);

                } else {
                    textView.setText(getString(R.string.resources));
                }
            }
            // Passes the changed title view to AccessibilityUtils once its text is final.
            AccessibilityUtils.setAccessibilityForTextView(textView);
        } catch (Exception e) {
            // Any exception is printed, and the title keeps whatever text it had.
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button1) {
            ProfessionalApplication.openWifiSettings(getActivity());

        } else if (id == R.id.button2) {
            mErrorPage.setVisibility(View.GONE);

        } else if (id == R.id.mIvLcAbout) {
            // The bundle holds nextFragment's value from before the assignment below: "" on the
            // first click, "AboutHomeFragment" after that. The about fragment is added on top with
            // the back stack entry "SettingFragment", so back returns to this screen.
            Bundle bundle = new Bundle();
            bundle.putString("nextFragment", nextFragment);
            nextFragment = "AboutHomeFragment";
            this.bundle = null;
            AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
            aboutHomeFragment.setArguments(bundle);
            getActivity().getFragmentManager().beginTransaction().addToBackStack("SettingFragment").add(R.id.container_fragment, aboutHomeFragment).commit();

        } else if (id == R.id.mIvBmbPrevious) {

            // Ends an action mode if one is set, then hands off to the activity's back handling.
            if (mActionMode != null) {
                mActionMode.finish();
            }
            getActivity().onBackPressed();

        } else if (nextFragment.equals("AboutHomeFragment")) {
            Bundle bundle = new Bundle();
            bundle.putString("nextFragment", nextFragment);
            AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
            aboutHomeFragment.setArguments(bundle);
            getActivity().getFragmentManager().beginTransaction().addToBackStack("SettingFragment").add(R.id.container_fragment, aboutHomeFragment).commit();
        }
    }


}
