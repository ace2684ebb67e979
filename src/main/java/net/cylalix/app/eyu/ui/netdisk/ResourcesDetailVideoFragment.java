package net.cylalix.app.eyu.ui.netdisk;

import android.os.Bundle;

import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;

/**
 * The net-disk detail's viewer: A video resource in the video player, played from the server. It shows as the resource
 * detail's viewer does.
 */
public class ResourcesDetailVideoFragment extends net.cylalix.app.eyu.ui.resource_module.ResourcesDetailVideoFragment {

    public static ResourcesDetailVideoFragment newInstance(ResourcesBean res) {
        ResourcesDetailVideoFragment fragment = new ResourcesDetailVideoFragment();
        Bundle args = new Bundle();
        args.putSerializable("resourceInfo", res);
        fragment.setArguments(args);
        return fragment;
    }
}
