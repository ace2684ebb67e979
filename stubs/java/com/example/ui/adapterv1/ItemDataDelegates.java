package com.example.ui.adapterv1;

import android.view.View;
import android.view.ViewGroup;

/**
 * Plain stand-in for the SingSound UI kit's per-type row delegate: an adapter keyed by data
 * class asks the delegate for that class to make a row view and to fill it.
 */
public interface ItemDataDelegates<T> {

    View createView(ViewGroup parent);

    void bindView(View itemView, T data, int position);
}
