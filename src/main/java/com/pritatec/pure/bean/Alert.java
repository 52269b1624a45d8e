package com.pritatec.pure.bean;

import java.io.Serializable;

/**
 * One alarm, passed between the alarm classes as the "alert" extra.
 */
public class Alert implements Serializable {
    private String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
