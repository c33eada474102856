/*
 * Base for device detail pages. initData reads the Device stored under the "device" argument key
 * and asks the device manager for its current status. register and unRegister connect the page to
 * MQTT status-change callbacks, and the top bar title comes from the device name.
 * increaseOperationCount keeps a per-device usage counter in the LitePal HotDevice table, which
 * the subclasses shown here bump after successful commands. initData must run before anything
 * reads mDevice.
 */
package com.raldanor.smarthome.juhao.fragment.device;

import android.support.annotation.CallSuper;

import com.raldanor.smarthome.juhao.base.BaseBackFragment;
import com.raldanor.smarthome.juhao.model.db.HotDevice;
import com.raldanor.smarthome.manager.DeviceManager;
import com.raldanor.smarthome.manager.MQTTManager;
import com.raldanor.smarthome.mqtt.IDeviceStatusChangeListener;
import com.raldanor.smarthome.mqtt.model.device.Device;

import java.util.List;

import org.litepal.crud.DataSupport;

public abstract class BaseDeviceFragment extends BaseBackFragment implements IDeviceStatusChangeListener {
    protected Device mDevice;

    @Override
    @CallSuper
    public void initData() {
        if (getArguments() != null) {
            // The key must match the one each subclass's newInstance uses when it builds the
            // argument Bundle.
            mDevice = (Device) getArguments().getSerializable("device");
            //重新获取状态
            DeviceManager.getDeviceStatus(mDevice.id, mDevice.gateway, null);
        }
    }

    //注册监听
    @Override
    @CallSuper
    public void register() {
        MQTTManager.getInstance().registerDeviceStatusChangeListener(this);
    }

    //取消注册监听
    @Override
    @CallSuper
    public void unRegister() {
        MQTTManager.getInstance().unRegisterDeviceStatusChangeListener(null);
    }

    //标题
    @Override
    @CallSuper
    protected String getTopBarTitle() {
        return mDevice.name;
    }

    public void increaseOperationCount() {
        // Rows are keyed by the pair of device id and gateway, and the numeric id is turned into a
        // string for the query parameter.
        List<HotDevice> hotDeviceList = DataSupport.where("deviceId = ? and gatewayId = ?",
                mDevice.id + "", mDevice.gateway).find(HotDevice.class);
        // The first operation on a device creates a row with count 1. Later operations load the
        // first matching row and add 1, so a device used three times ends with count 3.
        if (hotDeviceList.isEmpty()) {
            HotDevice hotDevice = new HotDevice(mDevice.id, mDevice.gateway);
            hotDevice.count = 1;
            hotDevice.save();
        } else {
            HotDevice hotDevice = hotDeviceList.get(0);
            hotDevice.count++;
            hotDevice.save();
        }
    }
}
