/*
 * Declares realmGet$ and realmSet$ pairs for two boolean flags, checkIn and checkOut, and a
 * communicationCode string.
 */
package io.realm;

public interface AttendanceRealmProxyInterface {
    public boolean realmGet$checkIn();
    public void realmSet$checkIn(boolean value);
    public boolean realmGet$checkOut();
    public void realmSet$checkOut(boolean value);
    public String realmGet$communicationCode();
    public void realmSet$communicationCode(String value);
}
