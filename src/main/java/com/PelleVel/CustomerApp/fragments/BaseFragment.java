package com.PelleVel.CustomerApp.fragments;

import androidx.fragment.app.Fragment;

/**
 * Base of the screens shown inside HomeActivity and of the registration steps.
 */
public class BaseFragment extends Fragment {
}
