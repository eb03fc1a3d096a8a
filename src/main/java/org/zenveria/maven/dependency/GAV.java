package org.zenveria.maven.dependency;

/** The groupId, artifactId and version of an artifact. */
public record GAV(String groupId, String artifactId, String version) {

    @Override
    public String toString() {
        return groupId + ":" + artifactId + ":" + version;
    }
}
