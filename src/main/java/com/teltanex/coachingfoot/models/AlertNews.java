/*
 * A plain mutable holder of five String fields with no logic; the no-argument constructor leaves
 * all of them null and setters fill them one by one.
 */
package com.teltanex.coachingfoot.models;

import java.io.Serializable;

/**
 * One short news alert of the status screen. All values are kept as the server's text.
 */
public class AlertNews implements Serializable{
    private String id;
    private String title;
    private String description;
    private String type;
    private String date;

    /**
     * No field is required, so an alert may reach its readers with any value still null.
     */
    public AlertNews() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
