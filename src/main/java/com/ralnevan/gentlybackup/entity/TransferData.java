/*
 * Plain holder pairing a phone name with that phone's transfer records. The getter returns the
 * same list reference that was set, so callers add to it directly.
 */
package com.ralnevan.gentlybackup.entity;

import java.util.List;

/**
 * The transfer records of one phone, saved under its name.
 */
public class TransferData {

    private String phoneName;
    private List<TransferItem> transferItems;

    public String getPhoneName() {
        return phoneName;
    }

    public void setPhoneName(String phoneName) {
        this.phoneName = phoneName;
    }

    public List<TransferItem> getTransferItems() {
        return transferItems;
    }

    public void setTransferItems(List<TransferItem> transferItems) {
        this.transferItems = transferItems;
    }
}
