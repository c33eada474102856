/*
 * Result of a login: a session string plus a list of gateways, both printed by toString.
 */
package com.raldanor.smarthome.juhao.model;

import java.util.List;

public class Login {
    public String session;
    public List<Gateway> gateways;

    @Override
    public String toString() {
        return "Login{" +
                "session='" + session + '\'' +
                ", gateways=" + gateways +
                '}';
    }
}
