/*
 * Fragment base whose top bar shows the subclass's title and a back button that calls back.
 */
package com.raldanor.smarthome.juhao.base;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public abstract class BaseBackFragment extends BasePopFragment {

    @Override
    public void initTopBar(QMUITopBarLayout topBar) {
        topBar.setTitle(getTopBarTitle());
        topBar.addLeftBackImageButton().setOnClickListener(v -> back());
    }

    protected abstract String getTopBarTitle();
}
