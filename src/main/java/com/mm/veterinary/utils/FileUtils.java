package com.mm.veterinary.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.mm.veterinary.ProfessionalApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Files of the content folder that the pages' scripts read.
 */
public class FileUtils {

    /**
     * Writes customscript/appdetail.js with the stored appDetailText, which tells the pages
     * which content option is in force.
     */
    public static void appDetailjsFileCreation(Context context) {
        File folder = new File(new File(ProfessionalApplication.getFilesDirectory(), "MMVetProfessionalVersion"), "customscript");
        folder.mkdirs();
        try (Writer writer = new FileWriter(new File(folder, "appdetail.js"))) {
            writer.write("var appDetail = " + StorageUtil.getInstance(context).getString("appDetailText"));
        } catch (IOException e) {
            Log.w("EXCEPTION", e);
        }
    }

    public static void openWifiSettings(Activity activity) {
        ProfessionalApplication.openWifiSettings(activity);
    }
}
