/*
 * Keeps POM models in an insertion-ordered map keyed by their coordinates, and serves reads,
 * stores and version metadata from it. It always reports itself writable, so
 * DependencyResolver.store can choose it.
 */
package org.zenveria.maven.repository;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import org.apache.maven.artifact.repository.metadata.Metadata;
import org.apache.maven.artifact.repository.metadata.Versioning;
import org.apache.maven.model.Model;
import org.zenveria.maven.dependency.GAV;

/** A writable repository that keeps stored POMs in memory. */
public class InMemoryRepository implements IRepository {

    /**
     * Holds the model objects themselves, so later changes to a stored model show through readPom.
     * Storing the same GAV again replaces the model but keeps its position in the map.
     */
    private final Map<GAV, Model> poms = new LinkedHashMap<>();

    @Override
    public Optional<Model> readPom(GAV gav) {
        return Optional.ofNullable(poms.get(gav));
    }

    @Override
    public boolean isWritable() {
        return true;
    }

    @Override
    public GAV store(Model model) {
        // A missing groupId or version is taken from the parent, as for a module that inherits
        // them.
        GAV gav = new GAV(model.getGroupId() == null ? model.getParent().getGroupId() : model.getGroupId(),
                model.getArtifactId(), model.getVersion() == null ? model.getParent().getVersion() : model.getVersion());
        poms.put(gav, model);
        return gav;
    }

    @Override
    public Optional<Metadata> getMetaData(String groupId, String artifactId) {
        Metadata metadata = new Metadata();
        metadata.setGroupId(groupId);
        metadata.setArtifactId(artifactId);
        metadata.setVersioning(new Versioning());
        // Versions are listed in the order their POMs were first stored; an artifact with no
        // stored POM gives empty rather than metadata with no versions.
        poms.keySet().stream().filter(gav -> gav.groupId().equals(groupId) && gav.artifactId().equals(artifactId))
                .forEach(gav -> metadata.getVersioning().addVersion(gav.version()));
        return metadata.getVersioning().getVersions().isEmpty() ? Optional.empty() : Optional.of(metadata);
    }
}
