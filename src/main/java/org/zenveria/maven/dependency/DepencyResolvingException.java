/*
 * Checked exception that the resolver throws when a POM or a dependency version cannot be found,
 * or when storing an input POM fails.
 */
package org.zenveria.maven.dependency;

/** Thrown when dependencies cannot be resolved. */
public class DepencyResolvingException extends Exception {

    public DepencyResolvingException(String message) {
        super(message);
    }

    public DepencyResolvingException(String message, Throwable cause) {
        super(message, cause);
    }
}
