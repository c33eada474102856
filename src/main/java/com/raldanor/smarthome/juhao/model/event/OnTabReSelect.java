/*
 * Event that carries the position of a home tab chosen again; the position is fixed when the event
 * is built.
 */
package com.raldanor.smarthome.juhao.model.event;

/**
 * description : 主页的tab,再次选择的时行
 */
public class OnTabReSelect {

    public OnTabReSelect(int position) {
        this.position = position;
    }

    private int position;

    public int getPosition() {
        return position;
    }
}
