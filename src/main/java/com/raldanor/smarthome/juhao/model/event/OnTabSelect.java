/*
 * Event that carries the position of the selected home tab; the position is fixed when the event
 * is built.
 */
package com.raldanor.smarthome.juhao.model.event;

/**
 * description : 主页的tab
 */
public class OnTabSelect {

    public OnTabSelect(int position) {
        this.position = position;
    }

    private int position;

    public int getPosition() {
        return position;
    }
}
