// Stand-in for Pogamut's ObjectClassEventListener annotation: the controller's method is called with each event
// of the event class about objects of the object class.
package cz.cuni.amis.pogamut.base.communication.worldview.listener.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ObjectClassEventListener {

    Class<?> objectClass();

    Class<?> eventClass();

}
