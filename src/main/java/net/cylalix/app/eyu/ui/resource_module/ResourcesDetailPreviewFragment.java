/*
 * Shows a web resource inside the page: a WebView built in code loads the resource's url rather
 * than its download address.
 */
package net.cylalix.app.eyu.ui.resource_module;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;

/**
 * A resource with a web address (a collected page): the page itself.
 */
public class ResourcesDetailPreviewFragment extends Fragment {

    public static ResourcesDetailPreviewFragment newInstance(ResourcesBean res) {
        ResourcesDetailPreviewFragment fragment = new ResourcesDetailPreviewFragment();
        Bundle args = new Bundle();
        args.putSerializable("resourceInfo", res);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ResourcesBean res = (ResourcesBean) getArguments().getSerializable("resourceInfo");
        WebView web = new WebView(getActivity());
        // With a plain WebViewClient set, links followed inside the page load in this WebView
        // instead of being handed to an outside browser.
        web.setWebViewClient(new WebViewClient());
        web.loadUrl(res.getUrl());
        return web;
    }
}
