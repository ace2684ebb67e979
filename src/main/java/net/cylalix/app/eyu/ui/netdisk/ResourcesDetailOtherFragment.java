package net.cylalix.app.eyu.ui.netdisk;

import android.os.Bundle;

import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;

/**
 * The net-disk detail's viewer: A file with no in-page viewer: its kind icon, name and size. It shows as the resource
 * detail's viewer does.
 */
public class ResourcesDetailOtherFragment extends net.cylalix.app.eyu.ui.resource_module.ResourcesDetailOtherFragment {

    public static ResourcesDetailOtherFragment newInstance(ResourcesBean res) {
        ResourcesDetailOtherFragment fragment = new ResourcesDetailOtherFragment();
        Bundle args = new Bundle();
        args.putSerializable("resourceInfo", res);
        fragment.setArguments(args);
        return fragment;
    }
}
