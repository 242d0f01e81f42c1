/*
 * Holds one drawer app as four mutable String fields with getters and setters and no constructor
 * logic, so Gson can fill and write it by field name (name, link, icon, accountLink).
 */
package com;

/**
 * One app of the more-apps drawer. Plain fields, so Gson saves and reads it.
 */
public class AppItem {

    private String name;
    private String link;
    private String icon;
    private String accountLink;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getAccountLink() {
        return accountLink;
    }

    public void setAccountLink(String accountLink) {
        this.accountLink = accountLink;
    }
}
