package com.mm.veterinary.services;

import com.mm.veterinary.model.VideokeyResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Calls of the app's server.
 */
public interface ApiInterface {

    /**
     * Records the content option (e.g. "Min" for online-only images) chosen on a device.
     */
    @GET
    Call<Boolean> getUserOperationResponse(@Url String path, @Query("product") String product,
                                           @Query("language") String language, @Query("app") String app,
                                           @Query("deviceId") String deviceId, @Query("option") String option,
                                           @Query("platform") String platform);

    /**
     * The account id and policy key of the video catalog.
     */
    @GET
    Call<VideokeyResponse> getvideoKeyResponse(@Url String path);
}
