package app.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an entity field that holds another entity: EntityDao.readEntity replaces the stored value
 * with the related entity loaded by its key (LOAD) or with the list loaded by it (LIST).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Relation {

    RelationType type() default RelationType.LOAD;

    enum RelationType {
        LOAD,
        LIST
    }
}
