/** Stand-in for the device-identifier library's identifier holder (outside code, not served by any registry); public because callers read getOAID() by reflection. */
package com.bun.miitmdid.interfaces;

public class IdSupplier {

    private final String oaid;

    public IdSupplier(String oaid) {
        this.oaid = oaid;
    }

    public String getOAID() {
        return oaid;
    }
}
