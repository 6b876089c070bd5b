package androidx.databinding;

/**
 * The application's data binding mapper, which DataBindingUtil loads by this name. It merges the
 * module mappers, each of which brings its dependencies' mappers.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.renlano.browsefile.DataBinderMapperImpl());
    addMapper(new com.renlano.record.DataBinderMapperImpl());
    addMapper(new com.renlano.editrecord.DataBinderMapperImpl());
  }
}
