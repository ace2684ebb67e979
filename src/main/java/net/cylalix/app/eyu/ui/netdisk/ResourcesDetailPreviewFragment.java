package net.cylalix.app.eyu.ui.netdisk;

import android.os.Bundle;

import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;

/**
 * The net-disk detail's viewer: A resource with a web address: the page itself. It shows as the resource
 * detail's viewer does.
 */
public class ResourcesDetailPreviewFragment extends net.cylalix.app.eyu.ui.resource_module.ResourcesDetailPreviewFragment {

    public static ResourcesDetailPreviewFragment newInstance(ResourcesBean res) {
        ResourcesDetailPreviewFragment fragment = new ResourcesDetailPreviewFragment();
        Bundle args = new Bundle();
        args.putSerializable("resourceInfo", res);
        fragment.setArguments(args);
        return fragment;
    }
}
