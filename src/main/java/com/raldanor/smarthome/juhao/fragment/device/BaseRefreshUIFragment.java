/*
 * Runs refreshUI right after the inherited doAction, so subclasses redraw their controls from
 * status whenever that action fires.
 */
package com.raldanor.smarthome.juhao.fragment.device;

import android.support.annotation.CallSuper;

public abstract class BaseRefreshUIFragment extends BaseDeviceFragment {

    @Override
    @CallSuper
    public void doAction() {
        super.doAction();
        refreshUI();
    }

    protected abstract void refreshUI();
}
