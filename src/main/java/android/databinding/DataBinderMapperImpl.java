/*
 * The only behaviour is in the constructor, which registers a single mapper from the app package
 * with the merged superclass.
 */
package android.databinding;

/**
 * The mapper DataBindingUtil creates by this name; it merges the app module's mapper with the
 * mappers that one depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new bike.smarthalo.app.DataBinderMapperImpl());
  }
}
