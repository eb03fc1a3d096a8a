package org.zenveria.maven.dependency;

import java.io.InputStream;
import java.io.OutputStream;

import org.apache.maven.artifact.repository.metadata.Metadata;
import org.apache.maven.model.Model;

/**
 * Model loading
 *
 */
public interface IModelIO {
    
    /**
     * Load a maven POM from an Inputstream
     * 
     * @param stream The input stream to read from
     * @return Returns the parsed model file
     */
    public Model getModelFromInputStream(InputStream stream);

    /**
     * Load a maven POM from a class path resource
     * 
     * @param path The path of the resource to load
     * @return Returns the parsed model file
     */
    public Model getModelFromResource(String path);

    /**
     * Load a maven POM from a string
     * 
     * @param xml The string to read from
     * @return Returns the parsed model file
     */
    public Model getModelFromString(String xml);
    
    /**
     * Write a POM to an OutputStream
     * 
     * @param model The model to write
     * @param out The target OutputStream
     */
    public void writeModelToStream(Model model,OutputStream out);
    
    /**
     * Write a POM to a String
     * 
     * @param model The model to write
     * @return Returns the serialized model
     */
    public String writeModelToString(Model model);

    /**
     * Loads metadata from the given string.
     * @param string The string to read from
     * @return Returns the metadata
     */
    public Metadata getMetaDataFromString(String string );

    /**
     * Loads metadata from the given stream.
     * @param stream The input stream to read from
     * @return Returns the metadata
     */
    public Metadata getMetaDataFromString(InputStream stream );
    
    /**
     * Writes metadata to the given stream.
     * @param metadata The metadata to write
     * @param out The output stream to write to
     */

    public void writeMetadataToStream(Metadata metadata,OutputStream out);
}
