package com.mm.veterinary.utils;

import android.content.Context;
import android.util.Log;

import com.mm.veterinary.ProfessionalApplication;
import com.mm.veterinary.model.VideoResponse;
import com.mm.veterinary.model.VideokeyResponse;
import com.mm.veterinary.services.RetrofitRestClient;

import java.io.File;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The video catalog's keys and the downloaded videos.
 */
public class VideoUtils {

    /**
     * True when the account id and policy key are stored. Otherwise asks the video-key API for
     * them, stores them when it answers, and returns false.
     */
    public static boolean getVideoAccId(Context context) {
        final StorageUtil store = StorageUtil.getInstance(context.getApplicationContext());
        if (!store.getString("videoAccId").isEmpty() && !store.getString("videoPolicyKey").isEmpty()) {
            return true;
        }
        new RetrofitRestClient().urlInfoRetrofit("https://api.vetguide.example/").getvideoKeyResponse("vetguide/v1/videokey")
                .enqueue(new Callback<VideokeyResponse>() {
                    @Override
                    public void onResponse(Call<VideokeyResponse> call, Response<VideokeyResponse> response) {
                        VideokeyResponse videokeyResponse = response.body();
                        if (videokeyResponse != null) {
                            store.setString("videoAccId", videokeyResponse.getAccountId());
                            store.setString("videoPolicyKey", videokeyResponse.getPolicyKey());
                        }
                    }

                    @Override
                    public void onFailure(Call<VideokeyResponse> call, Throwable t) {
                        Log.w("EXCEPTION", t);
                    }
                });
        return false;
    }

    /**
     * Marks each video online unless its file is in downloadvideos.
     */
    public static void checkVideoExist(List<VideoResponse> videoResponses) {
        if (videoResponses != null) {
            for (VideoResponse videoResponse : videoResponses) {
                videoResponse.setIsOnline(!getVideoFile(videoResponse.getName()).exists());
            }
        }
    }

    /**
     * "true" when the video of this name is downloaded, else "false".
     */
    public static String checkVideoFileExist(String name) {
        return String.valueOf(getVideoFile(name).exists());
    }

    private static File getVideoFile(String name) {
        return new File(new File(ProfessionalApplication.getFilesDirectory(), "downloadvideos"),
                name.replaceAll("[^\\w\\s]", "") + ".mp4");
    }
}
