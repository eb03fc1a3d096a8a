/*
 * Reads POMs and version metadata over HTTP from a Maven repository in the standard directory
 * layout. It fetches text through an adapter and parses it with ModelIO. It is read-only: it
 * reports itself as not writable and refuses store.
 */
package org.zenveria.maven.repository;

import java.util.Optional;

import org.apache.maven.artifact.repository.metadata.Metadata;
import org.apache.maven.model.Model;
import org.zenveria.maven.dependency.GAV;
import org.zenveria.maven.dependency.ModelIO;

/** A read-only remote Maven repository in the standard layout. */
public class RemoteRepository implements IRepository {

    private final ModelIO modelIO = new ModelIO();
    private final String url;
    private final IRemoteRepositoryAdapter adapter;

    public RemoteRepository(String url, IRemoteRepositoryAdapter adapter) {
        this.url = url;
        this.adapter = adapter;
    }

    /**
     * Dots in the groupId become path segments, e.g. group t and artifact lib give url/t/lib/, and
     * group a.b gives url/a/b/lib/.
     */
    private String artifactUrl(String groupId, String artifactId) {
        return url + "/" + groupId.replace('.', '/') + "/" + artifactId + "/";
    }

    @Override
    public Optional<Model> readPom(GAV gav) {
        // For t:lib:1 this fetches url/t/lib/1/lib-1.pom; a failed fetch yields empty, while text
        // that is not a POM throws IllegalArgumentException.
        return adapter.call(artifactUrl(gav.groupId(), gav.artifactId()) + gav.version() + "/"
                + gav.artifactId() + "-" + gav.version() + ".pom").map(modelIO::getModelFromString);
    }

    @Override
    public boolean isWritable() {
        return false;
    }

    @Override
    public GAV store(Model model) {
        // DependencyResolver.store never reaches this because isWritable returns false.
        throw new UnsupportedOperationException();
    }

    @Override
    public Optional<Metadata> getMetaData(String groupId, String artifactId) {
        return adapter.call(artifactUrl(groupId, artifactId) + "maven-metadata.xml").map(modelIO::getMetaDataFromString);
    }
}
