/*
 * Plays one audio file with its title and HTML description as soon as the view is created. One
 * MediaPlayer field is created by playAudio and set to null by releasePlayer, and onClick, onPause
 * and onDestroy all branch on it. A Play tap after a release therefore loads the file anew from
 * the start. The Previous icon goes back through the activity, and the About icon adds the about
 * screen over this one.
 */
package com.mm.veterinary.ui.resources;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.veterinary.R;
import com.mm.veterinary.common.BaseFragment;
import com.mm.veterinary.ui.about.AboutHomeFragment;

/**
 * Resource Audio Detail Fragment Class: plays the file of argument "audioPath" with the title
 * "audioName" and the text "description".
 */
public class ResourceAudioDetailFragment extends BaseFragment implements View.OnClickListener {
    private String mAudioDetPath;
    private MediaPlayer mAudioDetPlayer;
    private Button mAudioDetBtnPlay;
    private ImageView mAudioDetIvBmPrevious;
    private ImageView mAudioDetIvLcAbout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_audio_detail, container, false);
        mAudioDetBtnPlay = (Button) rootView.findViewById(R.id.mAudioPlayButton);
        mAudioDetIvBmPrevious = (ImageView) rootView.findViewById(R.id.mIvBmbPrevious);
        mAudioDetIvLcAbout = (ImageView) rootView.findViewById(R.id.mIvLcAbout);
        TextView description = (TextView) rootView.findViewById(R.id.mAudioDescription);
        mAudioDetBtnPlay.setOnClickListener(this);
        mAudioDetIvBmPrevious.setOnClickListener(this);
        mAudioDetIvLcAbout.setOnClickListener(this);

        // playAudio reads this field as its data source, so it must be set before the call below.
        mAudioDetPath = getArguments().getString("audioPath");
        if (getArguments().getString("description") != null) {
            description.setText(Html.fromHtml(getArguments().getString("description")));
        }
        if (getArguments().getString("audioName") != null) {
            showTitle(Html.fromHtml(getArguments().getString("audioName")));
        }
        // Playback starts before the view is returned, so the screen opens already playing.
        playAudio();
        return rootView;
    }

    /**
     * Prepares the audio file and starts it from the beginning.
     */
    private void playAudio() {
        try {
            mAudioDetPlayer = new MediaPlayer();
            mAudioDetPlayer.setDataSource(mAudioDetPath);
            // After the file ends the player is still held. The next tap therefore takes onClick's
            // resume branch, and start() plays again from the beginning.
            mAudioDetPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mAudioDetBtnPlay.setText(R.string.play);
                }
            });
            // prepare is synchronous, so a missing or unreadable file throws here and lands in the
            // catch below.
            mAudioDetPlayer.prepare();
            mAudioDetPlayer.start();
            mAudioDetBtnPlay.setText(R.string.pause);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
            // Releasing on failure leaves the field null. A later Play tap then retries the whole
            // load instead of starting a player that was never prepared.
            releasePlayer();
            Toast.makeText(getActivity(), R.string.fileNotFound, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stops and releases the player; the play button then starts the file anew.
     */
    private void releasePlayer() {
        if (mAudioDetPlayer != null) {
            try {
                // stop is not allowed in every player state, for instance before prepare. The
                // exception is logged so that release still runs.
                mAudioDetPlayer.stop();
            } catch (IllegalStateException e) {
                Log.w("EXCEPTION", e);
            }
            mAudioDetPlayer.release();
            mAudioDetPlayer = null;
        }
        // The text is reset even when there was no player, so the button always reads Play once
        // nothing is loaded.
        mAudioDetBtnPlay.setText(R.string.play);
    }

    @Override
    public void onPause() {
        // Leaving the screen frees the player instead of pausing it. On return, the Play button
        // loads the file again.
        releasePlayer();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // onDestroy can run without onCreateView ever having run. The button is then null, and the
        // setText in releasePlayer would fail.
        if (mAudioDetBtnPlay != null) {
            releasePlayer();
        }
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        keepParentTitle(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        restoreParentTitle();
    }

    @Override
    public void onClick(View v) {
        if (v == mAudioDetBtnPlay) {
            // A null player means it was released, either on pause or after a failed load.
            // playAudio rebuilds it and starts from the beginning.
            if (mAudioDetPlayer == null) {
                playAudio();
            } else if (mAudioDetPlayer.isPlaying()) {
                mAudioDetPlayer.pause();
                mAudioDetBtnPlay.setText(R.string.play);
            } else {
                mAudioDetPlayer.start();
                mAudioDetBtnPlay.setText(R.string.pause);
            }
        } else if (v == mAudioDetIvBmPrevious) {
            // Back is forwarded only when a screen is on the back stack, so this icon pops that
            // screen and never closes the activity.
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getActivity().onBackPressed();
            }
        } else if (v == mAudioDetIvLcAbout) {
            Bundle args = new Bundle();
            // An empty "nextFragment" is the same argument the bottom bar's About item passes.
            args.putString("nextFragment", "");
            AboutHomeFragment fragment = new AboutHomeFragment();
            fragment.setArguments(args);
            addFragment(fragment, "AboutHomeFragment", "homeFragment1");
        }
    }
}
