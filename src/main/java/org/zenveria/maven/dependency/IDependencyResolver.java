package org.zenveria.maven.dependency;

import java.io.InputStream;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import org.apache.maven.model.Dependency;
import org.apache.maven.model.Model;
import org.zenveria.maven.repository.RepositoryException;

/**
 * Defines methods that resolve the dependencies of Maven artifacts
 *
 */
public interface IDependencyResolver {

    /**
     * Store a POM to an internal storage.
     * 
     * @param pom The POM to store
     * @return Returns a GAV for the stored POM.
     * @throws RepositoryException Is thrown in case the storage failed.
     */
    public GAV store(Model pom) throws RepositoryException;
    
    /**
     * Store a POM to an internal storage.
     * 
     * @param pom The POM to store
     * @return Returns a GAV for the stored POM.
     * @throws RepositoryException Is thrown in case the storage failed.
     */
    public GAV store(InputStream pom) throws RepositoryException;
    
    /**
     * Store a POM of a multiple module project to an internal storage.
     * 
     * @param pom The POM to store
     * @param moduleBasePath An optional module base path. Default is an empty string
     * @return Returns the GAVs of the stored POMs.
     * @throws RepositoryException Is thrown in case the storage failed.
     */
    public List<GAV> storeMultiModule(InputStream pom,String moduleBasePath) throws RepositoryException;

    /**
     * Store a POM of a multiple module project to an internal storage, using an empty module base path.
     * 
     * @param pom The POM to store
     * @return Returns the GAVs of the stored POMs.
     * @throws RepositoryException Is thrown in case the storage failed.
     */
    public default List<GAV> storeMultiModule(InputStream pom) throws RepositoryException{
        // Delegates to the two-argument overload with an empty module base path, which the
        // documentation names as the default. Implementations only need to supply the two-argument
        // version, and any override of it also changes what this method does. The stream is passed
        // on unchanged, so whether it gets read fully or closed is decided by that overload, and
        // any RepositoryException it raises reaches the caller directly.
        return storeMultiModule(pom, "");
    }

    /**
     * Store a POM of a multiple module project to an internal storage.
     * 
     * @param pom The POM to store
     * @param moduleBasePath An optional module base path. Default is an empty string
     * @return Returns the GAVs of the stored POMs.
     * @throws RepositoryException Is thrown in case the storage failed.
     */
    public List<GAV> storeMultiModule(Model pom, String moduleBasePath) throws RepositoryException;

    /**
     * Store a POM of a multiple module project to an internal storage, using an empty module base path.
     * 
     * @param pom The POM to store
     * @return Returns the GAVs of the stored POMs.
     * @throws RepositoryException Is thrown in case the storage failed.
     */
    public default List<GAV> storeMultiModule(Model pom) throws RepositoryException{
        // Like the stream variant, this relies on the two-argument overload with an empty module
        // base path, which the documentation names as the default. The model is passed on
        // unchanged, so any copying or mutation, the returned GAV list and any RepositoryException
        // all come from that overload. If the meaning of the default base path ever changes, both
        // single-argument variants must change together, or Model and InputStream callers will get
        // different results.
        return storeMultiModule(pom, "");
    }


    /**
     * Retrieve the dependencies of a GAV
     * 
     * @param gav The GAV of interest
     * @return Returns a collection of a GAV's dependencies
     * @throws RepositoryException Is thrown in case the storage failed.
     * @throws DepencyResolvingException Is thrown in case resolving of a GAV fails.
     */
    public Set<Dependency> getDependencies(GAV gav) throws RepositoryException, DepencyResolvingException;
    
    /**
     * Retrieve the dependencies of POMs
     * 
     * @param pomStream The POM streams of interest
     * @return Returns a collection of the POMs' dependencies
     * @throws RepositoryException Is thrown in case the storage failed.
     * @throws DepencyResolvingException Is thrown in case resolving of a GAV fails.
     */
    public Set<Dependency> getDependencies(InputStream... pomStream) throws RepositoryException, DepencyResolvingException;
    
    /**
     * Retrieve the dependencies of a pom
     * 
     * @param pomStream The POM stream of interest
     * @return Returns a collection of the POM's dependencies
     * @throws RepositoryException Is thrown in case the storage failed.
     * @throws DepencyResolvingException Is thrown in case resolving of a GAV fails.
     */
    public Set<Dependency> getDependencies(InputStream pomStream) throws RepositoryException, DepencyResolvingException;
    
    /**
     * Retrieve the dependencies of a GAV array
     * 
     * @param gavs The GAV array of interest
     * @return Returns a collection of the GAVs' dependencies
     * @throws DepencyResolvingException Is thrown in case resolving of a GAV fails.
     */
    public Set<Dependency> getDependencies(GAV... gavs) throws DepencyResolvingException;
    
    /**
     * Retrieve the dependencies of a GAV collection
     * 
     * @param gavs The GAV collection of interest
     * @return Returns a collection of the GAVs' dependencies
     * @throws DepencyResolvingException Is thrown in case resolving of a GAV fails.
     */
    public Set<Dependency> getDependencies(Collection<GAV> gavs) throws DepencyResolvingException;
    
    /**
     * Retrieve the dependencies of a GAV stream
     * 
     * @param gavs The GAV stream of interest
     * @return Returns a collection of the GAVs' dependencies
     * @throws DepencyResolvingException Is thrown in case resolving of a GAV fails.
     */
    public Set<Dependency> getDependencies(Stream<GAV> gavs) throws DepencyResolvingException;
    
    /**
     * Retrieve the dependencies of POMs
     * 
     * @param gavs The POM streams of interest
     * @return Returns a collection of the POMs' dependencies
     * @throws DepencyResolvingException Is thrown in case resolving of a GAV fails.
     */
    public Set<Dependency> getDependencies(boolean transitive,InputStream... gavs) throws DepencyResolvingException;

    /**
     * Retrieve the dependencies of a GAV stream
     * 
     * @param gavs The GAV stream of interest
     * @param skip The GAVs to skip
     * @return Returns a collection of the GAVs' dependencies
     * @throws DepencyResolvingException Is thrown in case resolving of a GAV fails.
     */
    public Set<Dependency> getDependencies(Stream<GAV> gavs, Collection<GAV> skip) throws DepencyResolvingException;}
