/*
 * Fills five fields of PrepareSignBaseActivity: a format-service store, a serialized-format store,
 * a file copier, a Properties set and a serializer. The constructor takes one provider per field
 * and puts @Named qualifiers on the copier, properties and serializer providers, so the graph
 * picks those specific bindings. injectMembers pulls one value from each provider and passes it to
 * the matching static setter.
 */
package com.fenteto.certum.activities;

import dagger.MembersInjector;

import java.util.Properties;

import javax.inject.Named;
import javax.inject.Provider;

import app.serialization.Serializer;

import app.storage.FileCopier;

import store.FormatServiceStore;

import store.SerializedFormatStore;

/**
 * A {@link MembersInjector} implementation for {@link PrepareSignBaseActivity}.
 */
public final class PrepareSignBaseActivityMembersInjector implements MembersInjector<PrepareSignBaseActivity> {

    private final Provider<FormatServiceStore> storageProvider;
    private final Provider<SerializedFormatStore> signatureConfigStoreProvider;
    private final Provider<FileCopier> fileTransporterProvider;
    private final Provider<Properties> sfsPropertiesProvider;
    private final Provider<Serializer> serializerProvider;

    /**
     * The qualifiers sit on the provider parameters, so the graph must supply the bindings named
     * PUBLIC_TO_PRIVATE_TRANSPORTER, PROPERTIES_SFS and SERIALIZER_JSON. An unqualified Properties
     * or Serializer binding does not satisfy these.
     */
    public PrepareSignBaseActivityMembersInjector(Provider<FormatServiceStore> storageProvider,
            Provider<SerializedFormatStore> signatureConfigStoreProvider,
            @Named("PUBLIC_TO_PRIVATE_TRANSPORTER") Provider<FileCopier> fileTransporterProvider,
            @Named("PROPERTIES_SFS") Provider<Properties> sfsPropertiesProvider,
            @Named("SERIALIZER_JSON") Provider<Serializer> serializerProvider) {
        this.storageProvider = storageProvider;
        this.signatureConfigStoreProvider = signatureConfigStoreProvider;
        this.fileTransporterProvider = fileTransporterProvider;
        this.sfsPropertiesProvider = sfsPropertiesProvider;
        this.serializerProvider = serializerProvider;
    }

    @Override
    public void injectMembers(PrepareSignBaseActivity instance) {
        // The calls run in a different order from the setter declarations below. Each setter only
        // assigns its own field, so the final state is the same either way.
        injectStorage(instance, storageProvider.get());
        injectSignatureConfigStore(instance, signatureConfigStoreProvider.get());
        injectFileTransporter(instance, fileTransporterProvider.get());
        injectSfsProperties(instance, sfsPropertiesProvider.get());
        injectSerializer(instance, serializerProvider.get());
    }


  public static void injectStorage(PrepareSignBaseActivity instance,
      FormatServiceStore formatServiceStore) {
    instance.storage = formatServiceStore;
  }

  public static void injectSignatureConfigStore(PrepareSignBaseActivity instance,
      SerializedFormatStore signatureConfigStore) {
    instance.signatureConfigStore = signatureConfigStore;
  }

  @Named("PROPERTIES_SFS")
  public static void injectSfsProperties(PrepareSignBaseActivity instance, Properties sfsProperties) {
    instance.sfsProperties = sfsProperties;
  }

  @Named("PUBLIC_TO_PRIVATE_TRANSPORTER")
  public static void injectFileTransporter(PrepareSignBaseActivity instance,
      FileCopier transporter) {
    instance.fileTransporter = transporter;
  }

  @Named("SERIALIZER_JSON")
  public static void injectSerializer(PrepareSignBaseActivity instance,
      Serializer jsonSerializer) {
    instance.serializer = jsonSerializer;
  }

}
