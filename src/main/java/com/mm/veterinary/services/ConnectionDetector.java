/*
 * Reports whether the device is connected by delegating to
 * ProfessionalApplication.isNetworkAvailable. The cast requires the app's application class to be
 * ProfessionalApplication.
 */
package com.mm.veterinary.services;

import android.content.Context;

import com.mm.veterinary.ProfessionalApplication;

/**
 * Tells whether the device has a connection.
 */
public class ConnectionDetector {
    private final Context mContext;

    public ConnectionDetector(Context context) {
        mContext = context;
    }

    public boolean isConnectingToInternet() {
        return ((ProfessionalApplication) mContext.getApplicationContext()).isNetworkAvailable();
    }
}
