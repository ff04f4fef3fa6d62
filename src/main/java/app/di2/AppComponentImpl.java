/*
 * Builds the app's object graph and fills the fields of activities, fragments and services when
 * one of the inject overloads is called. The Builder collects nine modules and default-constructs
 * seven of them. The constructor keeps five modules and runs initialize, which wraps fourteen
 * factories in DoubleCheck providers held as fields. Each inject overload forwards to a private
 * inject* method that calls MembersInjector statics. Those calls take values either from the
 * provider fields, reused across injections, or from create* helpers that call their factory again
 * on every use. HTTP clients, serializers, auth services and API clients are therefore rebuilt per
 * injection and per call site.
 */
package app.di2;

import android.app.Application;
import android.content.Context;

import app.auth.TokenClient;
import auth.AuthService;
import digest.DigestComparator;
import app.di3.AccountFactory;
import app.di3.AccountModule;
import app.di3.ActivationContextFactory;
import app.di3.AlertDisplayerFactory;
import app.di3.AppDirectoryNameFactory;
import app.di3.ApplicationFactory;
import app.di3.ApplicationModule;
import app.di3.AuthPropertiesFactory;
import app.di3.CertumAuthServiceFactory;
import app.di3.ContextFactory;
import app.di3.CryptoModule;
import app.di3.FileManagerModule;
import app.di3.GsonFactory;
import app.di3.GsonModule;
import app.di3.JsonSerializerFactory;
import app.di3.MessageDigestFactory;
import app.di3.NetworkModule;
import app.di3.OAuth2ClientFactory;
import app.di3.OAuth2PropertiesFactory;
import app.di3.OkHttpClientFactory;
import app.di3.PrivateFileManagerFactory;
import app.di3.PropertiesModule;
import app.di3.PublicFileManagerFactory;
import app.di3.PublicFileManagerSignedFactory;
import app.di3.PublicToPrivateTransporterFactory;
import app.di3.ScsClientFactory;
import app.di3.ScsPropertiesFactory;
import app.di3.ServiceModule;
import app.di3.Sha256ComparatorFactory;
import app.di3.SfsClientFactory;
import app.di3.SfsPropertiesFactory;
import app.di3.SerializedFormatStoreFactory;
import app.di3.FormatServiceStoreFactory;
import app.di3.SharedStoreFactory;
import app.di3.StorageModule;
import app.di3.StorageProviderFactory;
import app.di3.TokenServiceFactory;
import app.di3.DefaultStoreFactory;

import app.serialization.Serializer;
import storage.ActivationContext;
import store.AlertDisplayer;
import store.SerializedFormatStore;
import store.FormatServiceStore;
import store.SharedStore;
import app.storage.FileCopier;
import app.storage.FileStore;

import api.CertificateApiClient;

import com.fenteto.certum.activities.AccountResetActivity;
import com.fenteto.certum.activities.AccountResetActivityMembersInjector;
import com.fenteto.certum.activities.ActivateActivity;
import com.fenteto.certum.activities.ActivateActivityMembersInjector;
import com.fenteto.certum.activities.AuthenticationDataActivity;
import com.fenteto.certum.activities.AuthenticationDataActivityMembersInjector;
import com.fenteto.certum.activities.BaseSessionActivity;
import com.fenteto.certum.activities.BaseSessionActivityMembersInjector;
import com.fenteto.certum.activities.DocumentPreviewActivity;
import com.fenteto.certum.activities.DocumentPreviewActivityMembersInjector;
import com.fenteto.certum.activities.DocumentPreviewWithSignatureActivity;
import com.fenteto.certum.activities.DocumentPreviewWithSignatureActivityMembersInjector;
import com.fenteto.certum.activities.LoginActivity;
import com.fenteto.certum.activities.LoginActivityMembersInjector;
import com.fenteto.certum.activities.LoginUsingOtherDeviceActivity;
import com.fenteto.certum.activities.LoginUsingOtherDeviceActivityMembersInjector;
import com.fenteto.certum.activities.MainActivity;
import com.fenteto.certum.activities.MainActivityMembersInjector;
import com.fenteto.certum.activities.PrepareSignActivity;
import com.fenteto.certum.activities.PrepareSignBaseActivity;
import com.fenteto.certum.activities.PrepareSignBaseActivityMembersInjector;
import com.fenteto.certum.activities.PrivacyPolicyActivity;
import com.fenteto.certum.activities.PrivacyPolicyActivityMembersInjector;
import com.fenteto.certum.activities.ResetAccountActivity;
import com.fenteto.certum.activities.SettingsTokenActivity;
import com.fenteto.certum.activities.SettingsTokenActivityMembersInjector;
import com.fenteto.certum.activities.SplashActivity;
import com.fenteto.certum.activities.SplashActivityMembersInjector;
import com.fenteto.certum.fragments.BaseFragment;
import com.fenteto.certum.fragments.BaseFragmentMembersInjector;
import com.fenteto.certum.fragments.CardFragment;
import com.fenteto.certum.fragments.CardFragmentMembersInjector;
import com.fenteto.certum.fragments.CardSelectedFragment;
import com.fenteto.certum.fragments.ChangePinConfirmFragment;
import com.fenteto.certum.fragments.ChangePinConfirmFragmentMembersInjector;
import com.fenteto.certum.fragments.FilesSignedTabFragment;
import com.fenteto.certum.fragments.FilesTabFragment;
import com.fenteto.certum.fragments.FilesTabFragmentMembersInjector;
import com.fenteto.certum.fragments.LoginFragment;
import com.fenteto.certum.fragments.LoginFragmentMembersInjector;
import com.fenteto.certum.fragments.SummaryFragment;
import com.fenteto.certum.models.UserSession;
import com.fenteto.certum.network.sfs.SignatureFormatService;
import com.fenteto.certum.network.sfs.SignatureFormatServiceMembersInjector;
import com.fenteto.certum.services.SignService;
import com.fenteto.certum.services.SignServiceMembersInjector;
import com.fenteto.certum.utils.ImageCacheManager;
import com.fenteto.certum.utils.ImageCacheManagerMembersInjector;

import app.di.DoubleCheck;
import app.di.Preconditions;

import login.KeyValueStore;

import java.util.Properties;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

@SuppressWarnings("all")
public final class AppComponentImpl implements AppComponent {
  /**
   * Supplies the Context read by createHttpClient and createActivationContext on every call, and
   * is handed whole to the key-value store factory.
   */
  private Provider<Context> contextProvider;

  /**
   * Properties for every createCertumAuthService call. The OAuth2, SCS and SFS providers share the
   * Properties type, so the right one is chosen only by which field is read, never by type.
   */
  private Provider<Properties> authPropertiesProvider;

  /**
   * Passed to injectAlertDisplayer in both the BaseSessionActivity and BaseFragment injection, so
   * every activity and fragment injector below reads it.
   */
  private Provider<AlertDisplayer> alertDisplayerProvider;

  /**
   * Passed to injectSnackbarHelper for every activity and fragment. It is not used anywhere else
   * in this component.
   */
  private Provider<SharedStore> sharedStoreProvider;

  /**
   * The one provider behind all UserSession injection: base activity and fragment members,
   * FilesTabFragment's own user session, SignService's session manager, SignatureFormatService and
   * ImageCacheManager. FilesTabFragment calls get() on it twice per injection.
   */
  private Provider<UserSession> userSessionProvider;

  /**
   * Read by createAuthClient and injected directly into LoginActivity as its OAuth properties.
   */
  private Provider<Properties> oAuth2PropertiesProvider;

  /**
   * Read only by injectAuthenticationDataActivity. No other injector takes a KeyValueStore.
   */
  private Provider<KeyValueStore> keyValueStoreProvider;

  /**
   * Read only by createScsClient, so every CertificateApiClient built here uses these Properties.
   */
  private Provider<Properties> scsPropertiesProvider;

  /**
   * No injector reads this directly. It only feeds the three file-manager factories in initialize.
   */
  private Provider<Application> applicationProvider;

  /**
   * The private FileStore, read by MainActivity, SignService and createPublicToPrivateTransporter,
   * where it is paired with the public store.
   */
  private Provider<FileStore> privateFileManagerProvider;

  /**
   * The directory name shared by the two public file-manager factories. Nothing outside initialize
   * reads it.
   */
  private Provider<String> appDirectoryNameProvider;

  /**
   * The public FileStore for unsigned files. It is injected next to
   * publicFileManagerSignedProvider wherever both are needed, so swapping the two calls would swap
   * the stores silently, because both have type FileStore.
   */
  private Provider<FileStore> publicFileManagerProvider;

  /**
   * Read by createSfsClient, and injected directly into PrepareSignBaseActivity,
   * PrepareSignActivity and SignService.
   */
  private Provider<Properties> sfsPropertiesProvider;

  /**
   * The signed-files FileStore. It has the same type as publicFileManagerProvider, so only the
   * field name keeps the two apart at each injection site.
   */
  private Provider<FileStore> publicFileManagerSignedProvider;

  private final AppComponentImpl component = this;

  /**
   * These five modules are kept because the create* helpers and the per-injection factory calls
   * run long after construction. ApplicationModule, PropertiesModule, AccountModule and
   * StorageModule are used only inside initialize and are not stored.
   */
  private final NetworkModule networkModule;

  private final ServiceModule serviceModule;

  private final GsonModule gsonModule;

  private final FileManagerModule fileManagerModule;

  private final CryptoModule cryptoModule;

  /**
   * Starting point for building the component. build() throws unless setConfigModule and
   * setSettingsModule were called first.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Returns a new TokenClient on every call, built with a fresh OkHttpClient, a fresh serializer
   * and the OAuth2 Properties. LoginFragment and LoginUsingOtherDeviceActivity each get their own.
   */
  private TokenClient createAuthClient() {
    return OAuth2ClientFactory.create(networkModule,createHttpClient(),createJsonSerializer(),oAuth2PropertiesProvider.get());
  }

  // Scoped dependencies are wrapped once so each is created a single time per component.
  @SuppressWarnings("unchecked")
  private void initialize(final ServiceModule serviceModuleParam,
      final ApplicationModule applicationModuleParam,
      final CryptoModule cryptoModuleParam, final FileManagerModule fileManagerModuleParam,
      final NetworkModule networkModuleParam, final PropertiesModule propertiesModuleParam,
      final GsonModule gsonModuleParam, final AccountModule accountModuleParam,
      final StorageModule storageModuleParam) {
    // Order matters here: a provider must be assigned before any later line passes it into another
    // factory. contextProvider feeds keyValueStoreProvider, and so must come first.
    this.contextProvider = DoubleCheck.provider(ContextFactory.create(applicationModuleParam));
    this.authPropertiesProvider = DoubleCheck.provider(AuthPropertiesFactory.create(propertiesModuleParam));
    this.alertDisplayerProvider = DoubleCheck.provider(AlertDisplayerFactory.create(serviceModuleParam));
    this.sharedStoreProvider = DoubleCheck.provider(SharedStoreFactory.create(serviceModuleParam));
    // The account factory reads only accountModuleParam, so the order among these independent
    // providers does not matter. Only the marked dependencies do.
    this.userSessionProvider = DoubleCheck.provider(AccountFactory.create(accountModuleParam));
    this.oAuth2PropertiesProvider = DoubleCheck.provider(OAuth2PropertiesFactory.create(propertiesModuleParam));
    // The factory receives the contextProvider itself rather than a resolved Context, which is why
    // contextProvider must already be assigned here.
    this.keyValueStoreProvider = DoubleCheck.provider(StorageProviderFactory.create(storageModuleParam, contextProvider));
    this.scsPropertiesProvider = DoubleCheck.provider(ScsPropertiesFactory.create(propertiesModuleParam));
    // applicationProvider and appDirectoryNameProvider must be set before the three file-manager providers
    // that receive them below.
    this.applicationProvider = DoubleCheck.provider(ApplicationFactory.create(applicationModuleParam));
    // Needs only applicationProvider, not the directory name, unlike the two public stores.
    this.privateFileManagerProvider = DoubleCheck.provider(PrivateFileManagerFactory.create(fileManagerModuleParam, applicationProvider));
    this.appDirectoryNameProvider = DoubleCheck.provider(AppDirectoryNameFactory.create(fileManagerModuleParam));
    // publicFileManagerProvider and publicFileManagerSignedProvider are built from the same module, directory
    // name and application but are separate singletons; code that needs both gets two distinct
    // stores.
    this.publicFileManagerProvider = DoubleCheck.provider(PublicFileManagerFactory.create(fileManagerModuleParam, appDirectoryNameProvider, applicationProvider));
    this.sfsPropertiesProvider = DoubleCheck.provider(SfsPropertiesFactory.create(propertiesModuleParam));
    // Both public stores receive the same appDirectoryNameProvider and applicationProvider
    // instances, so a change to either provider affects both stores.
    this.publicFileManagerSignedProvider = DoubleCheck.provider(PublicFileManagerSignedFactory.create(fileManagerModuleParam, appDirectoryNameProvider, applicationProvider));
  }

  /**
   * Fills the five base-activity members, then the key-value store. This is the only injector that
   * reads keyValueStoreProvider.
   */
  private AuthenticationDataActivity injectAuthenticationDataActivity(
      AuthenticationDataActivity instance) {
    // These five calls open every activity injector. Each injection gets a new AuthService, with
    // its own OkHttpClient, and a new token service from TokenServiceFactory, plus the three
    // provider-backed alert displayer, shared store and user session.
    BaseSessionActivityMembersInjector.injectCertumAuthService(instance, createCertumAuthService());
    BaseSessionActivityMembersInjector.injectAuthSessionManager(instance, TokenServiceFactory.create(networkModule));
    BaseSessionActivityMembersInjector.injectAlertDisplayer(instance, alertDisplayerProvider.get());
    BaseSessionActivityMembersInjector.injectSnackbarHelper(instance, sharedStoreProvider.get());
    BaseSessionActivityMembersInjector.injectAppSession(instance, userSessionProvider.get());
    AuthenticationDataActivityMembersInjector.injectKeyValueStore(instance, keyValueStoreProvider.get());
    return instance;
  }

  /**
   * Each call to createSfsClient, createActivationContext and createJsonSerializer below builds
   * a separate object, so the format-service store, serialized-format store and serializer do not share instances.
   */
  private PrepareSignBaseActivity injectPrepareSignBaseActivity(
      PrepareSignBaseActivity instance) {
    BaseSessionActivityMembersInjector.injectCertumAuthService(instance, createCertumAuthService());
    BaseSessionActivityMembersInjector.injectAuthSessionManager(instance, TokenServiceFactory.create(networkModule));
    BaseSessionActivityMembersInjector.injectAlertDisplayer(instance, alertDisplayerProvider.get());
    BaseSessionActivityMembersInjector.injectSnackbarHelper(instance, sharedStoreProvider.get());
    BaseSessionActivityMembersInjector.injectAppSession(instance, userSessionProvider.get());
    // The transporter joins the provider-backed private and public stores with a newly built
    // SHA-256 comparator.
    PrepareSignBaseActivityMembersInjector.injectFileTransporter(instance, createPublicToPrivateTransporter());
    PrepareSignBaseActivityMembersInjector.injectSfsProperties(instance, sfsPropertiesProvider.get());
    PrepareSignBaseActivityMembersInjector.injectSerializer(instance, createJsonSerializer());
    // Counted for one injection, createSfsClient and createActivationContext each run twice, once
    // per store. createJsonSerializer runs four times: once directly, once inside the
    // serialized-format store, and once in each SFS client. createHttpClient runs three times:
    // once for the auth service and once for each SFS client.
    PrepareSignBaseActivityMembersInjector.injectStorage(instance, createFormatServiceStore());
    PrepareSignBaseActivityMembersInjector.injectSignatureConfigStore(instance, createSerializedFormatStore());
    return instance;
  }

  /**
   * Gets only the three BaseFragment members, the same as injectSummaryFragment and
   * injectBaseFragment.
   */
  private CardSelectedFragment injectCardSelectedFragment(CardSelectedFragment instance) {
    BaseFragmentMembersInjector.injectAlertDisplayer(instance, alertDisplayerProvider.get());
    BaseFragmentMembersInjector.injectSnackbarHelper(instance, sharedStoreProvider.get());
    BaseFragmentMembersInjector.injectAppSession(instance, userSessionProvider.get());
    return instance;
  }

  /**
   * Uses FilesTabFragmentMembersInjector for its own members, so it receives exactly what
   * injectFilesTabFragment gives: both public stores, a second user-session get() and a new
   * certificate API client.
   */
  private FilesSignedTabFragment injectFilesSignedTabFragment(FilesSignedTabFragment instance) {
    BaseFragmentMembersInjector.injectAlertDisplayer(instance, alertDisplayerProvider.get());
    BaseFragmentMembersInjector.injectSnackbarHelper(instance, sharedStoreProvider.get());
    BaseFragmentMembersInjector.injectAppSession(instance, userSessionProvider.get());
    FilesTabFragmentMembersInjector.injectPublicFileManager(instance, publicFileManagerProvider.get());
    FilesTabFragmentMembersInjector.injectSignedFileManager(instance, publicFileManagerSignedProvider.get());
    FilesTabFragmentMembersInjector.injectUserSession(instance, userSessionProvider.get());
    FilesTabFragmentMembersInjector.injectCertificateApiClient(instance, createScsClient());
    return instance;
  }

  /**
   * Mirrors injectPrepareSignBaseActivity line for line; a change to one must be made in both.
   */
  private PrepareSignActivity injectPrepareSignActivity(PrepareSignActivity instance) {
    BaseSessionActivityMembersInjector.injectCertumAuthService(instance, createCertumAuthService());
    BaseSessionActivityMembersInjector.injectAuthSessionManager(instance, TokenServiceFactory.create(networkModule));
    BaseSessionActivityMembersInjector.injectAlertDisplayer(instance, alertDisplayerProvider.get());
    BaseSessionActivityMembersInjector.injectSnackbarHelper(instance, sharedStoreProvider.get());
    BaseSessionActivityMembersInjector.injectAppSession(instance, userSessionProvider.get());
    PrepareSignBaseActivityMembersInjector.injectFileTransporter(instance, createPublicToPrivateTransporter());
    PrepareSignBaseActivityMembersInjector.injectSfsProperties(instance, sfsPropertiesProvider.get());
    PrepareSignBaseActivityMembersInjector.injectSerializer(instance, createJsonSerializer());
    PrepareSignBaseActivityMembersInjector.injectStorage(instance, createFormatServiceStore());
    PrepareSignBaseActivityMembersInjector.injectSignatureConfigStore(instance, createSerializedFormatStore());
    return instance;
  }

  /**
   * The base five members plus one newly built ActivationContext.
   */
  private PrivacyPolicyActivity injectPrivacyPolicyActivity(PrivacyPolicyActivity instance) {
    BaseSessionActivityMembersInjector.injectCertumAuthService(instance, createCertumAuthService());
    BaseSessionActivityMembersInjector.injectAuthSessionManager(instance, TokenServiceFactory.create(networkModule));
    BaseSessionActivityMembersInjector.injectAlertDisplayer(instance, alertDisplayerProvider.get());
    BaseSessionActivityMembersInjector.injectSnackbarHelper(instance, sharedStoreProvider.get());
    BaseSessionActivityMembersInjector.injectAppSession(instance, userSessionProvider.get());
    PrivacyPolicyActivityMembersInjector.injectActivationContext(instance, createActivationContext());
    return instance;
  }

  /**
   * Same members as injectDocumentPreviewActivity plus an ActivationContext. The SCS client fills
   * the document-store slot.
   */
  private DocumentPreviewWithSignatureActivity injectDocumentPreviewWithSignatureActivity(
      DocumentPreviewWithSignatureActivity instance) {
    BaseSessionActivityMembersInjector.injectCertumAuthService(instance, createCertumAuthService());
    BaseSessionActivityMembersInjector.injectAuthSessionManager(instance, TokenServiceFactory.create(networkModule));
    BaseSessionActivityMembersInjector.injectAlertDisplayer(instance, alertDisplayerProvider.get());
    BaseSessionActivityMembersInjector.injectSnackbarHelper(instance, sharedStoreProvider.get());
    BaseSessionActivityMembersInjector.injectAppSession(instance, userSessionProvider.get());
    DocumentPreviewWithSignatureActivityMembersInjector.injectPublicFileManager(instance, publicFileManagerProvider.get());
    DocumentPreviewWithSignatureActivityMembersInjector.injectPublicFileManagerSigned(instance, publicFileManagerSignedProvider.get());
    DocumentPreviewWithSignatureActivityMembersInjector.injectDocumentStore(instance, createScsClient());
    // This digest comes from its own provideMessageDigest call, separate from the call made inside
    // any comparator.
    DocumentPreviewWithSignatureActivityMembersInjector.injectDigest(instance, MessageDigestFactory.provideMessageDigest(cryptoModule));
    DocumentPreviewWithSignatureActivityMembersInjector.injectActivationContext(instance, createActivationContext());
    return instance;
  }

  /**
   * The authenticator is a new TokenClient from createAuthClient, the only non-base member.
   */
  private LoginFragment injectLoginFragment(LoginFragment instance) {
    BaseFragmentMembersInjector.injectAlertDisplayer(instance, alertDisplayerProvider.get());
    BaseFragmentMembersInjector.injectSnackbarHelper(instance, sharedStoreProvider.get());
    BaseFragmentMembersInjector.injectAppSession(instance, userSessionProvider.get());
    LoginFragmentMembersInjector.injectAuthenticator(instance, createAuthClient());
    return instance;
  }

  /**
   * Gets both public stores, an SCS client as document store and a digest, with no
   * ActivationContext.
   */
  private DocumentPreviewActivity injectDocumentPreviewActivity(
      DocumentPreviewActivity instance) {
    BaseSessionActivityMembersInjector.injectCertumAuthService(instance, createCertumAuthService());
    BaseSessionActivityMembersInjector.injectAuthSessionManager(instance, TokenServiceFactory.create(networkModule));
    BaseSessionActivityMembersInjector.injectAlertDisplayer(instance, alertDisplayerProvider.get());
    BaseSessionActivityMembersInjector.injectSnackbarHelper(instance, sharedStoreProvider.get());
    BaseSessionActivityMembersInjector.injectAppSession(instance, userSessionProvider.get());
    DocumentPreviewActivityMembersInjector.injectPublicFileManager(instance, publicFileManagerProvider.get());
    DocumentPreviewActivityMembersInjector.injectPublicFileManagerSigned(instance, publicFileManagerSignedProvider.get());
    DocumentPreviewActivityMembersInjector.injectDocumentStore(instance, createScsClient());
    DocumentPreviewActivityMembersInjector.injectDigest(instance, MessageDigestFactory.provideMessageDigest(cryptoModule));
    return instance;
  }

  /**
   * Besides the base members, gets a new certificate API client, which means one createHttpClient
   * and one createJsonSerializer call per injection.
   */
  private CardFragment injectCardFragment(CardFragment instance) {
    BaseFragmentMembersInjector.injectAlertDisplayer(instance, alertDisplayerProvider.get());
    BaseFragmentMembersInjector.injectSnackbarHelper(instance, sharedStoreProvider.get());
    BaseFragmentMembersInjector.injectAppSession(instance, userSessionProvider.get());
    CardFragmentMembersInjector.injectCertificateApiClient(instance, createScsClient());
    return instance;
  }

  /**
   * Sets only the session. Clients returned by createSfsClient do not pass through here, so they
   * get a session only if they are later handed to inject.
   */
  private SignatureFormatService injectSfsClient(SignatureFormatService instance) {
    SignatureFormatServiceMembersInjector.injectSession(instance, userSessionProvider.get());
    return instance;
  }

  /**
   * Base members only.
   */
  private SummaryFragment injectSummaryFragment(SummaryFragment instance) {
    BaseFragmentMembersInjector.injectAlertDisplayer(instance, alertDisplayerProvider.get());
    BaseFragmentMembersInjector.injectSnackbarHelper(instance, sharedStoreProvider.get());
    BaseFragmentMembersInjector.injectAppSession(instance, userSessionProvider.get());
    return instance;
  }

  /**
   * Base members plus a new certificate API client.
   */
  private ChangePinConfirmFragment injectChangePinConfirmFragment(
      ChangePinConfirmFragment instance) {
    BaseFragmentMembersInjector.injectAlertDisplayer(instance, alertDisplayerProvider.get());
    BaseFragmentMembersInjector.injectSnackbarHelper(instance, sharedStoreProvider.get());
    BaseFragmentMembersInjector.injectAppSession(instance, userSessionProvider.get());
    ChangePinConfirmFragmentMembersInjector.injectCertificateApiClient(instance, createScsClient());
    return instance;
  }

  /**
   * Base members plus a new ActivationContext. This is a different class from
   * ResetAccountActivity, which gets no context.
   */
  private AccountResetActivity injectAccountResetActivity(AccountResetActivity instance) {
    BaseSessionActivityMembersInjector.injectCertumAuthService(instance, createCertumAuthService());
    BaseSessionActivityMembersInjector.injectAuthSessionManager(instance, TokenServiceFactory.create(networkModule));
    BaseSessionActivityMembersInjector.injectAlertDisplayer(instance, alertDisplayerProvider.get());
    BaseSessionActivityMembersInjector.injectSnackbarHelper(instance, sharedStoreProvider.get());
    BaseSessionActivityMembersInjector.injectAppSession(instance, userSessionProvider.get());
    AccountResetActivityMembersInjector.injectActivationContext(instance, createActivationContext());
    return instance;
  }

  /**
   * Base members plus a new ActivationContext.
   */
  private ActivateActivity injectActivateActivity(ActivateActivity instance) {
    BaseSessionActivityMembersInjector.injectCertumAuthService(instance, createCertumAuthService());
    BaseSessionActivityMembersInjector.injectAuthSessionManager(instance, TokenServiceFactory.create(networkModule));
    BaseSessionActivityMembersInjector.injectAlertDisplayer(instance, alertDisplayerProvider.get());
    BaseSessionActivityMembersInjector.injectSnackbarHelper(instance, sharedStoreProvider.get());
    BaseSessionActivityMembersInjector.injectAppSession(instance, userSessionProvider.get());
    ActivateActivityMembersInjector.injectActivationContext(instance, createActivationContext());
    return instance;
  }

  /**
   * Only the five base members. injectResetAccountActivity fills exactly the same set.
   */
  private BaseSessionActivity injectBaseActivity(BaseSessionActivity instance) {
    BaseSessionActivityMembersInjector.injectCertumAuthService(instance, createCertumAuthService());
    BaseSessionActivityMembersInjector.injectAuthSessionManager(instance, TokenServiceFactory.create(networkModule));
    BaseSessionActivityMembersInjector.injectAlertDisplayer(instance, alertDisplayerProvider.get());
    BaseSessionActivityMembersInjector.injectSnackbarHelper(instance, sharedStoreProvider.get());
    BaseSessionActivityMembersInjector.injectAppSession(instance, userSessionProvider.get());
    return instance;
  }

  /**
   * Only the user session, taken from the shared provider.
   */
  private ImageCacheManager injectImageCacheManager(ImageCacheManager instance) {
    ImageCacheManagerMembersInjector.injectSession(instance, userSessionProvider.get());
    return instance;
  }

  /**
   * Base members plus a new ActivationContext.
   */
  private SplashActivity injectSplashActivity(SplashActivity instance) {
    BaseSessionActivityMembersInjector.injectCertumAuthService(instance, createCertumAuthService());
    BaseSessionActivityMembersInjector.injectAuthSessionManager(instance, TokenServiceFactory.create(networkModule));
    BaseSessionActivityMembersInjector.injectAlertDisplayer(instance, alertDisplayerProvider.get());
    BaseSessionActivityMembersInjector.injectSnackbarHelper(instance, sharedStoreProvider.get());
    BaseSessionActivityMembersInjector.injectAppSession(instance, userSessionProvider.get());
    SplashActivityMembersInjector.injectActivationContext(instance, createActivationContext());
    return instance;
  }

  /**
   * LoginActivity receives two AuthService objects, one for the base member and one of its own;
   * they are separate instances from separate createCertumAuthService calls.
   */
  private LoginActivity injectLoginActivity(LoginActivity instance) {
    // Counted for one injection, createHttpClient runs three times: once inside each of the two
    // createCertumAuthService calls, and once for the OkHttpClient injected directly. The injected
    // client is therefore not one the auth services use.
    BaseSessionActivityMembersInjector.injectCertumAuthService(instance, createCertumAuthService());
    BaseSessionActivityMembersInjector.injectAuthSessionManager(instance, TokenServiceFactory.create(networkModule));
    BaseSessionActivityMembersInjector.injectAlertDisplayer(instance, alertDisplayerProvider.get());
    BaseSessionActivityMembersInjector.injectSnackbarHelper(instance, sharedStoreProvider.get());
    BaseSessionActivityMembersInjector.injectAppSession(instance, userSessionProvider.get());
    LoginActivityMembersInjector.injectActivationContext(instance, createActivationContext());
    LoginActivityMembersInjector.injectOauthProperties(instance, oAuth2PropertiesProvider.get());
    LoginActivityMembersInjector.injectOkHttpClient(instance, createHttpClient());
    LoginActivityMembersInjector.injectAuthService(instance, createCertumAuthService());
    LoginActivityMembersInjector.injectJsonSerializer(instance, createJsonSerializer());
    return instance;
  }

  /**
   * The only activity given the private file manager. It also gets a new SCS client as document
   * store.
   */
  private MainActivity injectMainActivity(MainActivity instance) {
    BaseSessionActivityMembersInjector.injectCertumAuthService(instance, createCertumAuthService());
    BaseSessionActivityMembersInjector.injectAuthSessionManager(instance, TokenServiceFactory.create(networkModule));
    BaseSessionActivityMembersInjector.injectAlertDisplayer(instance, alertDisplayerProvider.get());
    BaseSessionActivityMembersInjector.injectSnackbarHelper(instance, sharedStoreProvider.get());
    BaseSessionActivityMembersInjector.injectAppSession(instance, userSessionProvider.get());
    MainActivityMembersInjector.injectActivationContext(instance, createActivationContext());
    MainActivityMembersInjector.injectDocumentStore(instance, createScsClient());
    MainActivityMembersInjector.injectPrivateFileManager(instance, privateFileManagerProvider.get());
    return instance;
  }

  /**
   * Only the three BaseFragment members.
   */
  private BaseFragment injectBaseFragment(BaseFragment instance) {
    BaseFragmentMembersInjector.injectAlertDisplayer(instance, alertDisplayerProvider.get());
    BaseFragmentMembersInjector.injectSnackbarHelper(instance, sharedStoreProvider.get());
    BaseFragmentMembersInjector.injectAppSession(instance, userSessionProvider.get());
    return instance;
  }

  /**
   * Base members, both public stores, the user session again through its own injector, and a new
   * certificate API client.
   */
  private FilesTabFragment injectFilesTabFragment(FilesTabFragment instance) {
    BaseFragmentMembersInjector.injectAlertDisplayer(instance, alertDisplayerProvider.get());
    BaseFragmentMembersInjector.injectSnackbarHelper(instance, sharedStoreProvider.get());
    BaseFragmentMembersInjector.injectAppSession(instance, userSessionProvider.get());
    FilesTabFragmentMembersInjector.injectPublicFileManager(instance, publicFileManagerProvider.get());
    FilesTabFragmentMembersInjector.injectSignedFileManager(instance, publicFileManagerSignedProvider.get());
    FilesTabFragmentMembersInjector.injectUserSession(instance, userSessionProvider.get());
    FilesTabFragmentMembersInjector.injectCertificateApiClient(instance, createScsClient());
    return instance;
  }

  /**
   * Gets a TokenClient as login client and a second AuthService. With the base auth service, that
   * makes three createHttpClient calls per injection.
   */
  private LoginUsingOtherDeviceActivity injectLoginUsingOtherDeviceActivity(
      LoginUsingOtherDeviceActivity instance) {
    BaseSessionActivityMembersInjector.injectCertumAuthService(instance, createCertumAuthService());
    BaseSessionActivityMembersInjector.injectAuthSessionManager(instance, TokenServiceFactory.create(networkModule));
    BaseSessionActivityMembersInjector.injectAlertDisplayer(instance, alertDisplayerProvider.get());
    BaseSessionActivityMembersInjector.injectSnackbarHelper(instance, sharedStoreProvider.get());
    BaseSessionActivityMembersInjector.injectAppSession(instance, userSessionProvider.get());
    LoginUsingOtherDeviceActivityMembersInjector.injectCertumLoginClient(instance, createAuthClient());
    LoginUsingOtherDeviceActivityMembersInjector.injectAuthService(instance, createCertumAuthService());
    LoginUsingOtherDeviceActivityMembersInjector.injectActivationContext(instance, createActivationContext());
    return instance;
  }

  /**
   * Base members only, the same as injectBaseActivity.
   */
  private ResetAccountActivity injectResetAccountActivity(ResetAccountActivity instance) {
    BaseSessionActivityMembersInjector.injectCertumAuthService(instance, createCertumAuthService());
    BaseSessionActivityMembersInjector.injectAuthSessionManager(instance, TokenServiceFactory.create(networkModule));
    BaseSessionActivityMembersInjector.injectAlertDisplayer(instance, alertDisplayerProvider.get());
    BaseSessionActivityMembersInjector.injectSnackbarHelper(instance, sharedStoreProvider.get());
    BaseSessionActivityMembersInjector.injectAppSession(instance, userSessionProvider.get());
    return instance;
  }

  /**
   * Base members plus a new ActivationContext.
   */
  private SettingsTokenActivity injectSettingsTokenActivity(SettingsTokenActivity instance) {
    BaseSessionActivityMembersInjector.injectCertumAuthService(instance, createCertumAuthService());
    BaseSessionActivityMembersInjector.injectAuthSessionManager(instance, TokenServiceFactory.create(networkModule));
    BaseSessionActivityMembersInjector.injectAlertDisplayer(instance, alertDisplayerProvider.get());
    BaseSessionActivityMembersInjector.injectSnackbarHelper(instance, sharedStoreProvider.get());
    BaseSessionActivityMembersInjector.injectAppSession(instance, userSessionProvider.get());
    SettingsTokenActivityMembersInjector.injectActivationContext(instance, createActivationContext());
    return instance;
  }

  /**
   * The user session here comes straight from DefaultStoreFactory on each injection, not from
   * the shared userSessionProvider that is injected as the session manager.
   */
  private SignService injectSignService(SignService instance) {
    // provideDefaultStore is called on every injection and is not routed through a DoubleCheck
    // provider, unlike the file stores below.
    SignServiceMembersInjector.injectNotificationBuilder(instance, DefaultStoreFactory.provideDefaultStore(serviceModule));
    SignServiceMembersInjector.injectPrivateFileManager(instance, privateFileManagerProvider.get());
    SignServiceMembersInjector.injectPublicFileManager(instance, publicFileManagerProvider.get());
    SignServiceMembersInjector.injectSignedFileManager(instance, publicFileManagerSignedProvider.get());
    // A new SignatureFormatService from createSfsClient. It does not go through injectSfsClient
    // here.
    SignServiceMembersInjector.injectSignatureApi(instance, createSfsClient());
    SignServiceMembersInjector.injectSessionManager(instance, userSessionProvider.get());
    SignServiceMembersInjector.injectSfsProperties(instance, sfsPropertiesProvider.get());
    return instance;
  }

  /**
   * New AuthService per call, each with a new OkHttpClient; only the auth Properties come from
   * a shared provider.
   */
  private AuthService createCertumAuthService() {
    // createHttpClient is called inside this method, so each AuthService has its own client even
    // when one injector builds two AuthService objects.
    return CertumAuthServiceFactory.create(networkModule,createHttpClient(),authPropertiesProvider.get());
  }

  /**
   * The provider-backed stores are reused on every call, while the comparator and its digest are
   * rebuilt each time.
   */
  private FileCopier createPublicToPrivateTransporter() {
    return PublicToPrivateTransporterFactory.create(fileManagerModule,privateFileManagerProvider.get(),publicFileManagerProvider.get(),createSha256Comparator());
  }

  private DigestComparator createSha256Comparator() {
    // provideMessageDigest is called anew for each comparator, separately from the digest injected
    // into the document-preview activities.
    return Sha256ComparatorFactory.provideSha256Comparator(cryptoModule,MessageDigestFactory.provideMessageDigest(cryptoModule));
  }

  private Serializer createJsonSerializer() {
    // GsonFactory.provideGson is called on every serializer creation, so no Gson instance is
    // shared through this component.
    return JsonSerializerFactory.provideJsonSerializer(gsonModule,GsonFactory.provideGson(gsonModule));
  }

  private OkHttpClient createHttpClient() {
    // Every OkHttpClient in the component comes from here. Instances are not pooled, but all share
    // the provider's Context.
    return OkHttpClientFactory.create(networkModule,contextProvider.get());
  }

  private SignatureFormatService createSfsClient() {
    // Each SFS client gets its own OkHttpClient and serializer, and shares the SFS Properties.
    return SfsClientFactory.create(networkModule,createHttpClient(),createJsonSerializer(),sfsPropertiesProvider.get());
  }

  /**
   * The format-service store and serialized-format store each get their own SFS client and activation context
   * because both factories are called again here.
   */
  private FormatServiceStore createFormatServiceStore() {
    return FormatServiceStoreFactory.provideFormatServiceStore(serviceModule,createSfsClient(),createActivationContext());
  }

  private SerializedFormatStore createSerializedFormatStore() {
    // Builds its own serializer in addition to the one inside its SFS client, so two serializers
    // are created per call.
    return SerializedFormatStoreFactory.provideSerializedFormatStore(serviceModule,createJsonSerializer(),createSfsClient(),createActivationContext());
  }

  private CertificateApiClient createScsClient() {
    // Used both as certificate API client and as document store. Each call yields a new client
    // with its own OkHttpClient.
    return ScsClientFactory.create(networkModule,createHttpClient(),createJsonSerializer(),scsPropertiesProvider.get());
  }

  private ActivationContext createActivationContext() {
    // Rebuilt per call. Only the Context it receives is shared.
    return ActivationContextFactory.provideActivationContext(serviceModule,contextProvider.get());
  }

  @Override
  public void inject(final ImageCacheManager imageCacheManager) {
    injectImageCacheManager(imageCacheManager);
  }

  @Override
  public void inject(final SplashActivity splashActivity) {
    injectSplashActivity(splashActivity);
  }

  /**
   * Java picks the overload by the argument's compile-time type, so a subclass passed as
   * BaseSessionActivity gets only the base members.
   */
  @Override
  public void inject(final BaseSessionActivity baseSessionActivity) {
    injectBaseActivity(baseSessionActivity);
  }

  @Override
  public void inject(final LoginActivity loginActivity) {
    injectLoginActivity(loginActivity);
  }

  @Override
  public void inject(final AuthenticationDataActivity authenticationDataActivity) {
    injectAuthenticationDataActivity(authenticationDataActivity);
  }

  @Override
  public void inject(final SettingsTokenActivity settingsTokenActivity) {
    injectSettingsTokenActivity(settingsTokenActivity);
  }

  @Override
  public void inject(final MainActivity mainActivity) {
    injectMainActivity(mainActivity);
  }

  @Override
  public void inject(final ActivateActivity activateActivity) {
    injectActivateActivity(activateActivity);
  }

  @Override
  public void inject(final ResetAccountActivity resetAccountActivity) {
    injectResetAccountActivity(resetAccountActivity);
  }

  @Override
  public void inject(final DocumentPreviewActivity documentPreviewActivity) {
    injectDocumentPreviewActivity(documentPreviewActivity);
  }

  @Override
  public void inject(final AccountResetActivity accountResetActivity) {
    injectAccountResetActivity(accountResetActivity);
  }

  @Override
  public void inject(final PrivacyPolicyActivity privacyPolicyActivity) {
    injectPrivacyPolicyActivity(privacyPolicyActivity);
  }

  @Override
  public void inject(final LoginUsingOtherDeviceActivity loginUsingOtherDeviceActivity) {
    injectLoginUsingOtherDeviceActivity(loginUsingOtherDeviceActivity);
  }

  /**
   * Fills the same members as the PrepareSignActivity overload. Java chooses between the two by
   * the argument's static type.
   */
  @Override
  public void inject(final PrepareSignBaseActivity prepareSignBaseActivity) {
    injectPrepareSignBaseActivity(prepareSignBaseActivity);
  }

  @Override
  public void inject(final DocumentPreviewWithSignatureActivity documentPreviewWithSignatureActivity) {
    injectDocumentPreviewWithSignatureActivity(documentPreviewWithSignatureActivity);
  }

  @Override
  public void inject(final PrepareSignActivity prepareSignActivity) {
    injectPrepareSignActivity(prepareSignActivity);
  }

  @Override
  public void inject(final SummaryFragment summaryFragment) {
    injectSummaryFragment(summaryFragment);
  }

  @Override
  public void inject(final CardFragment cardFragment) {
    injectCardFragment(cardFragment);
  }

  @Override
  public void inject(final FilesTabFragment filesTabFragment) {
    injectFilesTabFragment(filesTabFragment);
  }

  @Override
  public void inject(final FilesSignedTabFragment filesSignedTabFragment) {
    injectFilesSignedTabFragment(filesSignedTabFragment);
  }

  @Override
  public void inject(final CardSelectedFragment cardSelectedFragment) {
    injectCardSelectedFragment(cardSelectedFragment);
  }

  /**
   * A fragment passed with static type BaseFragment gets only the three base members, whatever its
   * runtime class.
   */
  @Override
  public void inject(final BaseFragment baseFragment) {
    injectBaseFragment(baseFragment);
  }

  @Override
  public void inject(final LoginFragment loginFragment) {
    injectLoginFragment(loginFragment);
  }

  @Override
  public void inject(final ChangePinConfirmFragment changePinConfirmFragment) {
    injectChangePinConfirmFragment(changePinConfirmFragment);
  }

  @Override
  public void inject(final SignService signService) {
    injectSignService(signService);
  }

  /**
   * Adds only the user session to a SignatureFormatService built elsewhere.
   */
  @Override
  public void inject(final SignatureFormatService signatureFormatService) {
    injectSfsClient(signatureFormatService);
  }

  /**
   * Stores the five modules the create* helpers need, then wires the providers. initialize takes
   * all nine modules as parameters rather than reading fields.
   */
  private AppComponentImpl(final ServiceModule serviceModuleParam,
      final ApplicationModule applicationModuleParam,
      final CryptoModule cryptoModuleParam, final FileManagerModule fileManagerModuleParam,
      final NetworkModule networkModuleParam, final PropertiesModule propertiesModuleParam,
      final GsonModule gsonModuleParam, final AccountModule accountModuleParam,
      final StorageModule storageModuleParam) {
    this.networkModule = networkModuleParam;
    this.serviceModule = serviceModuleParam;
    this.gsonModule = gsonModuleParam;
    this.fileManagerModule = fileManagerModuleParam;
    this.cryptoModule = cryptoModuleParam;
    initialize(serviceModuleParam, applicationModuleParam, cryptoModuleParam, fileManagerModuleParam, networkModuleParam, propertiesModuleParam, gsonModuleParam, accountModuleParam, storageModuleParam);

  }

  /**
   * Collects modules before build. Each setter rejects null at once through checkNotNull and
   * returns this for chaining.
   */
  public static final class Builder {
    private ServiceModule serviceModule;

    private ApplicationModule applicationModule;

    private CryptoModule cryptoModule;

    private FileManagerModule fileManagerModule;

    private NetworkModule networkModule;

    private PropertiesModule propertiesModule;

    private GsonModule gsonModule;

    private AccountModule accountModule;

    private StorageModule storageModule;

    private Builder() {
    }

    /**
     * The only way to supply the ApplicationModule that build requires.
     */
    public Builder setConfigModule(ApplicationModule applicationModule) {
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    // ApplicationModule and PropertiesModule have no defaults and must be supplied.
    public AppComponent build() {
      // No setter in this Builder assigns serviceModule, so this branch always creates a default
      // one.
      if(serviceModule == null) {
      this.serviceModule = new ServiceModule();
      }
      // Throws if applicationModule was never set, because no ApplicationModule is created by default.
      Preconditions.checkBuilderRequirement(applicationModule, ApplicationModule.class);
      if(cryptoModule == null) {
      this.cryptoModule = new CryptoModule();
      }
      if(fileManagerModule == null) {
      this.fileManagerModule = new FileManagerModule();
      }
      if(networkModule == null) {
      this.networkModule = new NetworkModule();
      }
      // Throws unless setSettingsModule was called, because build creates no default
      // PropertiesModule.
      Preconditions.checkBuilderRequirement(propertiesModule, PropertiesModule.class);
      if(gsonModule == null) {
      this.gsonModule = new GsonModule();
      }
      if(accountModule == null) {
      this.accountModule = new AccountModule();
      }
      if(storageModule == null) {
      this.storageModule = new StorageModule();
      }
      // Example: if only setConfigModule and setSettingsModule were called, the seven other
      // modules are default-constructed above before this constructor runs.
      return new AppComponentImpl(serviceModule, applicationModule, cryptoModule, fileManagerModule, networkModule, propertiesModule, gsonModule, accountModule, storageModule);
    }

    /**
     * Stores the CryptoModule used for every digest and SHA-256 comparator.
     */
    public Builder setCryptoModule(CryptoModule cryptoModule) {
      this.cryptoModule = Preconditions.checkNotNull(cryptoModule);
      return this;
    }

    /**
     * Stores the FileManagerModule that backs all three file stores and the transporter.
     */
    public Builder setServiceModule(FileManagerModule fileManagerModule) {
      this.fileManagerModule = Preconditions.checkNotNull(fileManagerModule);
      return this;
    }

    /**
     * Stores the NetworkModule behind every HTTP client, auth service, token service and API
     * client.
     */
    public Builder setNetworkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    /**
     * Stores the PropertiesModule, the source of all four Properties providers.
     */
    public Builder setSettingsModule(PropertiesModule propertiesModule) {
      this.propertiesModule = Preconditions.checkNotNull(propertiesModule);
      return this;
    }

    /**
     * Stores the GsonModule used for every Gson and serializer the component builds.
     */
    public Builder setRepositoryModule(GsonModule gsonModule) {
      this.gsonModule = Preconditions.checkNotNull(gsonModule);
      return this;
    }

    /**
     * Stores the StorageModule, used only for the key-value store.
     */
    public Builder setPreferencesModule(StorageModule storageModule) {
      this.storageModule = Preconditions.checkNotNull(storageModule);
      return this;
    }

    /**
     * Stores the AccountModule that supplies the UserSession provider.
     */
    public Builder setDatabaseModule(AccountModule accountModule) {
      this.accountModule = Preconditions.checkNotNull(accountModule);
      return this;
    }
  }
}
