/*
 * Empty subclass of the support-library Fragment that adds no members.
 */
package com.alveren.self_diagnosis.common;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

}
