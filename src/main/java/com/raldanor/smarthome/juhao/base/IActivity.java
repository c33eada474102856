/*
 * Setup hooks that BaseActivity calls in a fixed order; getLayoutResId supplies the layout it
 * inflates.
 */
package com.raldanor.smarthome.juhao.base;

import android.os.Bundle;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public interface IActivity {

    void initPre();

    void initAdapter();

    void initData();

    void initView(Bundle savedInstanceState);

    int getLayoutResId();

    void initTopBar(QMUITopBarLayout topBar);

    void setListener();

    void doAction();
}
