/*
 * One statistics event held as a mutable bean. The constructor sets all ten fields at once, and
 * each field then has its own getter and setter, with no validation or defaults beyond what the
 * caller passes.
 */
package com.common.common.statistic2;

/**
 * 统计事件记录（STATISTICS_BEAN 表的一行），StatisticsDao2 读写
 */
public class StatisticsBean2 {
    private String uuid;
    private String event;
    private String label;
    /**
     * times, du, tstamp and status are boxed types, so a row can carry null for them; unboxing
     * such a null into int or long throws NullPointerException.
     */
    private Integer times;
    private Long du;
    private String date;
    private Long tstamp;
    private Integer status;
    private String upid;
    private String ver;

    /**
     * Arguments are assigned in declaration order, so swapping two String arguments, such as event
     * and label, still compiles but stores each in the other's field.
     */
    public StatisticsBean2(String uuid, String event, String label, Integer times, Long du, String date, Long tstamp, Integer status, String upid, String ver) {
        this.uuid = uuid;
        this.event = event;
        this.label = label;
        this.times = times;
        this.du = du;
        this.date = date;
        this.tstamp = tstamp;
        this.status = status;
        this.upid = upid;
        this.ver = ver;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Integer getTimes() {
        return times;
    }

    public void setTimes(Integer times) {
        this.times = times;
    }

    public Long getDu() {
        return du;
    }

    public void setDu(Long du) {
        this.du = du;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Long getTstamp() {
        return tstamp;
    }

    public void setTstamp(Long tstamp) {
        this.tstamp = tstamp;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getUpid() {
        return upid;
    }

    public void setUpid(String upid) {
        this.upid = upid;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }
}
