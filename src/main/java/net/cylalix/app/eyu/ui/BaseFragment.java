package net.cylalix.app.eyu.ui;

import android.support.v4.app.Fragment;

/**
 * The app's base fragment.
 */
public class BaseFragment extends Fragment {
}
