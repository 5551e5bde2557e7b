/*
 * One entry of a mode picker: a display name, an int icon, a type key and a checked flag. Only the
 * checked flag can change after construction, through setChecked.
 */
package com.app.london.model;

/**
 * A transport choice of the trip planner's mode list.
 */
public class TransportType {

    private String name;
    private int icon;
    private String type;
    private boolean checked;

    public TransportType(String name, int icon, String type, boolean checked) {
        this.name = name;
        this.icon = icon;
        this.type = type;
        this.checked = checked;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public String getType() {
        return type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
