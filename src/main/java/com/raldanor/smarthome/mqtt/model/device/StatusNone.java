/*
 * Device state with no fields, for devices that report no state.
 */
package com.raldanor.smarthome.mqtt.model.device;

import java.io.Serializable;

/**
 * 空状态
 */
public class StatusNone extends Device.Status implements Serializable {
    private static final long serialVersionUID = 6033246879036836102L;
}
