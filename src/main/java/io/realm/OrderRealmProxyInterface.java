/*
 * Declares realmGet$ and realmSet$ pairs for three int fields: sub_total, dish_id and qty.
 */
package io.realm;

public interface OrderRealmProxyInterface {
    public int realmGet$sub_total();
    public void realmSet$sub_total(int value);
    public int realmGet$dish_id();
    public void realmSet$dish_id(int value);
    public int realmGet$qty();
    public void realmSet$qty(int value);
}
