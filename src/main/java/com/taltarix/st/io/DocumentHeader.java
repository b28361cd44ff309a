package com.taltarix.st.io;

import java.util.Date;

/**
 * The descriptive header of a tree document.
 */
public interface DocumentHeader {

    public String getTitle();
    public String getDescription();
    public String getAuthor();
    public String getVersion();
    /**
     * Null when the document gives no date or a malformed one.
     */
    public Date getDate();
    public String getBaseContentURL();
    public String getBaseImageURL();
}
