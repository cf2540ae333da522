// Stand-in for Realm 5 (io.realm.annotations.PrimaryKey): the field that identifies a stored object; upserts and lookups go by it. Not the library's code.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
