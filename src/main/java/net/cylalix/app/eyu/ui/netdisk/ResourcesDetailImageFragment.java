/*
 * Shows one net-disk image from its download URL, filling the fragment's view. newInstance puts
 * the resource into the arguments, and onCreateView reads it back from there.
 */
package net.cylalix.app.eyu.ui.netdisk;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;

/**
 * The net-disk detail's viewer of an image, loaded from the server; a tap shows or hides the bars.
 */
public class ResourcesDetailImageFragment extends Fragment {

    /**
     * Keeping the resource in the arguments lets the fragment be re-created with the same image.
     */
    public static ResourcesDetailImageFragment newInstance(ResourcesBean res) {
        ResourcesDetailImageFragment fragment = new ResourcesDetailImageFragment();
        Bundle args = new Bundle();
        args.putSerializable("resourceInfo", res);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ResourcesBean res = (ResourcesBean) getArguments().getSerializable("resourceInfo");
        ImageView image = new ImageView(getActivity());
        // The image is loaded from the server URL with the loader's default options.
        ImageLoader.getInstance().displayImage(res.getDownUrl(), image);
        // The tap casts the host to ResourcesDetailDefaultActivity, so this fragment only works
        // inside that screen.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ResourcesDetailDefaultActivity) getActivity()).onAttacher();
            }
        });
        return image;
    }
}
