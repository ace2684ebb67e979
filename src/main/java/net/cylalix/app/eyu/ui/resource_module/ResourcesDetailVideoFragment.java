/*
 * Plays a video resource in a standard JZVideoPlayer built in code. The player is set up in normal
 * window mode with the resource's player url and its title. Playback stops whenever the page is
 * paused.
 */
package net.cylalix.app.eyu.ui.resource_module;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;

/**
 * A video resource in the video player, played from the server.
 */
public class ResourcesDetailVideoFragment extends Fragment {

    public static ResourcesDetailVideoFragment newInstance(ResourcesBean res) {
        ResourcesDetailVideoFragment fragment = new ResourcesDetailVideoFragment();
        Bundle args = new Bundle();
        args.putSerializable("resourceInfo", res);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ResourcesBean res = (ResourcesBean) getArguments().getSerializable("resourceInfo");
        JZVideoPlayerStandard player = new JZVideoPlayerStandard(getActivity());
        player.setUp(res.getVideoPlayerUrl(), JZVideoPlayer.SCREEN_WINDOW_NORMAL, res.getTitle());
        return player;
    }

    @Override
    public void onPause() {
        super.onPause();
        // releaseAllVideos is static and stops every player of the library, not just this one, so
        // covering or leaving the page halts playback.
        JZVideoPlayer.releaseAllVideos();
    }
}
