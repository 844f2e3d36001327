package at.co.rensator.usermgmt.data.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// Marks an element that is used, but not in the minimum setup,
// to distinguish between whatever can be safely removed without losing
// anything versus stuff that provides a piece of functionality.

@Retention(RetentionPolicy.SOURCE)
@Target({ ElementType.PACKAGE, ElementType.TYPE,
        ElementType.FIELD, ElementType.METHOD, ElementType.CONSTRUCTOR })
public @interface Unused {
}
