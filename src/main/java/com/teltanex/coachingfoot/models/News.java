/*
 * A bean with nine text fields, created empty by the no-argument constructor and filled one setter
 * at a time; nothing is parsed or checked, so each field not set stays null, and Java
 * serialization carries all nine fields.
 */
package com.teltanex.coachingfoot.models;

import java.io.Serializable;

/**
 * One news article of a category. It travels to OneArticle as the "article" extra, hence
 * Serializable. All values are kept as the server's text.
 */
public class News implements Serializable{
    private String id;
    private String title;
    private String photo;
    private String date;
    private String alias;
    private String intro;
    private String content;
    private String meta_description;
    private String meta_tag;

    public News() {
    }

    /**
     * id has no getter; besides serialization, toString is the only place in this class that reads
     * it.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMeta_description(String meta_description) {
        this.meta_description = meta_description;
    }

    public void setMeta_tag(String meta_tag) {
        this.meta_tag = meta_tag;
    }

    /**
     * Lists only id, title, alias and date, leaving photo, intro, content and both meta fields out
     * of the text; a null field prints as the word null.
     */
    @Override
    public String toString() {
        return "News{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", alias='" + alias + '\'' +
                ", date='" + date + '\'' +
                '}';
    }
}
