/*
 * Provides a default Gson, plus a JSON Serializer qualified SERIALIZER_JSON that wraps it.
 */
package app.di3;

import com.google.gson.Gson;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;

import app.serialization.Serializer;
import com.fenteto.certum.utils.serializers.GsonSerializer;

@Module
public class GsonModule {
    @Provides
    public Gson provideGson() {
        return new Gson();
    }

    @Provides
    @Named("SERIALIZER_JSON")
    public Serializer provideJsonSerializer(Gson gson) {
        // Uses the Gson supplied by the graph, so that Gson's configuration decides how the
        // serializer encodes.
        return new GsonSerializer(gson);
    }
}
