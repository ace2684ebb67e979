/*
 * Adds play and pause to the file card drawn by the parent class. The icon's tap handler lazily
 * builds one MediaPlayer for the resource's download address, prepares it asynchronously and
 * starts it once prepared. Later taps toggle between playing and paused, and taps made while it is
 * still preparing are ignored. The player and the prepared flag are shared by the tap handler, the
 * player's listeners and onDestroy, which releases whatever player exists.
 */
package net.cylalix.app.eyu.ui.resource_module;

import android.media.MediaPlayer;
import android.os.Bundle;

import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;

/**
 * An audio resource: its icon, name and size; tapping the icon plays or pauses it from the
 * server.
 */
public class ResourcesDetailAudioFragment extends ResourcesDetailOtherFragment {
    /**
     * Null until the first tap, and null again after an error or a failed setup, so the next tap
     * starts over.
     */
    private MediaPlayer player;
    /**
     * True only between onPrepared and the next reset, because pause and start are valid on the
     * player only after preparation.
     */
    private boolean prepared;

    public static ResourcesDetailAudioFragment newInstance(ResourcesBean res, int open) {
        ResourcesDetailAudioFragment fragment = new ResourcesDetailAudioFragment();
        Bundle args = new Bundle();
        args.putSerializable("resourceInfo", res);
        args.putInt("open", open);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        final ResourcesBean res = (ResourcesBean) getArguments().getSerializable("resourceInfo");
        view.findViewById(net.cylalix.app.eyu.R.id.iv_icon).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                try {
                    if (player == null) {
                        prepared = false;
                        player = new MediaPlayer();
                        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                prepared = true;
                                mp.start();
                            }
                        });
                        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                mp.release();
                                // The error may come from a player that has already been replaced,
                                // so the shared fields are cleared only if they still refer to it.
                                if (player == mp) {
                                    player = null;
                                    prepared = false;
                                }
                                return true;
                            }
                        });
                        player.setDataSource(res.getDownUrl());
                        player.prepareAsync();
                        return;
                    }
                    if (!prepared) {
                        return;
                    }
                    if (player.isPlaying()) {
                        player.pause();
                    } else {
                        player.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A setup call such as setDataSource that throws leaves a half-built player;
                    // releasing and clearing it lets the next tap retry.
                    if (player != null) {
                        player.release();
                        player = null;
                        prepared = false;
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
        }
    }
}
