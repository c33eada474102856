package com.raldanor.smarthome.juhao.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.manager.MQTTManager;
import com.raldanor.smarthome.juhao.utils.data.DataUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;

/**
 * Fragment that can leave itself (back) and whose @Subscribe methods receive the events posted on
 * EventBus.getDefault() and on its activity's bus while its view exists. The registration lives
 * here and not in register(), which subclasses override without calling super.
 */
public abstract class BasePopFragment extends BaseFragment {

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (hasSubscribers()) {
            for (EventBus bus : buses()) {
                // A subclass may already have registered itself in register().
                if (!bus.isRegistered(this)) {
                    bus.register(this);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        for (EventBus bus : buses()) {
            if (bus.isRegistered(this)) {
                bus.unregister(this);
            }
        }
    }

    private EventBus[] buses() {
        return new EventBus[]{EventBus.getDefault(), EventBusActivityScope.getDefault(_mActivity)};
    }

    private boolean hasSubscribers() {
        for (Method method : getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hides the soft keyboard and leaves this fragment.
     */
    protected void back() {
        hideSoftInput();
        pop();
    }

    /**
     * The hint of the empty lists, naming the first thing missing: a gateway, a device, or a scene.
     */
    protected String dialogText() {
        if (DataUtil.isEmpty(MQTTManager.getInstance().getGatewaysList())) {
            return getString(R.string.commonutil_no_gateway);
        } else if (DataUtil.isEmpty(MQTTManager.getInstance().getDeviceList())) {
            return getString(R.string.commonutil_no_device);
        }
        return getString(R.string.add_scene_toolbar_title);
    }
}
