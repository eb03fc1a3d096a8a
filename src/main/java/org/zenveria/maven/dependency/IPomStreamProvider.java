/*
 * Looks up a POM by relative path and returns its content as an optional input stream.
 */
package org.zenveria.maven.dependency;

import java.io.InputStream;
import java.util.Optional;

public interface IPomStreamProvider {
    Optional<InputStream> loadPomFromRelativeLocation(String relativePath);
}
