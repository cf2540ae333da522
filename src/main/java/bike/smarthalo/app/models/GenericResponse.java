/*
 * Wraps an optional value, and a response counts as successful exactly when value is non-null.
 */
package bike.smarthalo.app.models;

public class GenericResponse<T> {
    public GenericResponse() { }
    public GenericResponse(T value) {
        this.value = value;
    }

    public T value;

    public boolean isSuccess() {
        return this.value != null;
    }
}
