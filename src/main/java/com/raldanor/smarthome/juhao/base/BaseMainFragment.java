/*
 * Root-screen fragment base where Back needs a double press to exit.
 */
package com.raldanor.smarthome.juhao.base;

import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.utils.ToastSingle;

/**
 * 实现双击退出
 */
public abstract class BaseMainFragment extends BaseFragment {

    private long TOUCH_TIME = 0;
    private static final long WAIT_TIME = 2000L;

    @Override
    public boolean onBackPressedSupport() {
        // A second press within 2000 ms finishes every activity. Otherwise the time is stored and
        // a hint is shown, so presses at 0 and 1500 ms exit, while presses at 0 and 2500 ms only
        // show the hint again.
        if (System.currentTimeMillis() - TOUCH_TIME < WAIT_TIME) {
            AppActivityStack.getInstance().finishAllActivity();
        } else {
            TOUCH_TIME = System.currentTimeMillis();
            ToastSingle.getInstance().show(getString(R.string.click_again_exit));
        }
        return true;
    }

}
