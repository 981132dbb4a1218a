/*
 * Collects exceptions in two separate lists, errors and warnings. The has methods test whether a
 * list is non-empty, and the message methods join the entries with a newline after each, giving an
 * empty string when there are none.
 */
package com.seldevia.tools.common;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * <p>
 * <b>Module </b>: ErrorHandler
 * </p>
 * <p>
 * <b>Description </b>:<br>
 * Error Handler will manage errors and warnings
 * </p>
 */
public class ErrorHandler {

    List<Exception> errors = new ArrayList<Exception>();

    List<Exception> warnings = new ArrayList<Exception>();

    public void warning(Exception e) {
        this.warnings.add(e);
    }

    public void error(Exception e) {
        this.errors.add(e);
    }

    public boolean hasError() {
        return this.errors.size() > 0;
    }

    public boolean hasWarning() {
        return this.warnings.size() > 0;
    }

    /**
     * Uses getMessage, so only the text is kept, and an exception without a message adds the word
     * null.
     */
    public String getErrorMessage() {
        StringBuilder sb = new StringBuilder();
        Iterator<Exception> iter = this.errors.iterator();
        while (iter.hasNext()) {
            Exception ex = iter.next();
            sb.append(ex.getMessage()).append("\n");

        }
        return sb.toString();

    }

    /**
     * Uses toString, which puts the exception's class name before its message, unlike
     * getErrorMessage.
     */
    public String getWarningMessage() {
        StringBuilder sb = new StringBuilder();
        Iterator<Exception> iter = this.warnings.iterator();
        while (iter.hasNext()) {
            Exception ex = iter.next();
            sb.append(ex.toString()).append("\n");

        }
        return sb.toString();

    }
}
