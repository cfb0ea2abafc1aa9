/*
 * Declares realmGet$ and realmSet$ pairs for seven fields: an int id, a long shop_id, and date,
 * catTitle, subTitle, comment and URI as strings; each setter takes its getter's type.
 */
package io.realm;

public interface FeedbackRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$date();
    public void realmSet$date(String value);
    public String realmGet$catTitle();
    public void realmSet$catTitle(String value);
    public String realmGet$subTitle();
    public void realmSet$subTitle(String value);
    public String realmGet$comment();
    public void realmSet$comment(String value);
    public String realmGet$URI();
    public void realmSet$URI(String value);
    public long realmGet$shop_id();
    public void realmSet$shop_id(long value);
}
