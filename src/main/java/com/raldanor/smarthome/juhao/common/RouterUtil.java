/*
 * Chooses the device detail fragment to open for a Device by comparing its type text with the same
 * string resources IconUtil keys its icon table on. getTargetPage walks one if/else chain,
 * resolving each resource through MQTTManager's context and returning a new fragment from the
 * first branch that matches. Light switches, dimmable, color-dimmable and color-temperature
 * lights, outlets, touch panels, the six types sent to SensorFragment, and the udis door lock get
 * a page. Every other type, listed or not, yields null, which callers must handle.
 */
package com.raldanor.smarthome.juhao.common;

import android.content.Context;

import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.fragment.device.BaseDeviceFragment;
import com.raldanor.smarthome.juhao.fragment.device.ColorDimmableLightFragment;
import com.raldanor.smarthome.juhao.fragment.device.DimmableLightColorTemperatureFragment;
import com.raldanor.smarthome.juhao.fragment.device.DimmableLightFragment;
import com.raldanor.smarthome.juhao.fragment.device.DoorLockFragment;
import com.raldanor.smarthome.juhao.fragment.device.LightFragment;
import com.raldanor.smarthome.juhao.fragment.device.OutLetFragment;
import com.raldanor.smarthome.juhao.fragment.device.SensorFragment;
import com.raldanor.smarthome.juhao.fragment.device.TouchPanelFragment;
import com.raldanor.smarthome.manager.MQTTManager;
import com.raldanor.smarthome.mqtt.model.device.Device;

/**
 * 路由工具类
 */
public class RouterUtil {
	/**
	 * 根据设备获取要调转的页面
	 * 
	 * @param device
	 *            设备
	 * @return 目标页面，无对应页面时返回 null
	 */
	public static BaseDeviceFragment getTargetPage(Device device) {
		// The context must already be set in MQTTManager. getString is called on it for every
		// comparison, so a match late in the chain resolves each earlier resource first.
		Context context = MQTTManager.getInstance().getContext();

		// device and its deviceType must be non-null, since equals is called on deviceType; the
		// match is exact and case-sensitive.
		String deviceType = device.deviceType;

		if (deviceType.equals(context.getString(R.string.light_switch))) {
			return LightFragment.newInstance(device);
		} else if (deviceType.equals(context.getString(R.string.switch_))) {
			// Branches returning null behave the same as reaching the final return. Every type
			// returning null explicitly also has an entry in IconUtil's table, so such devices
			// show an icon but open no page.
			return null;
		} else if (deviceType.equals(context
				.getString(R.string.dimmable_light))) {
			return DimmableLightFragment.newInstance(device);
		} else if (deviceType.equals(context
				.getString(R.string.level_control_switch))) {
			return null;
		} else if (deviceType.equals(context.getString(R.string.outlet))) {
			return OutLetFragment.newInstance(device);
		} else if (deviceType.equals(context.getString(R.string.repeater))) {
			return null;
		} else if (deviceType.equals(context
				.getString(R.string.mobile_outlet))) {
			return null;
		} else if (deviceType.equals(context.getString(R.string.touch_panel))) {
			return TouchPanelFragment.newInstance(device);
		} else if (deviceType.equals(context
				.getString(R.string.audible_and_visual_alarm))) {
			return null;
		} else if (deviceType
				.equals(context.getString(R.string.curtain_motor))) {
			return null;
		} else if (deviceType.equals(context
				.getString(R.string.color_dimmable_light))) {
			return ColorDimmableLightFragment.newInstance(device);
		} else if (deviceType
				.equals(context.getString(R.string.humiture_pm25))) {
			return null;
		} else if (deviceType.equals(context.getString(R.string.pm25))) {
			return null;
		} else if (deviceType.equals(context
				.getString(R.string.ir_remote_controller))) {
			return null;
		} else if (deviceType.equals(context
				.getString(R.string.curtain_switch))) {
			return null;
		} else if (deviceType.equals(context
				.getString(R.string.air_condition_controller))) {
			return null;
		} else if (deviceType
				.equals(context.getString(R.string.ir_transponder))) {
			return null;
		} else if (deviceType.equals(context
				.getString(R.string.automatic_door_controller))) {
			return null;
		} else if (deviceType.equals(context.getString(R.string.music_player))) {
			return null;
		} else if (deviceType
				.equals(context.getString(R.string.door_sensor))) {
			// Door, fire, water, gas, infrared and sos devices all share SensorFragment; each call
			// builds a new instance from the device.
			return SensorFragment.newInstance(device);
		} else if (deviceType.equals(context.getString(R.string.fire_sensor))) {
			return SensorFragment.newInstance(device);
		} else if (deviceType
				.equals(context.getString(R.string.water_sensor))) {
			return SensorFragment.newInstance(device);
		} else if (deviceType.equals(context.getString(R.string.gas_sensor))) {
			return SensorFragment.newInstance(device);
		} else if (deviceType.equals(context.getString(R.string.ir_sensor))) {
			return SensorFragment.newInstance(device);
		} else if (deviceType.equals(context.getString(R.string.sos))) {
			return SensorFragment.newInstance(device);
		} else if (deviceType
				.equals(context.getString(R.string.curtain_motor))) {
			return null;
		} else if (deviceType
				.equals(context.getString(R.string.remote_control))) {
			return null;
		} else if (deviceType.equals(context.getString(R.string.door_lock))) {
			// Among the lock types, only udis_door_lock, further down, opens DoorLockFragment;
			// this and the other lock branches return null.
			return null;
		} else if (deviceType.equals(context
				.getString(R.string.remote_controller))) {
			return null;
		} else if (deviceType
				.equals(context.getString(R.string.smart_door_lock))) {
			return null;
		} else if (deviceType
				.equals(context.getString(R.string.danbay_door_lock))) {
			return null;
		} else if (deviceType
				.equals(context.getString(R.string.wangli_door_lock))) {
			return null;
		} else if (deviceType
				.equals(context.getString(R.string.md_air_switch))) {
			return null;
		} else if (deviceType
				.equals(context.getString(R.string.udis_door_lock))) {
			return DoorLockFragment.newInstance(device);
		} else if (deviceType.equals(context.getString(R.string.door_guardian))) {
			return null;
		} else if (deviceType.equals(context.getString(R.string.camera))) {
			return null;
		} else if (deviceType.equals(context
				.getString(R.string.mobile_meter_socket))) {
			return null;
		} else {
			// The color-temperature light is checked last, inside the final else, so it is reached
			// only after every earlier comparison has failed. A type matching nothing falls out of
			// this if to the null below.
			if (deviceType.equals(context
					.getString(R.string.dimmable_light_color_temperature))) {
				return DimmableLightColorTemperatureFragment.newInstance(device);
			}
		}

		return null;
	}
}
