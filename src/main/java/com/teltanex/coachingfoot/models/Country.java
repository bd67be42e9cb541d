package com.teltanex.coachingfoot.models;

import java.io.Serializable;

/**
 * A country picked at registration: its display name and its code, which is what goes to the API.
 */
public class Country implements Serializable{
    private String name;
    private String code;

    public Country(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
