/*
 * Declares a javax.inject scope annotation retained at runtime; unlike AppLevel it is not marked
 * Documented.
 */
package bike.smarthalo.app.dependencyManagement.scopes;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope @Retention(RetentionPolicy.RUNTIME)
public @interface PerActivity {
}
