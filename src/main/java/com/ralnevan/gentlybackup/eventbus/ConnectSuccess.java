package com.ralnevan.gentlybackup.eventbus;

/**
 * Posted when a phone connects; data is "ip:<ip>;name:<name>;end;".
 */
public class ConnectSuccess {

    /**
     * ChoosePhoneActivity cuts the phone name from between ";name:" and ";end".
     */
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
