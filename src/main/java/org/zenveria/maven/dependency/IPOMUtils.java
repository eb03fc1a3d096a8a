package org.zenveria.maven.dependency;

import org.apache.maven.model.Model;

/**
 * Utility methods to work with dependency properties
 */
public interface IPOMUtils {

    /**
     * Replace property placeholders with their value
     * @param property The property to resolve
     * @param model The model to resolve the property against
     * @return Returns the resolved value
     */
    public String resolveProperty(String property,Model model);

    /**
     * Checks whether a given value is a property
     * @param value The value to check
     * @return Returns true, if the value is a property
     */
    public boolean isPropertyValue(String value);
    
}
