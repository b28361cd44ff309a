/*
 * Implements DocumentHeader with plain fields whose setters let the reader fill it. Callers reach
 * it through getDocumentHeader, as ReadStc does for the title. Every field starts null and stays
 * null unless its setter is called.
 */
package com.taltarix.st.io.treeids;

import com.taltarix.st.io.DocumentHeader;

import java.util.Date;

/**
 * The header of an STC document, filled by STCReader.
 */
public class StcHeader implements DocumentHeader {

    /**
     * ReadStc prints it after reading, and an unset title prints as "null".
     */
    private String title;
    private String description;
    private String author;
    private String version;
    /**
     * The getter returns the stored Date itself, not a copy, so a caller that mutates it changes
     * this header.
     */
    private Date date;
    /**
     * Both base URLs are kept as strings, not parsed, so a malformed value is not rejected here.
     */
    private String baseContentURL;
    private String baseImageURL;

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

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getBaseContentURL() {
        return baseContentURL;
    }

    public void setBaseContentURL(String baseContentURL) {
        this.baseContentURL = baseContentURL;
    }

    public String getBaseImageURL() {
        return baseImageURL;
    }

    public void setBaseImageURL(String baseImageURL) {
        this.baseImageURL = baseImageURL;
    }
}
