/*
 * Stores POMs in the first writable repository and computes dependency sets by reading POMs from
 * the repositories in constructor order. Every getDependencies overload reduces its input to a
 * stream of GAVs and ends in walk, which runs a breadth-first search that calls directDependencies
 * for each GAV it expands. directDependencies builds an effective view of one POM by folding in
 * its parent chain, then resolves placeholders through POMUtils and fills missing versions from
 * dependency management. Inputs given as streams are parsed and stored first, so readPom can find
 * them by their GAV.
 */
package org.zenveria.maven.dependency;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import org.apache.maven.model.Dependency;
import org.apache.maven.model.Model;
import org.apache.maven.model.Parent;
import org.zenveria.maven.repository.IRepository;
import org.zenveria.maven.repository.RepositoryException;

/** Stores POMs and resolves their dependencies through repositories. */
public class DependencyResolver implements IDependencyResolver {

    private final IModelIO modelIO = new ModelIO();
    private final IPOMUtils pomUtils = new POMUtils();
    /**
     * Supplies module POMs by path relative to the root project; only storeMultiModule uses it.
     */
    private final IPomStreamProvider pomStreamProvider;
    /**
     * Order matters: store writes to the first writable one, and readPom takes the POM from the
     * first repository that has it.
     */
    private final IRepository[] repositories;

    public DependencyResolver(IPomStreamProvider pomStreamProvider, IRepository... repositories) {
        this.pomStreamProvider = pomStreamProvider;
        this.repositories = repositories;
    }

    @Override
    public GAV store(Model pom) throws RepositoryException {
        // Throws when no repository is writable, e.g. when only read-only remote repositories were
        // given.
        return Arrays.stream(repositories).filter(IRepository::isWritable).findFirst()
                .orElseThrow(() -> new RepositoryException("No writable repository")).store(pom);
    }

    @Override
    public GAV store(InputStream pom) throws RepositoryException {
        return store(modelIO.getModelFromInputStream(pom));
    }

    @Override
    public List<GAV> storeMultiModule(InputStream pom, String moduleBasePath) throws RepositoryException {
        return storeMultiModule(modelIO.getModelFromInputStream(pom), moduleBasePath);
    }

    @Override
    public List<GAV> storeMultiModule(Model pom, String moduleBasePath) throws RepositoryException {
        // The parent is stored before its modules, so the list is in depth-first order: the root
        // GAV, then each module followed by its own submodules.
        List<GAV> gavs = new ArrayList<>(List.of(store(pom)));
        for (String module : pom.getModules()) {
            // An empty base path yields just the module name, e.g. module a becomes a/pom.xml at
            // the root and x/a/pom.xml under base x.
            String path = (moduleBasePath.isEmpty() ? "" : moduleBasePath + "/") + module;
            // The stream is closed after the recursive call; an IOException from closing it is
            // rethrown as a RepositoryException.
            try (InputStream in = pomStreamProvider.loadPomFromRelativeLocation(path + "/pom.xml")
                    .orElseThrow(() -> new RepositoryException("No module POM: " + path + "/pom.xml"))) {
                gavs.addAll(storeMultiModule(in, path));
            } catch (IOException e) {
                throw new RepositoryException(e.getMessage(), e);
            }
        }
        return gavs;
    }

    private Model readPom(GAV gav) throws DepencyResolvingException {
        // Throws rather than returning empty, so a missing parent POM also aborts resolution of
        // the child.
        return Arrays.stream(repositories).flatMap(repository -> repository.readPom(gav).stream()).findFirst()
                .orElseThrow(() -> new DepencyResolvingException("POM not found: " + gav));
    }

    /**
     * Works on clones so that resolving placeholders and later filling in versions leave the input
     * dependencies unchanged. Keys by getManagementKey(), which has no version; on duplicates the
     * first entry wins, and since callers list child entries before parent ones, the child's entry
     * takes precedence.
     */
    private Map<String, Dependency> resolveAll(List<Dependency> dependencies, Model model) {
        Map<String, Dependency> resolved = new LinkedHashMap<>();
        for (Dependency dependency : dependencies) {
            Dependency copy = dependency.clone();
            copy.setGroupId(pomUtils.resolveProperty(copy.getGroupId(), model));
            copy.setArtifactId(pomUtils.resolveProperty(copy.getArtifactId(), model));
            copy.setVersion(pomUtils.resolveProperty(copy.getVersion(), model));
            resolved.putIfAbsent(copy.getManagementKey(), copy);
        }
        return resolved;
    }

    private List<Dependency> directDependencies(GAV gav) throws DepencyResolvingException {
        // The clone receives the merged properties below; an in-memory repository returns its
        // stored model, which would otherwise be changed.
        Model effective = readPom(gav).clone();
        List<Dependency> declared = new ArrayList<>();
        List<Dependency> management = new ArrayList<>();
        // Walks from the POM up through each parent; the first pass visits the effective model
        // itself, and an ancestor's property is added only when no nearer POM defined it.
        for (Model pom = effective; pom != null; ) {
            pom.getProperties().forEach(effective.getProperties()::putIfAbsent);
            declared.addAll(pom.getDependencies());
            if (pom.getDependencyManagement() != null) {
                management.addAll(pom.getDependencyManagement().getDependencies());
            }
            Parent parent = pom.getParent();
            // Parent coordinates are used as written, without placeholder resolution.
            pom = parent == null ? null : readPom(new GAV(parent.getGroupId(), parent.getArtifactId(), parent.getVersion()));
        }
        // Both lists are resolved against the merged properties, so a child's ${v} can take its
        // value from a property defined in a parent.
        Map<String, Dependency> managed = resolveAll(management, effective);
        List<Dependency> dependencies = new ArrayList<>(resolveAll(declared, effective).values());
        for (Dependency dependency : dependencies) {
            Dependency managing = managed.get(dependency.getManagementKey());
            // Management applies only when the declaration has no version; e.g. an unversioned
            // dependency managed as version 2 with scope test gets 2 and test, unless it already
            // had a scope.
            if (dependency.getVersion() == null && managing != null) {
                dependency.setVersion(managing.getVersion());
                if (dependency.getScope() == null) {
                    dependency.setScope(managing.getScope());
                }
            }
            // Reached both when nothing manages the dependency and when the managing entry itself
            // has no version.
            if (dependency.getVersion() == null) {
                throw new DepencyResolvingException("No version of " + dependency.getManagementKey() + " in " + gav);
            }
        }
        return dependencies;
    }

    private List<GAV> storeAll(InputStream... poms) throws RepositoryException {
        List<GAV> gavs = new ArrayList<>();
        for (InputStream pom : poms) {
            gavs.add(store(pom));
        }
        return gavs;
    }

    @Override
    public Set<Dependency> getDependencies(GAV gav) throws RepositoryException, DepencyResolvingException {
        return getDependencies(Stream.of(gav));
    }

    @Override
    public Set<Dependency> getDependencies(InputStream... pomStream) throws RepositoryException, DepencyResolvingException {
        return getDependencies(storeAll(pomStream));
    }

    @Override
    public Set<Dependency> getDependencies(InputStream pomStream) throws RepositoryException, DepencyResolvingException {
        return getDependencies(store(pomStream));
    }

    @Override
    public Set<Dependency> getDependencies(GAV... gavs) throws DepencyResolvingException {
        return getDependencies(Arrays.stream(gavs));
    }

    @Override
    public Set<Dependency> getDependencies(Collection<GAV> gavs) throws DepencyResolvingException {
        return getDependencies(gavs.stream());
    }

    @Override
    public Set<Dependency> getDependencies(Stream<GAV> gavs) throws DepencyResolvingException {
        return getDependencies(gavs, List.of());
    }

    @Override
    public Set<Dependency> getDependencies(boolean transitive, InputStream... gavs) throws DepencyResolvingException {
        try {
            return walk(storeAll(gavs).stream(), List.of(), transitive);
        } catch (RepositoryException e) {
            throw new DepencyResolvingException(e.getMessage(), e);
        }
    }

    @Override
    public Set<Dependency> getDependencies(Stream<GAV> gavs, Collection<GAV> skip) throws DepencyResolvingException {
        return walk(gavs, skip, true);
    }

    /**
     * reached keeps the first dependency seen per management key, so the nearest declaration, and
     * among equally near ones the earlier one, decides the version. walked holds the skip list
     * plus every GAV already queued, so a GAV in either is never expanded again.
     */
    private Set<Dependency> walk(Stream<GAV> gavs, Collection<GAV> skip, boolean transitive)
            throws DepencyResolvingException {
        Map<String, Dependency> reached = new LinkedHashMap<>();
        Set<GAV> walked = new LinkedHashSet<>(skip);
        // Duplicate roots and roots in skip are dropped here because add returns false for them.
        List<GAV> queue = new ArrayList<>(gavs.filter(walked::add).toList());
        // given counts the roots; indices below it are roots, all of whose direct dependencies are
        // recorded.
        for (int i = 0, given = queue.size(); i < queue.size(); i++) {
            for (Dependency dependency : directDependencies(queue.get(i))) {
                // Test, provided and optional dependencies are leaves: they are reported when a
                // root declares them, ignored deeper down, and never expanded.
                boolean leaf = Arrays.asList("test", "provided").contains(dependency.getScope()) || dependency.isOptional();
                GAV gav = new GAV(dependency.getGroupId(), dependency.getArtifactId(), dependency.getVersion());
                // The tests short-circuit in order, so a dependency is recorded even when
                // transitive is false, and a non-transitive call returns exactly the roots' direct
                // dependencies. E.g. a root with test dependency X and compile dependency Y, where
                // Y declares test dependency Z, yields X and Y only.
                if ((i < given || !leaf) && reached.putIfAbsent(dependency.getManagementKey(), dependency) == null
                        && transitive && !leaf && walked.add(gav)) {
                    queue.add(gav);
                }
            }
        }
        // Insertion order is kept: the roots' dependencies first, then each breadth-first level.
        return new LinkedHashSet<>(reached.values());
    }
}
