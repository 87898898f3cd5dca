/*
 * Plain holder for one complaint record as parsed from the server reply: the reservation log id,
 * complaint content, contact phone, creation time and a handle type. Every field starts at zero or
 * an empty string, so any field absent from the reply keeps that default.
 */
package com.brarotec.reserve.service;

public class ServiceItem {

    private int reserve_log_id; // 约见日志ID
    private String content; // 投诉内容
    private String mobile_phone;// 手机号码
    /**
     * The logic multiplies this by 1000 before formatting it as a date and time.
     */
    private long create_time; // 创建时间
    private int handle_type;

    public ServiceItem() {
        super();
        reserve_log_id = 0;
        content = "";
        mobile_phone = "";
        create_time = 0;
        handle_type = 0;
    }

    public int getReserve_log_id() {
        return reserve_log_id;
    }

    public void setReserve_log_id(int reserve_log_id) {
        this.reserve_log_id = reserve_log_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMobile_phone() {
        return mobile_phone;
    }

    public void setMobile_phone(String mobile_phone) {
        this.mobile_phone = mobile_phone;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public int getHandle_type() {
        return handle_type;
    }

    public void setHandle_type(int handle_type) {
        this.handle_type = handle_type;
    }

}
