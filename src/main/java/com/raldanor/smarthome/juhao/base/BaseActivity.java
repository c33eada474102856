/*
 * Base for every screen. onCreate either restarts the app, when App.STATUS_FORCE_KILLED is -1, or
 * runs a fixed setup sequence of hooks that subclasses override. The sequence is initPre, adding
 * the activity to AppActivityStack, a translucent light status bar, and setContentView with
 * getLayoutResId. It continues with initData, initAdapter, initView, initTopBar, setListener,
 * register and doAction. onDestroy pairs unRegister with removal from the stack.
 */
package com.raldanor.smarthome.juhao.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elvishew.xlog.XLog;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.utils.KeyBoardUtil;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Activity具有Fragment栈管理能力
 */
public abstract class BaseActivity extends SupportActivity implements IRegister, IActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        XLog.d("onCreate() called with: savedInstanceState = [" + savedInstanceState + getLocalClassName() + "]: " + App.STATUS_FORCE_KILLED);
        if (App.STATUS_FORCE_KILLED == -1) {
            // crash occurred or force kill by system, restart entire app
            restartApp();
        } else {
            init(savedInstanceState);
        }
    }

    /**
     * Relaunches the launcher activity in a cleared task and finishes this one. If the package has
     * no launch intent, nothing happens and the activity stays without a layout.
     */
    private void restartApp() {
        Intent intent = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    private void init(@Nullable Bundle savedInstanceState) {
        // initPre runs before setContentView so subclasses can prepare state, such as the
        // database, that the later steps need.
        initPre();

        AppActivityStack.getInstance().addActivity(this);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        setContentView(getLayoutResId());
        initData();
        initAdapter();
        initView(savedInstanceState);
        // The top bar is looked up after initView; a layout without R.id.topbar passes null, which
        // overriding subclasses must tolerate.
        initTopBar(this.findViewById(R.id.topbar));
        setListener();
        register();
        doAction();
    }

    @Override
    public void finish() {
        // Hides the soft keyboard before closing so it does not linger over the next screen.
        KeyBoardUtil.hide(getWindow().getDecorView());
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // unRegister runs before super.onDestroy, undoing the register call made at the end of
        // setup.
        unRegister();
        super.onDestroy();

        AppActivityStack.getInstance().finishActivity(this);
    }

    @Override
    public void initPre() {

    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initTopBar(QMUITopBarLayout topBar) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void register() {

    }

    @Override
    public void unRegister() {

    }

    @Override
    public void doAction() {

    }
}
