package org.zenveria.maven.repository;

import java.util.Optional;

import org.apache.maven.artifact.repository.metadata.Metadata;
import org.apache.maven.model.Model;
import org.zenveria.maven.dependency.GAV;

/**
 * Interface to access a repository
 *
 */
public interface IRepository {

    /**
     * Read a POM
     * 
     * @param gav The GAV of the POM to read
     * @return Returns an Optional with the POM or empty
     */
    public Optional<Model> readPom(GAV gav);

    /**
     * Returns whether the repository is writable.
     * 
     * @return Returns true if the repository is writable
     */
    public boolean isWritable();

    /**
     * Stores a POM to the repository.
     * 
     * @param model The POM to store
     * @return Returns the GAV of the stored POM.
     */
    public GAV store(Model model);

    /**
     * Reads the metadata of an artifact.
     * 
     * @param groupId The group id of the artifact
     * @param artifactId The artifact id of the artifact
     * @return Returns an Optional with the metadata or empty
     */
     public Optional<Metadata> getMetaData(String groupId, String artifactId);
}
