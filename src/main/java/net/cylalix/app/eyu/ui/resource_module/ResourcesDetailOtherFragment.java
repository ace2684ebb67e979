/*
 * Shows a card for a resource that has no viewer of its own. It inflates the other-file layout and
 * fills in the icon, title and formatted file size of the resource passed in the "resourceInfo"
 * argument. The audio viewer extends this class and reuses the same card.
 */
package net.cylalix.app.eyu.ui.resource_module;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;

/**
 * A file with no in-page viewer: its kind icon, name and size (the reader or another app opens it
 * once downloaded).
 */
public class ResourcesDetailOtherFragment extends Fragment {

    /**
     * The arguments are the only carrier of the resource, so subclasses and callers must set
     * "resourceInfo" the same way, or onCreateView fails on a null resource.
     */
    public static ResourcesDetailOtherFragment newInstance(ResourcesBean res) {
        ResourcesDetailOtherFragment fragment = new ResourcesDetailOtherFragment();
        Bundle args = new Bundle();
        args.putSerializable("resourceInfo", res);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ResourcesBean res = (ResourcesBean) getArguments().getSerializable("resourceInfo");
        View view = inflater.inflate(R.layout.resources_detail_other_fragment, container, false);
        ((ImageView) view.findViewById(R.id.iv_icon)).setImageResource(res.getResourceIcon());
        ((TextView) view.findViewById(R.id.tv_name)).setText(res.getTitle());
        ((TextView) view.findViewById(R.id.tv_size)).setText(WorkExtraUtil.formetFileSize(res.getFileLength()));
        return view;
    }
}
