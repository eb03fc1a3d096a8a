/*
 * Calls a repository URL and returns its text result, or an empty Optional.
 */
package org.zenveria.maven.repository;

import java.util.Optional;

public interface IRemoteRepositoryAdapter {
	public Optional<String> call(String url);
}
