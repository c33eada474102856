/*
 * Shows an about screen with a back top bar titled with the about string, and fills its version
 * row with the app's version name. The version name comes from AppUtils for the hosting activity.
 */
package com.raldanor.smarthome.juhao.fragment.setting;

import android.os.Bundle;
import android.view.View;

import com.allen.library.SuperTextView;
import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.base.BaseBackFragment;
import com.raldanor.smarthome.juhao.utils.AppUtils;

/**
 * 关于fragment
 *
 */

public class AboutFragment extends BaseBackFragment {

  public static AboutFragment newInstance() {
    Bundle args = new Bundle();
    AboutFragment fragment = new AboutFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void initView(View view, Bundle savedInstanceState) {
    SuperTextView stvVersion = view.findViewById(R.id.stv_version);
    // The shown text is "V" followed by the version name, so a version name of 1.2.0 appears as
    // V1.2.0.
    stvVersion.setCenterString("V" + AppUtils.getVerName(_mActivity));
  }

  @Override
  protected String getTopBarTitle() {
    return getString(R.string.about);
  }

  @Override
  public int getLayoutResId() {
    return R.layout.fragment_about;
  }
}
