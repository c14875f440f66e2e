/*
 * Callback contract for shower discovery, connection state, data packets sent and received, and
 * connection failure; the scanner passes showerDeviceFounded the device address and the converted
 * record data.
 */
package uk.co.talmelio.ble_shower_v101.service;

public interface IShowerEventListener {

    void showerDeviceFounded(String address, String bytes);
    void showerConnected();
    void showerDisconnected();
    void showerIsInUse(byte[] updateValue);
    void didPackageReceivedFromShower(byte[] updateValue);
    void didPackageSendedToShower(boolean status);
    void failedToConnectDevice(int status);
}
