/*
 * Declares realmGet$ and realmSet$ pairs for six fields: date, type, title, URI and note as
 * strings, and shop_id as a long.
 */
package io.realm;

public interface EvidenceRealmProxyInterface {
    public String realmGet$date();
    public void realmSet$date(String value);
    public String realmGet$type();
    public void realmSet$type(String value);
    public long realmGet$shop_id();
    public void realmSet$shop_id(long value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$URI();
    public void realmSet$URI(String value);
    public String realmGet$note();
    public void realmSet$note(String value);
}
