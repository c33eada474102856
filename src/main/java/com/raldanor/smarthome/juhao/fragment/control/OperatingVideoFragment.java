/*
 * Plays a demonstration video for one device-add guide: the guide's url is appended to BASE_URL,
 * and its name becomes the top bar title. The guide comes in as a serialized argument read in
 * initData. Playback is set up only after the enter animation ends, and a progress bar tracks
 * buffering.
 */
package com.raldanor.smarthome.juhao.fragment.control;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.base.BaseBackFragment;
import com.raldanor.smarthome.juhao.model.DeviceAddGuide;

import me.yokeyword.fragmentation.anim.DefaultNoAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * 操作演示视频
 */
public class OperatingVideoFragment extends BaseBackFragment {

    public static final String BASE_URL = "http://media.example:8081/Networkvideo/";

    /**
     * Read from the arguments in initData; both getTopBarTitle and onEnterAnimationEnd read its
     * fields.
     */
    private DeviceAddGuide mGuide;

    private VideoView mVideoView;
    private ProgressBar mPb;

    public static OperatingVideoFragment newInstance(DeviceAddGuide guide) {
        Bundle args = new Bundle();
        // This key must match the one read in initData.
        args.putSerializable("device_add_guide", guide);

        OperatingVideoFragment videoFragment = new OperatingVideoFragment();
        videoFragment.setArguments(args);
        return videoFragment;
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            mGuide = (DeviceAddGuide) getArguments().getSerializable("device_add_guide");
        }
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultNoAnimator();
    }

    @Override
    public void initView(View view, Bundle bundle) {
        mVideoView = view.findViewById(R.id.videoView);
        mPb = view.findViewById(R.id.pb);
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        final MediaController mc = new MediaController(_mActivity);
        // The full address is BASE_URL followed directly by the guide's relative url; no separator
        // is added here.
        mVideoView.setVideoURI(Uri.parse(BASE_URL + mGuide.url));
        mVideoView.setMediaController(mc);
        // The controller and the VideoView are linked both ways so the on-screen controls drive
        // playback.
        mc.setMediaPlayer(mVideoView);

        mVideoView.requestFocus();
        mVideoView.start();

        mVideoView.setOnInfoListener((mp, what, extra) -> {
            // The bar appears when buffering starts. When buffering ends it hides only if the
            // player is already playing again.
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                //开始缓存，暂停播放
                mPb.setVisibility(View.VISIBLE);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                //缓存完成，继续播放
                if (mp.isPlaying()) {
                    mPb.setVisibility(View.GONE);
                }
            }
            // Returning true marks the info event as handled.
            return true;
        });

        // Hides the progress bar once the video is prepared, which also covers the first load.
        mVideoView.setOnPreparedListener(mp -> mPb.setVisibility(View.GONE));
    }

    @Override
    protected String getTopBarTitle() {
        return mGuide.name;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_operating_video;
    }
}
