package com.raldanor.smarthome.juhao.model;

import java.util.List;

/**
 * userid is a String and may be null, as in the sample below. md5 does not appear in that sample.
 */
public class UserInfo {

    /**
     * userid : null
     * username : sample_user
     * nickname : SampleName
     * picture :
     * devices : 2
     * scenes : 0
     * gateways : [{"gateway":"0000000000000001","name":"Gateway A","status":0,"authority":1}]
     */

    public String userid;
    public String username;
    public String nickname;
    public String picture;
    public int devices;
    public int scenes;
    public String md5;
    public List<GatewaysBean> gateways;

    /**
     * A separate type from Gateway that carries only the gateway, name, status and authority
     * fields.
     */
    public static class GatewaysBean {
        /**
         * gateway : 0000000000000001
         * name : Gateway A
         * status : 0
         * authority : 1
         */

        public String gateway;
        public String name;
        public int status;
        public int authority;
    }
}
