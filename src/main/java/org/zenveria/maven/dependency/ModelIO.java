/*
 * Parses and serialises Maven POM models and repository metadata with the Maven Xpp3 readers and
 * writers, from and to streams, strings and classpath resources. Every operation runs through xml,
 * so callers see checked parse and I/O failures as an unchecked IllegalArgumentException.
 */
package org.zenveria.maven.dependency;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.concurrent.Callable;

import org.apache.maven.artifact.repository.metadata.Metadata;
import org.apache.maven.artifact.repository.metadata.io.xpp3.MetadataXpp3Reader;
import org.apache.maven.artifact.repository.metadata.io.xpp3.MetadataXpp3Writer;
import org.apache.maven.model.Model;
import org.apache.maven.model.io.xpp3.MavenXpp3Reader;
import org.apache.maven.model.io.xpp3.MavenXpp3Writer;

/** Reads and writes POMs and repository metadata. */
public class ModelIO implements IModelIO {

    /**
     * Wraps any exception from the action, checked or not, in an IllegalArgumentException whose
     * cause is the original; a null result passes through unchanged.
     */
    private static <T> T xml(Callable<T> action) {
        try {
            return action.call();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public Model getModelFromInputStream(InputStream stream) {
        return xml(() -> new MavenXpp3Reader().read(stream));
    }

    @Override
    public Model getModelFromResource(String path) {
        return xml(() -> {
            // The path is looked up through the class loader, so it has no leading slash, e.g.
            // repo/t/lib/1/lib-1.pom; the stream opened here is also closed here.
            try (InputStream stream = getClass().getClassLoader().getResourceAsStream(path)) {
                return new MavenXpp3Reader().read(stream);
            }
        });
    }

    @Override
    public Model getModelFromString(String xml) {
        return xml(() -> new MavenXpp3Reader().read(new StringReader(xml)));
    }

    @Override
    public void writeModelToStream(Model model, OutputStream out) {
        xml(() -> {
            new MavenXpp3Writer().write(out, model);
            return null;
        });
    }

    @Override
    public String writeModelToString(Model model) {
        // The result is the whole POM text, read from the writer once write returns.
        StringWriter writer = new StringWriter();
        return xml(() -> {
            new MavenXpp3Writer().write(writer, model);
            return writer.toString();
        });
    }

    @Override
    public Metadata getMetaDataFromString(String string) {
        return xml(() -> new MetadataXpp3Reader().read(new StringReader(string)));
    }

    @Override
    public Metadata getMetaDataFromString(InputStream stream) {
        return xml(() -> new MetadataXpp3Reader().read(stream));
    }

    @Override
    public void writeMetadataToStream(Metadata metadata, OutputStream out) {
        xml(() -> {
            new MetadataXpp3Writer().write(out, metadata);
            return null;
        });
    }
}
