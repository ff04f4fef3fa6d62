package com.fenteto.certum.activities;

import dagger.MembersInjector;

import java.util.Properties;

import javax.inject.Named;

import app.serialization.Serializer;

import app.storage.FileCopier;

import store.FormatServiceStore;

import store.SerializedFormatStore;

/**
 * A {@link MembersInjector} implementation for {@link PrepareSignBaseActivity}.
 */
public final class PrepareSignBaseActivityMembersInjector implements MembersInjector<PrepareSignBaseActivity> {

  /**
   * Stored as storage, not under the parameter's name.
   */
  public static void injectStorage(PrepareSignBaseActivity instance,
      FormatServiceStore signingService) {
    instance.storage = signingService;
  }

  /**
   * Stored as signatureConfigStore.
   */
  public static void injectSignerTasks(PrepareSignBaseActivity instance,
      SerializedFormatStore authClient) {
    instance.signatureConfigStore = authClient;
  }

  /**
   * Qualifiers choose among same-typed bindings; Properties, FileCopier and Serializer each need
   * the exact name the provider uses.
   */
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
