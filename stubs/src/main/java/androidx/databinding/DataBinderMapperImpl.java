/*
 * Stand-in for the application's androidx.databinding.DataBinderMapperImpl, which the
 * data-binding build step generates (the runtime is served by no registry): it merges the
 * application module's mapper, and through its dependencies those of the libraries.
 */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    private static final String APPLICATION_PACKAGE = "com.evtevia.editions";

    DataBinderMapperImpl() {
        addMapper(APPLICATION_PACKAGE);
    }
}
