/*
 * Nested holders for a weather reply: a list of entries, each with a status, city air quality
 * (pm10, pm25, quality) and current conditions (humidity, temperature, condition code and text).
 * Every value is kept as a string, so callers must parse numbers.
 */
package com.raldanor.smarthome.juhao.model;

import java.util.List;

public class HeWeather5 {

    public List<HeWeather5Bean> HeWeather5;

    public static class HeWeather5Bean {

        public AqiBean aqi;
        public NowBean now;
        public String status;

        public static class AqiBean {

            public CityBean city;

            public static class CityBean {

                public String pm10;
                public String pm25;
                public String qlty;

            }
        }

        public static class NowBean {

            public String hum;
            public CondBean cond;
            public String tmp;

            public static class CondBean {

                public String code;
                public String txt;

            }
        }
    }
}
