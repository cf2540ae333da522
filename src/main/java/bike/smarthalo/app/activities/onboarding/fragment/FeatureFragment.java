/*
 * Shows one onboarding feature page: a looping video, a feature name in its own colour and a
 * description, chosen by an index passed in the fragment arguments. newInstance stores the index,
 * onCreate reads it back, onCreateView inflates the data-bound layout and fills it through
 * setFeatureVideo, and setUserVisibleHint pauses and hides the video when the pager moves away,
 * then shows and resumes it when the page returns.
 */
package bike.smarthalo.app.activities.onboarding.fragment;

import android.databinding.DataBindingUtil;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bike.smarthalo.app.R;
import bike.smarthalo.app.databinding.FragmentFeatureIntroBinding;

import com.mklimek.frameviedoview.FrameVideoViewListener;

/**
 * A fragment that only takes one argument : An int, the index of the feature page to show.
 */

public class FeatureFragment extends Fragment {

    private FragmentFeatureIntroBinding binding;

    private static final String FEATURE_PAGER_INDEX = "num";
    /**
     * Stays -1 only until onCreate; onCreateView runs after onCreate, so the switch sees the
     * stored index.
     */
    private int mNum = -1;

    /**
     * The index goes into the arguments Bundle because arguments are kept when the system
     * re-creates the fragment, unlike constructor parameters.
     */
    public static FeatureFragment newInstance(int i) {
        FeatureFragment fragment = new FeatureFragment();
        Bundle args = new Bundle();
        args.putInt(FEATURE_PAGER_INDEX, i);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the page falls back to index 1; with arguments but no such key, getInt
        // returns 0.
        mNum = getArguments() != null ? getArguments().getInt(FEATURE_PAGER_INDEX) : 1;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_feature_intro, container, false);
        View view = binding.getRoot();

        // Indexes 0 to 4 each pick a video, two texts and a title colour; any other index skips
        // setFeatureVideo, leaving the layout's defaults and no video set up.
        switch (mNum) {
            case 0: {
                setFeatureVideo(R.raw.nav, R.string.intro_feature_navigation_desc,
                        R.string.intro_feature_navigation, getResources().getColor(R.color.navigationGreen));
                break;
            }
            case 1: {
                setFeatureVideo(R.raw.light, R.string.intro_feature_night_light_desc,
                        R.string.intro_feature_night_light, getResources().getColor(R.color.lightYellow));
                break;
            }
            case 2: {
                setFeatureVideo(R.raw.alarm, R.string.intro_feature_alarm_system_desc,
                        R.string.intro_feature_alarm_system, getResources().getColor(R.color.alarmOrange));
                break;
            }
            case 3: {
                setFeatureVideo(R.raw.fitness, R.string.intro_feature_fitness_desc,
                        R.string.intro_feature_fitness, getResources().getColor(R.color.fitnessPink));
                break;
            }
            case 4: {
                setFeatureVideo(R.raw.assistant, R.string.intro_feature_personal_assistant_desc,
                        R.string.intro_feature_personal_assistant, getResources().getColor(R.color.assistantBlue));
                break;
            }
        }

        // Playback starts here once the player is prepared, with looping on, so no separate play
        // call is made.
        binding.featureVideo.setFrameVideoViewListener(new FrameVideoViewListener() {
            /**
             * Called when media is prepared and start of playing is imminent.
             *
             * @param mediaPlayer
             */
            @Override
            public void mediaPlayerPrepared(MediaPlayer mediaPlayer) {
                // Autoplay loop - once in view, repeat until the user swipes away.
                mediaPlayer.setLooping(true);
                mediaPlayer.start();
            }

            @Override
            public void mediaPlayerPrepareFailed(MediaPlayer mediaPlayer, String s) {
            }
        });
        return view;
    }

    private void setFeatureVideo(int res, int introFeatureDesc, int name, int color) {

        Uri videoUri = Uri.parse("android.resource://" +
                getContext().getPackageName() + "/" + res);

        binding.featureVideo.setup(videoUri, getResources().getColor(R.color.veryWhite));
        binding.introFeatureDesc.setText(introFeatureDesc);
        binding.introFeatureName.setText(name);
        binding.introFeatureName.setTextColor(color);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // isVisible is false before onCreateView and once the view is detached, and the pager can
        // send this hint before the view exists, so the guard keeps binding from being used while
        // it is still null.
        if (isVisible()) {
            if (!isVisibleToUser) {
                // On leaving, playback is paused before the view is hidden; on return the view is
                // made VISIBLE before onResume so playback resumes on a shown view.
                binding.featureVideo.onPause();
                binding.featureVideo.setVisibility(View.GONE);
            } else {
                binding.featureVideo.setVisibility(View.VISIBLE);
                binding.featureVideo.onResume();
            }
        }
    }
}
