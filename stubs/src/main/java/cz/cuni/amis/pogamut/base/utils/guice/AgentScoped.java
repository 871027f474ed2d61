// Stand-in for Pogamut's AgentScoped annotation: marks a class created once per agent.
package cz.cuni.amis.pogamut.base.utils.guice;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * No Guice scope annotation, unlike Pogamut's.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AgentScoped {
}
