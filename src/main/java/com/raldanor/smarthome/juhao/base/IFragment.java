/*
 * Fragment counterpart of the activity hooks, where initView receives the inflated root view;
 * BaseFragment calls these from onCreateView.
 */
package com.raldanor.smarthome.juhao.base;

import android.os.Bundle;
import android.view.View;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public interface IFragment {

    void initAdapter();

    void initData();

    void initView(View rootView, Bundle bundle);

    int getLayoutResId();

    void initTopBar(QMUITopBarLayout topBar);

    void setListener();

    void doAction();
}
