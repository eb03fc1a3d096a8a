package org.zenveria.maven.repository;

/** Thrown when POMs cannot be stored. */
public class RepositoryException extends Exception {

    public RepositoryException(String message) {
        super(message);
    }

    public RepositoryException(String message, Throwable cause) {
        super(message, cause);
    }
}
