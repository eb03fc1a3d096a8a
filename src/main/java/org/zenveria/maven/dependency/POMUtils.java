/*
 * Substitutes ${name} placeholders in a string using the project coordinates and properties of a
 * Maven model. Substituted values are resolved again, so nested placeholders expand.
 */
package org.zenveria.maven.dependency;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.maven.model.Model;
import org.apache.maven.model.Parent;

/** Resolves ${...} placeholders of a POM. */
public class POMUtils implements IPOMUtils {

    /**
     * Matches ${name} where the name is non-empty and contains no closing brace; group 1 is the
     * name.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]+)}");

    @Override
    public String resolveProperty(String property, Model model) {
        if (property == null) {
            return null;
        }
        Matcher matcher = PLACEHOLDER.matcher(property);
        StringBuilder resolved = new StringBuilder();
        Parent parent = model.getParent();
        while (matcher.find()) {
            String value = switch (matcher.group(1)) {
                // Falls back to the parent's groupId only when the model has none of its own;
                // project.version does the same, and project.artifactId has no fallback.
                case "project.groupId" -> model.getGroupId() == null && parent != null ? parent.getGroupId() : model.getGroupId();
                case "project.artifactId" -> model.getArtifactId();
                case "project.version" -> model.getVersion() == null && parent != null ? parent.getVersion() : model.getVersion();
                default -> model.getProperties().getProperty(matcher.group(1));
            };
            // Unknown names stay verbatim, e.g. ${none}; known values, such as v=1 turning ${v}-x
            // into 1-x, are expanded recursively and quoted so that $ or \ in them is not read as
            // a group reference.
            matcher.appendReplacement(resolved,
                    Matcher.quoteReplacement(value == null ? matcher.group() : resolveProperty(value, model)));
        }
        return matcher.appendTail(resolved).toString();
    }

    @Override
    public boolean isPropertyValue(String value) {
        // True if the value contains a placeholder anywhere, e.g. a${b}, not only when the whole
        // value is one.
        return value != null && PLACEHOLDER.matcher(value).find();
    }
}
