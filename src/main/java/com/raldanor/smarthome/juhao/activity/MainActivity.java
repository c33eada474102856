/*
 * Home screen after login. It switches LitePal to a database named from the cached, DES-decrypted
 * value under key m1k. It registers for XG push with that same decrypted value, and it hosts
 * MainFragment as the root fragment.
 */
package com.raldanor.smarthome.juhao.activity;

import android.os.Bundle;

import com.elvishew.xlog.XLog;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.base.BaseContentActivity;
import com.raldanor.smarthome.juhao.fragment.MainFragment;
import com.raldanor.smarthome.juhao.utils.encrypt.DESUtil;
import com.raldanor.smarthome.utils.ACache;

import org.litepal.LitePal;
import org.litepal.LitePalDB;

public class MainActivity extends BaseContentActivity {

    @Override
    public void initPre() {
        super.initPre();
        // This runs in initPre, before setContentView and any data loading, so later LitePal calls
        // use the database picked here. The decrypted string is parsed as a decimal long and its
        // hex form names the database, so "255" gives "ff". A non-numeric result throws
        // NumberFormatException.
        LitePal.use(LitePalDB.fromDefault(Long.toHexString(Long.parseLong(DESUtil.decrypt(ACache.get().getAsString("m1k"))))));
    }

    @Override
    public void register() {
        // Both callback outcomes are only logged, so a failed registration does not affect the
        // screen.
        XGPushManager.registerPush(this.getApplicationContext(), DESUtil.decrypt(ACache.get().getAsString("m1k")), new XGIOperateCallback() {
            @Override
            public void onSuccess(Object o, int i) {
                XLog.d("onSuccess() called with: o = [" + o + "], i = [" + i + "]");
            }

            @Override
            public void onFail(Object o, int i, String s) {
                XLog.d("onFail() called with: o = [" + o + "], i = [" + i + "], s = [" + s + "]");
            }
        });
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Skips adding a second MainFragment when the activity is recreated and the old fragment
        // has been restored.
        if (findFragment(MainFragment.class) == null) {
            loadRootFragment(R.id.fl_container, MainFragment.newInstance());
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.framelayout;
    }

}
