// Stand-in for the video-cloud player SDK, which no registry serves: only what this app calls.
package com.brightcove.player.edge;

import android.os.Handler;
import android.os.Looper;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.media.DeliveryType;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.SourceCollection;
import com.brightcove.player.model.Video;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Looks videos up in the video cloud's playback API of one account. The request runs on its own
 * thread and the listener is called on the main thread. The system property {@code mm.server.url},
 * when set, replaces the API's address (runs and tests point it at the stand-in server).
 */
public class Catalog {
    private static final String EDGE_URL = "https://edge.api.brightcove.com/";
    private final String mAccountId;
    private final String mPolicyKey;

    public Catalog(EventEmitter eventEmitter, String accountId, String policyKey) {
        mAccountId = accountId == null ? "" : accountId;
        mPolicyKey = policyKey == null ? "" : policyKey;
    }

    /**
     * GETs {@code playback/v1/accounts/<account>/videos/<id>} with the policy key in the
     * {@code BCOV-Policy} header. A 2xx answer gives {@link VideoListener#onVideo}; any other
     * answer gives {@link VideoListener#onError} with the message of the answer's body, and a
     * failed connection gives it with the exception's message.
     */
    public void findVideoByID(final String videoId, final VideoListener listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error;
                try {
                    String base = System.getProperty("mm.server.url", EDGE_URL);
                    if (!base.endsWith("/")) {
                        base += "/";
                    }
                    URL url = new URL(base + "playback/v1/accounts/" + mAccountId + "/videos/" + videoId);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestProperty("BCOV-Policy", mPolicyKey);
                    int code = connection.getResponseCode();
                    boolean ok = code / 100 == 2;
                    String body = read(ok ? connection.getInputStream() : connection.getErrorStream());
                    connection.disconnect();
                    if (ok) {
                        final Video video = parseVideo(body);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onVideo(video);
                            }
                        });
                        return;
                    }
                    error = errorMessage(body, code + " " + connection.getResponseMessage());
                } catch (IOException | JSONException e) {
                    error = e.getMessage() != null ? e.getMessage() : e.toString();
                }
                final String message = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(message);
                    }
                });
            }
        }).start();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * The playback API's video JSON: name, thumbnail, poster and sources (src, container, size).
     * An "MP4" container is a progressive download; any other is a stream.
     */
    private static Video parseVideo(String body) throws JSONException {
        JSONObject json = new JSONObject(body);
        Map<String, Object> properties = new HashMap<>();
        properties.put("name", json.optString("name"));
        properties.put("thumbnail", json.optString("thumbnail"));
        properties.put("stillImageUri", json.optString("poster"));
        Map<DeliveryType, SourceCollection> collections = new EnumMap<>(DeliveryType.class);
        JSONArray sources = json.optJSONArray("sources");
        for (int i = 0; sources != null && i < sources.length(); i++) {
            JSONObject source = sources.getJSONObject(i);
            DeliveryType type = "MP4".equals(source.optString("container")) ? DeliveryType.MP4 : DeliveryType.HLS;
            Map<String, Object> sourceProperties = new HashMap<>();
            if (source.has("size")) {
                sourceProperties.put("size", source.getInt("size"));
            }
            SourceCollection collection = collections.get(type);
            if (collection == null) {
                collection = new SourceCollection();
                collections.put(type, collection);
            }
            collection.getSources().add(new Source(source.getString("src"), sourceProperties));
        }
        return new Video(collections, properties);
    }

    /**
     * The "message" of an error answer, a JSON object or an array of them; else the body itself,
     * or the status line when the body is empty.
     */
    private static String errorMessage(String body, String statusLine) {
        try {
            Object json = new JSONTokener(body).nextValue();
            if (json instanceof JSONArray && ((JSONArray) json).length() > 0) {
                json = ((JSONArray) json).get(0);
            }
            if (json instanceof JSONObject && ((JSONObject) json).has("message")) {
                return ((JSONObject) json).getString("message");
            }
        } catch (JSONException e) {
            // not JSON: the body is the message
        }
        return body.isEmpty() ? statusLine : body;
    }
}
