/*
 * Tests the resolver end to end against a local HTTP server that serves repository files from
 * classpath resources under /repo, with an in-memory repository placed before the remote one.
 * Project and module POMs come from classpath resources under /project. Each test gets fresh
 * repositories, so a GAV resolves only if it was stored earlier in the same test or is served
 * remotely.
 */
package org.zenveria.maven.dependency;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import com.sun.net.httpserver.HttpServer;
import okhttp3.Request;
import org.apache.maven.model.Dependency;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.zenveria.maven.repository.InMemoryRepository;
import org.zenveria.maven.repository.RemoteRepository;
import org.zenveria.maven.repository.RemoteRepositoryAdapter;

/** Tests the library over an HTTP repository on 127.0.0.1. */
class DependencyResolverTest {

    /**
     * Set once by serve, which JUnit runs before creating any test instance; the remote field
     * below reads it during construction.
     */
    private static String address;
    private final RemoteRepository remote = new RemoteRepository(address,
            new RemoteRepositoryAdapter(url -> new Request.Builder().url(url).build()));
    private final InMemoryRepository memory = new InMemoryRepository();
    /**
     * Memory comes first, so stored POMs are found before remote ones and store writes into
     * memory.
     */
    private final DependencyResolver resolver = new DependencyResolver(
            path -> Optional.ofNullable(getClass().getResourceAsStream("/project/" + path)), memory, remote);
    private final ModelIO io = new ModelIO();

    @BeforeAll
    static void serve() throws IOException {
        // Port 0 lets the system pick a free port, which is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = DependencyResolverTest.class.getResourceAsStream("/repo" + exchange.getRequestURI());
            // A length of 0 tells HttpServer to send the body chunked; a missing resource gives
            // 404 with an empty body, which the adapter turns into empty.
            exchange.sendResponseHeaders(in == null ? 404 : 200, 0);
            exchange.getResponseBody().write(in == null ? new byte[0] : in.readAllBytes());
            exchange.close();
        });
        server.start();
        address = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private InputStream app() {
        return getClass().getResourceAsStream("/project/pom.xml");
    }

    private static List<String> gavs(Set<Dependency> dependencies) {
        // Joins artifactId and version with no separator, e.g. lib and 1 give lib1, keeping the
        // set's order.
        return dependencies.stream().map(d -> d.getArtifactId() + d.getVersion()).toList();
    }

    @Test
    void readsAndWritesPomsAndMetadata() {
        var pom = io.getModelFromResource("repo/t/lib/1/lib-1.pom");
        var read = io.getModelFromString(io.writeModelToString(pom));
        // Comparing id, properties and dependencies as text checks that the string round trip kept
        // them.
        assertEquals(pom.getId() + pom.getProperties() + pom.getDependencies(),
                read.getId() + read.getProperties() + read.getDependencies());
        var out = new ByteArrayOutputStream();
        io.writeMetadataToStream(remote.getMetaData("t", "lib").orElseThrow(), out);
        // Metadata fetched from the remote repository must keep its single version through a
        // stream write and a string read.
        assertEquals(List.of("1"), io.getMetaDataFromString(out.toString()).getVersioning().getVersions());
    }

    @Test
    void resolvesPlaceholders() {
        var utils = new POMUtils();
        // lib-1.pom defines v as 1, so the placeholder expands and the suffix stays.
        assertEquals("1-x", utils.resolveProperty("${v}-x", io.getModelFromResource("repo/t/lib/1/lib-1.pom")));
        // Module a takes groupId and version from its parent, and the unknown ${none} is left as
        // written.
        assertEquals("t:1:${none}", utils.resolveProperty("${project.groupId}:${project.version}:${none}",
                io.getModelFromResource("project/a/pom.xml")));
        assertEquals(List.of(true, false), Stream.of("a${b}", "a").map(utils::isPropertyValue).toList());
    }

    @Test
    void resolvesDependencies() throws Exception {
        // The stream is stored in memory before resolving; the transitive call adds core1, while
        // the non-transitive one stops at the app's direct dependencies.
        assertEquals(List.of("lib1", "util2", "core1"), gavs(resolver.getDependencies(app())));
        assertEquals(List.of("lib1", "util2"), gavs(resolver.getDependencies(false, app())));
        var app = Stream.of(new GAV("t", "app", "1"));
        // t:app:1 resolves because the calls above stored it in memory. Skipping lib still lists
        // lib1 as a direct dependency but does not walk it, so core1 disappears.
        assertEquals(List.of("lib1", "util2"), gavs(resolver.getDependencies(app, Set.of(new GAV("t", "lib", "1")))));
        // No repository has t:none:1, so readPom throws.
        assertThrows(DepencyResolvingException.class, () -> resolver.getDependencies(new GAV("t", "none", "1")));
    }

    @Test
    void storesMultiModuleProjectsInMemory() throws Exception {
        // The root is stored before its module, whose POM the provider loads by relative path from
        // resources under /project.
        assertEquals("[t:app:1, t:a:1]", resolver.storeMultiModule(app()).toString());
        assertEquals(List.of("1"), memory.getMetaData("t", "a").orElseThrow().getVersioning().getVersions());
    }
}
