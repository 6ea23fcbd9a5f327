package com.teltevo.blacklist_callblocker.models;

/**
 * One phone number with its name, and the time of the call for block-log and call-log rows.
 */
public class BlackCall {
    private String name;
    private String number;
    private String time;

    public BlackCall() {
    }

    public BlackCall(String name, String number, String time) {
        this.name = name;
        this.number = number;
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getTime() {
        return time;
    }

    public BlackCall setName(String name) {
        this.name = name;
        return this;
    }

    public BlackCall setNumber(String number) {
        this.number = number;
        return this;
    }
}
