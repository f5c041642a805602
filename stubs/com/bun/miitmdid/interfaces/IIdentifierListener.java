/** Stand-in for the device-identifier library's result listener (outside code, not served by any registry). */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
