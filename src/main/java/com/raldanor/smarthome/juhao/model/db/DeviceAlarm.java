/*
 * LitePal-backed record of one pushed device alarm, serializable so it can be copied or passed
 * whole. MessageReceiver builds one from the push body JSON and saves it as a row.
 */
package com.raldanor.smarthome.juhao.model.db;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class DeviceAlarm extends DataSupport implements Serializable {

    private static final long serialVersionUID = 6783072361880969401L;
    public int type;
    public int power;
    public int door_stat;
    public int devtype;
    public int addr;
    public String gateway;
    public String name;
    /**
     * Starts true, so a newly built alarm counts as unread until something changes it.
     */
    public boolean unread = true;
    public int alarm;
    public int duration;
    public int usertype;
    public int openuser;
    public int opentype;
    public int zonetype;
    public int alarmtype;
    public int time;
    public int userid;

    public int id;
}
