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

/**
 * Hand-wired dependency graph for the app. Fields wrapped in DoubleCheck hold one instance per
 * component; every create method below builds a fresh object on each call.
 */
@SuppressWarnings("all")
public final class AppComponentImpl implements AppComponent {
  /**
   * All Provider fields are assigned once in initialize and never reassigned, so each get returns
   * the same cached instance for the life of this component.
   */
  private Provider<Context> contextProvider;

  private Provider<Properties> settingsProvider;

  private Provider<AlertDisplayer> eventTrackerProvider;

  private Provider<SharedStore> tokenServiceProvider;

  private Provider<UserSession> modelsProvider;

  private Provider<Properties> preferencesProvider;

  private Provider<KeyValueStore> signerProvider;

  private Provider<Properties> configProvider;

  private Provider<Application> applicationProvider;

  private Provider<FileStore> fileServiceProvider;

  private Provider<String> baseUrlProvider;

  private Provider<FileStore> remoteServiceProvider;

  private Provider<Properties> sessionPropertiesProvider;

  private Provider<FileStore> cloudServiceProvider;

  /**
   * Self reference kept alongside the modules; nothing in this class reads it.
   */
  private final AppComponentImpl component = this;

  /**
   * Only the modules that unscoped create methods need after construction are kept; the rest are
   * consumed by initialize and dropped.
   */
  private final NetworkModule appModule;

  private final ServiceModule storageModule;

  private final GsonModule repositoryModule;

  private final FileManagerModule serviceModule;

  private final CryptoModule cryptoModule;

  /**
   * Entry point for building the component; see Builder.build for which modules must be supplied.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Unscoped: every call builds a new HTTP client and serializer, so two injections never share a
   * TokenClient.
   */
  private TokenClient createAuthClient() {
    return OAuth2ClientFactory.create(appModule,createHttpClient(),createCertificateRepository(),preferencesProvider.get());
  }

  // Scoped dependencies are wrapped once so each is created a single time per component.
  @SuppressWarnings("unchecked")
  private void initialize(final ServiceModule storageModuleParam,
      final ApplicationModule applicationModuleParam,
      final CryptoModule cryptoModuleParam, final FileManagerModule serviceModuleParam,
      final NetworkModule appModuleParam, final PropertiesModule propertiesModuleParam,
      final GsonModule repositoryModuleParam, final AccountModule databaseModuleParam,
      final StorageModule preferencesModuleParam) {
    // Order matters here: a provider must be assigned before any later line passes it into another
    // factory. contextProvider feeds signerProvider, and so must come first.
    this.contextProvider = DoubleCheck.provider(ContextFactory.create(applicationModuleParam));
    this.settingsProvider = DoubleCheck.provider(AuthPropertiesFactory.create(propertiesModuleParam));
    this.eventTrackerProvider = DoubleCheck.provider(AlertDisplayerFactory.create(storageModuleParam));
    this.tokenServiceProvider = DoubleCheck.provider(SharedStoreFactory.create(storageModuleParam));
    // The UserSession instance from this provider is shared by every activity, fragment and
    // service injected by this component, so a change made through one is seen by all.
    this.modelsProvider = DoubleCheck.provider(AccountFactory.create(databaseModuleParam));
    this.preferencesProvider = DoubleCheck.provider(OAuth2PropertiesFactory.create(propertiesModuleParam));
    // Takes contextProvider itself rather than a Context, so the context is only resolved when the
    // store is first requested.
    this.signerProvider = DoubleCheck.provider(StorageProviderFactory.create(preferencesModuleParam, contextProvider));
    this.configProvider = DoubleCheck.provider(ScsPropertiesFactory.create(propertiesModuleParam));
    // applicationProvider and baseUrlProvider must be set before the three file-manager providers
    // that receive them below.
    this.applicationProvider = DoubleCheck.provider(ApplicationFactory.create(applicationModuleParam));
    this.fileServiceProvider = DoubleCheck.provider(PrivateFileManagerFactory.create(serviceModuleParam, applicationProvider));
    this.baseUrlProvider = DoubleCheck.provider(AppDirectoryNameFactory.create(serviceModuleParam));
    // remoteServiceProvider and cloudServiceProvider are built from the same module, directory
    // name and application but are separate singletons; code that needs both gets two distinct
    // stores.
    this.remoteServiceProvider = DoubleCheck.provider(PublicFileManagerFactory.create(serviceModuleParam, baseUrlProvider, applicationProvider));
    this.sessionPropertiesProvider = DoubleCheck.provider(SfsPropertiesFactory.create(propertiesModuleParam));
    this.cloudServiceProvider = DoubleCheck.provider(PublicFileManagerSignedFactory.create(serviceModuleParam, baseUrlProvider, applicationProvider));
  }

  /**
   * Injection methods fill base-class members first, then subclass members, so a subclass injector
   * may overwrite a base field with its own value.
   */
  private AuthenticationDataActivity injectAuthenticationDataActivity2(
      AuthenticationDataActivity instance) {
    BaseSessionActivityMembersInjector.injectCertumAuthService(instance, createSettingsStore());
    // TokenServiceFactory.create is called directly each time, so every activity receives its own
    // session manager instead of a shared one.
    BaseSessionActivityMembersInjector.injectAuthSessionManager(instance, TokenServiceFactory.create(appModule));
    BaseSessionActivityMembersInjector.injectAlertDisplayer(instance, eventTrackerProvider.get());
    BaseSessionActivityMembersInjector.injectSnackbarHelper(instance, tokenServiceProvider.get());
    BaseSessionActivityMembersInjector.injectAppSession(instance, modelsProvider.get());
    AuthenticationDataActivityMembersInjector.injectKeyValueStore(instance, signerProvider.get());
    return instance;
  }

  /**
   * Each call to createSfsClient, createTokenService and createCertificateRepository below builds
   * a separate object, so the signer store, signer session and serializer do not share instances.
   */
  private PrepareSignBaseActivity injectPrepareSignBaseActivity2(
      PrepareSignBaseActivity instance) {
    BaseSessionActivityMembersInjector.injectCertumAuthService(instance, createSettingsStore());
    BaseSessionActivityMembersInjector.injectAuthSessionManager(instance, TokenServiceFactory.create(appModule));
    BaseSessionActivityMembersInjector.injectAlertDisplayer(instance, eventTrackerProvider.get());
    BaseSessionActivityMembersInjector.injectSnackbarHelper(instance, tokenServiceProvider.get());
    BaseSessionActivityMembersInjector.injectAppSession(instance, modelsProvider.get());
    PrepareSignBaseActivityMembersInjector.injectFileTransporter(instance, createSignatureManager());
    PrepareSignBaseActivityMembersInjector.injectSfsProperties(instance, sessionPropertiesProvider.get());
    PrepareSignBaseActivityMembersInjector.injectSerializer(instance, createCertificateRepository());
    PrepareSignBaseActivityMembersInjector.injectStorage(instance, createSignerFactory());
    PrepareSignBaseActivityMembersInjector.injectSignerTasks(instance, createSignerSession());
    return instance;
  }

  private CardSelectedFragment injectCardSelectedFragment2(CardSelectedFragment instance) {
    BaseFragmentMembersInjector.injectAlertDisplayer(instance, eventTrackerProvider.get());
    BaseFragmentMembersInjector.injectSnackbarHelper(instance, tokenServiceProvider.get());
    BaseFragmentMembersInjector.injectAppSession(instance, modelsProvider.get());
    return instance;
  }

  private FilesSignedTabFragment injectFilesSignedTabFragment2(FilesSignedTabFragment instance) {
    BaseFragmentMembersInjector.injectAlertDisplayer(instance, eventTrackerProvider.get());
    BaseFragmentMembersInjector.injectSnackbarHelper(instance, tokenServiceProvider.get());
    BaseFragmentMembersInjector.injectAppSession(instance, modelsProvider.get());
    FilesTabFragmentMembersInjector.injectPublicFileManager(instance, remoteServiceProvider.get());
    FilesTabFragmentMembersInjector.injectSignedFileManager(instance, cloudServiceProvider.get());
    // The same shared UserSession is injected twice, once through the base fragment member and
    // once as the files-tab user session.
    FilesTabFragmentMembersInjector.injectUserSession(instance, modelsProvider.get());
    FilesTabFragmentMembersInjector.injectCertificateApiClient(instance, createDocumentRepository());
    return instance;
  }

  /**
   * Mirrors injectPrepareSignBaseActivity2 line for line; a change to one must be made in both.
   */
  private PrepareSignActivity injectPrepareSignActivity2(PrepareSignActivity instance) {
    BaseSessionActivityMembersInjector.injectCertumAuthService(instance, createSettingsStore());
    BaseSessionActivityMembersInjector.injectAuthSessionManager(instance, TokenServiceFactory.create(appModule));
    BaseSessionActivityMembersInjector.injectAlertDisplayer(instance, eventTrackerProvider.get());
    BaseSessionActivityMembersInjector.injectSnackbarHelper(instance, tokenServiceProvider.get());
    BaseSessionActivityMembersInjector.injectAppSession(instance, modelsProvider.get());
    PrepareSignBaseActivityMembersInjector.injectFileTransporter(instance, createSignatureManager());
    PrepareSignBaseActivityMembersInjector.injectSfsProperties(instance, sessionPropertiesProvider.get());
    PrepareSignBaseActivityMembersInjector.injectSerializer(instance, createCertificateRepository());
    PrepareSignBaseActivityMembersInjector.injectStorage(instance, createSignerFactory());
    PrepareSignBaseActivityMembersInjector.injectSignerTasks(instance, createSignerSession());
    return instance;
  }

  private PrivacyPolicyActivity injectPrivacyPolicyActivity2(PrivacyPolicyActivity instance) {
    BaseSessionActivityMembersInjector.injectCertumAuthService(instance, createSettingsStore());
    BaseSessionActivityMembersInjector.injectAuthSessionManager(instance, TokenServiceFactory.create(appModule));
    BaseSessionActivityMembersInjector.injectAlertDisplayer(instance, eventTrackerProvider.get());
    BaseSessionActivityMembersInjector.injectSnackbarHelper(instance, tokenServiceProvider.get());
    BaseSessionActivityMembersInjector.injectAppSession(instance, modelsProvider.get());
    PrivacyPolicyActivityMembersInjector.injectActivationContext(instance, createTokenService());
    return instance;
  }

  private DocumentPreviewWithSignatureActivity injectDocumentPreviewWithSignatureActivity2(
      DocumentPreviewWithSignatureActivity instance) {
    BaseSessionActivityMembersInjector.injectCertumAuthService(instance, createSettingsStore());
    BaseSessionActivityMembersInjector.injectAuthSessionManager(instance, TokenServiceFactory.create(appModule));
    BaseSessionActivityMembersInjector.injectAlertDisplayer(instance, eventTrackerProvider.get());
    BaseSessionActivityMembersInjector.injectSnackbarHelper(instance, tokenServiceProvider.get());
    BaseSessionActivityMembersInjector.injectAppSession(instance, modelsProvider.get());
    DocumentPreviewWithSignatureActivityMembersInjector.injectPublicFileManager(instance, remoteServiceProvider.get());
    DocumentPreviewWithSignatureActivityMembersInjector.injectPublicFileManagerSigned(instance, cloudServiceProvider.get());
    DocumentPreviewWithSignatureActivityMembersInjector.injectDocumentStore(instance, createDocumentRepository());
    // A new MessageDigest is provided per injection, which keeps digest state from being shared
    // between screens.
    DocumentPreviewWithSignatureActivityMembersInjector.injectDigest(instance, MessageDigestFactory.provideMessageDigest(cryptoModule));
    DocumentPreviewWithSignatureActivityMembersInjector.injectActivationContext(instance, createTokenService());
    return instance;
  }

  private LoginFragment injectLoginFragment2(LoginFragment instance) {
    BaseFragmentMembersInjector.injectAlertDisplayer(instance, eventTrackerProvider.get());
    BaseFragmentMembersInjector.injectSnackbarHelper(instance, tokenServiceProvider.get());
    BaseFragmentMembersInjector.injectAppSession(instance, modelsProvider.get());
    LoginFragmentMembersInjector.injectAuthenticator(instance, createAuthClient());
    return instance;
  }

  private DocumentPreviewActivity injectDocumentPreviewActivity2(
      DocumentPreviewActivity instance) {
    BaseSessionActivityMembersInjector.injectCertumAuthService(instance, createSettingsStore());
    BaseSessionActivityMembersInjector.injectAuthSessionManager(instance, TokenServiceFactory.create(appModule));
    BaseSessionActivityMembersInjector.injectAlertDisplayer(instance, eventTrackerProvider.get());
    BaseSessionActivityMembersInjector.injectSnackbarHelper(instance, tokenServiceProvider.get());
    BaseSessionActivityMembersInjector.injectAppSession(instance, modelsProvider.get());
    DocumentPreviewActivityMembersInjector.injectPublicFileManager(instance, remoteServiceProvider.get());
    DocumentPreviewActivityMembersInjector.injectPublicFileManagerSigned(instance, cloudServiceProvider.get());
    DocumentPreviewActivityMembersInjector.injectDocumentStore(instance, createDocumentRepository());
    DocumentPreviewActivityMembersInjector.injectDigest(instance, MessageDigestFactory.provideMessageDigest(cryptoModule));
    return instance;
  }

  private CardFragment injectCardFragment2(CardFragment instance) {
    BaseFragmentMembersInjector.injectAlertDisplayer(instance, eventTrackerProvider.get());
    BaseFragmentMembersInjector.injectSnackbarHelper(instance, tokenServiceProvider.get());
    BaseFragmentMembersInjector.injectAppSession(instance, modelsProvider.get());
    CardFragmentMembersInjector.injectCertificateApiClient(instance, createDocumentRepository());
    return instance;
  }

  /**
   * Used when a SignatureFormatService is injected from outside the component; services built by
   * createSfsClient are not passed through here.
   */
  private SignatureFormatService injectSfsClient2(SignatureFormatService instance) {
    SignatureFormatServiceMembersInjector.injectSession(instance, modelsProvider.get());
    return instance;
  }

  private SummaryFragment injectSummaryFragment2(SummaryFragment instance) {
    BaseFragmentMembersInjector.injectAlertDisplayer(instance, eventTrackerProvider.get());
    BaseFragmentMembersInjector.injectSnackbarHelper(instance, tokenServiceProvider.get());
    BaseFragmentMembersInjector.injectAppSession(instance, modelsProvider.get());
    return instance;
  }

  private ChangePinConfirmFragment injectChangePinConfirmFragment2(
      ChangePinConfirmFragment instance) {
    BaseFragmentMembersInjector.injectAlertDisplayer(instance, eventTrackerProvider.get());
    BaseFragmentMembersInjector.injectSnackbarHelper(instance, tokenServiceProvider.get());
    BaseFragmentMembersInjector.injectAppSession(instance, modelsProvider.get());
    ChangePinConfirmFragmentMembersInjector.injectCertificateApiClient(instance, createDocumentRepository());
    return instance;
  }

  private AccountResetActivity injectAccountResetActivity2(AccountResetActivity instance) {
    BaseSessionActivityMembersInjector.injectCertumAuthService(instance, createSettingsStore());
    BaseSessionActivityMembersInjector.injectAuthSessionManager(instance, TokenServiceFactory.create(appModule));
    BaseSessionActivityMembersInjector.injectAlertDisplayer(instance, eventTrackerProvider.get());
    BaseSessionActivityMembersInjector.injectSnackbarHelper(instance, tokenServiceProvider.get());
    BaseSessionActivityMembersInjector.injectAppSession(instance, modelsProvider.get());
    AccountResetActivityMembersInjector.injectActivationContext(instance, createTokenService());
    return instance;
  }

  private ActivateActivity injectActivateActivity2(ActivateActivity instance) {
    BaseSessionActivityMembersInjector.injectCertumAuthService(instance, createSettingsStore());
    BaseSessionActivityMembersInjector.injectAuthSessionManager(instance, TokenServiceFactory.create(appModule));
    BaseSessionActivityMembersInjector.injectAlertDisplayer(instance, eventTrackerProvider.get());
    BaseSessionActivityMembersInjector.injectSnackbarHelper(instance, tokenServiceProvider.get());
    BaseSessionActivityMembersInjector.injectAppSession(instance, modelsProvider.get());
    ActivateActivityMembersInjector.injectActivationContext(instance, createTokenService());
    return instance;
  }

  private BaseSessionActivity injectBaseActivity2(BaseSessionActivity instance) {
    BaseSessionActivityMembersInjector.injectCertumAuthService(instance, createSettingsStore());
    BaseSessionActivityMembersInjector.injectAuthSessionManager(instance, TokenServiceFactory.create(appModule));
    BaseSessionActivityMembersInjector.injectAlertDisplayer(instance, eventTrackerProvider.get());
    BaseSessionActivityMembersInjector.injectSnackbarHelper(instance, tokenServiceProvider.get());
    BaseSessionActivityMembersInjector.injectAppSession(instance, modelsProvider.get());
    return instance;
  }

  private ImageCacheManager injectUtils(ImageCacheManager instance) {
    ImageCacheManagerMembersInjector.injectModel(instance, modelsProvider.get());
    return instance;
  }

  private SplashActivity injectSplashActivity2(SplashActivity instance) {
    BaseSessionActivityMembersInjector.injectCertumAuthService(instance, createSettingsStore());
    BaseSessionActivityMembersInjector.injectAuthSessionManager(instance, TokenServiceFactory.create(appModule));
    BaseSessionActivityMembersInjector.injectAlertDisplayer(instance, eventTrackerProvider.get());
    BaseSessionActivityMembersInjector.injectSnackbarHelper(instance, tokenServiceProvider.get());
    BaseSessionActivityMembersInjector.injectAppSession(instance, modelsProvider.get());
    SplashActivityMembersInjector.injectActivationContext(instance, createTokenService());
    return instance;
  }

  /**
   * LoginActivity receives two AuthService objects, one for the base member and one of its own;
   * they are separate instances from separate createSettingsStore calls.
   */
  private LoginActivity injectLoginActivity2(LoginActivity instance) {
    BaseSessionActivityMembersInjector.injectCertumAuthService(instance, createSettingsStore());
    BaseSessionActivityMembersInjector.injectAuthSessionManager(instance, TokenServiceFactory.create(appModule));
    BaseSessionActivityMembersInjector.injectAlertDisplayer(instance, eventTrackerProvider.get());
    BaseSessionActivityMembersInjector.injectSnackbarHelper(instance, tokenServiceProvider.get());
    BaseSessionActivityMembersInjector.injectAppSession(instance, modelsProvider.get());
    LoginActivityMembersInjector.injectActivationContext(instance, createTokenService());
    LoginActivityMembersInjector.injectOauthProperties(instance, preferencesProvider.get());
    LoginActivityMembersInjector.injectOkHttpClient(instance, createHttpClient());
    LoginActivityMembersInjector.injectAuthService(instance, createSettingsStore());
    LoginActivityMembersInjector.injectJsonSerializer(instance, createCertificateRepository());
    return instance;
  }

  private MainActivity injectMainActivity2(MainActivity instance) {
    BaseSessionActivityMembersInjector.injectCertumAuthService(instance, createSettingsStore());
    BaseSessionActivityMembersInjector.injectAuthSessionManager(instance, TokenServiceFactory.create(appModule));
    BaseSessionActivityMembersInjector.injectAlertDisplayer(instance, eventTrackerProvider.get());
    BaseSessionActivityMembersInjector.injectSnackbarHelper(instance, tokenServiceProvider.get());
    BaseSessionActivityMembersInjector.injectAppSession(instance, modelsProvider.get());
    MainActivityMembersInjector.injectMainNavigator(instance, createTokenService());
    MainActivityMembersInjector.injectDocumentStore(instance, createDocumentRepository());
    MainActivityMembersInjector.injectPrivateFileManager(instance, fileServiceProvider.get());
    return instance;
  }

  private BaseFragment injectMainFragment(BaseFragment instance) {
    BaseFragmentMembersInjector.injectAlertDisplayer(instance, eventTrackerProvider.get());
    BaseFragmentMembersInjector.injectSnackbarHelper(instance, tokenServiceProvider.get());
    BaseFragmentMembersInjector.injectAppSession(instance, modelsProvider.get());
    return instance;
  }

  private FilesTabFragment injectFilesTabFragment2(FilesTabFragment instance) {
    BaseFragmentMembersInjector.injectAlertDisplayer(instance, eventTrackerProvider.get());
    BaseFragmentMembersInjector.injectSnackbarHelper(instance, tokenServiceProvider.get());
    BaseFragmentMembersInjector.injectAppSession(instance, modelsProvider.get());
    FilesTabFragmentMembersInjector.injectPublicFileManager(instance, remoteServiceProvider.get());
    FilesTabFragmentMembersInjector.injectSignedFileManager(instance, cloudServiceProvider.get());
    FilesTabFragmentMembersInjector.injectUserSession(instance, modelsProvider.get());
    FilesTabFragmentMembersInjector.injectCertificateApiClient(instance, createDocumentRepository());
    return instance;
  }

  private LoginUsingOtherDeviceActivity injectLoginUsingOtherDeviceActivity2(
      LoginUsingOtherDeviceActivity instance) {
    BaseSessionActivityMembersInjector.injectCertumAuthService(instance, createSettingsStore());
    BaseSessionActivityMembersInjector.injectAuthSessionManager(instance, TokenServiceFactory.create(appModule));
    BaseSessionActivityMembersInjector.injectAlertDisplayer(instance, eventTrackerProvider.get());
    BaseSessionActivityMembersInjector.injectSnackbarHelper(instance, tokenServiceProvider.get());
    BaseSessionActivityMembersInjector.injectAppSession(instance, modelsProvider.get());
    LoginUsingOtherDeviceActivityMembersInjector.injectCertumLoginClient(instance, createAuthClient());
    LoginUsingOtherDeviceActivityMembersInjector.injectAuthService(instance, createSettingsStore());
    LoginUsingOtherDeviceActivityMembersInjector.injectActivationContext(instance, createTokenService());
    return instance;
  }

  /**
   * Gets only the base session members, with no activity-specific injection.
   */
  private ResetAccountActivity injectResetAccountActivity2(ResetAccountActivity instance) {
    BaseSessionActivityMembersInjector.injectCertumAuthService(instance, createSettingsStore());
    BaseSessionActivityMembersInjector.injectAuthSessionManager(instance, TokenServiceFactory.create(appModule));
    BaseSessionActivityMembersInjector.injectAlertDisplayer(instance, eventTrackerProvider.get());
    BaseSessionActivityMembersInjector.injectSnackbarHelper(instance, tokenServiceProvider.get());
    BaseSessionActivityMembersInjector.injectAppSession(instance, modelsProvider.get());
    return instance;
  }

  private SettingsTokenActivity injectSettingsTokenActivity2(SettingsTokenActivity instance) {
    BaseSessionActivityMembersInjector.injectCertumAuthService(instance, createSettingsStore());
    BaseSessionActivityMembersInjector.injectAuthSessionManager(instance, TokenServiceFactory.create(appModule));
    BaseSessionActivityMembersInjector.injectAlertDisplayer(instance, eventTrackerProvider.get());
    BaseSessionActivityMembersInjector.injectSnackbarHelper(instance, tokenServiceProvider.get());
    BaseSessionActivityMembersInjector.injectAppSession(instance, modelsProvider.get());
    SettingsTokenActivityMembersInjector.injectActivationContext(instance, createTokenService());
    return instance;
  }

  /**
   * The user session here comes straight from UserSessionStoreFactory on each injection, not from
   * the shared modelsProvider that is injected as the session manager.
   */
  private SignService injectSignService2(SignService instance) {
    SignServiceMembersInjector.injectUserSession(instance, DefaultStoreFactory.provideDefaultStore(storageModule));
    SignServiceMembersInjector.injectPrivateFileManager(instance, fileServiceProvider.get());
    SignServiceMembersInjector.injectPublicFileManager(instance, remoteServiceProvider.get());
    SignServiceMembersInjector.injectSignedFileManager(instance, cloudServiceProvider.get());
    SignServiceMembersInjector.injectSignatureApi(instance, createSfsClient());
    SignServiceMembersInjector.injectSessionManager(instance, modelsProvider.get());
    SignServiceMembersInjector.injectSfsProperties(instance, sessionPropertiesProvider.get());
    return instance;
  }

  /**
   * New AuthService per call, each with a new OkHttpClient; only the settings Properties come from
   * a shared provider.
   */
  private AuthService createSettingsStore() {
    return CertumAuthServiceFactory.create(appModule,createHttpClient(),settingsProvider.get());
  }

  private FileCopier createSignatureManager() {
    return PublicToPrivateTransporterFactory.create(serviceModule,fileServiceProvider.get(),remoteServiceProvider.get(),createKeyProvider());
  }

  /**
   * Builds a fresh MessageDigest for the comparator, so digest state is not shared across
   * comparators.
   */
  private DigestComparator createKeyProvider() {
    return Sha256ComparatorFactory.provideSha256Comparator(cryptoModule,MessageDigestFactory.provideMessageDigest(cryptoModule));
  }

  private Serializer createCertificateRepository() {
    return JsonSerializerFactory.provideJsonSerializer(repositoryModule,GsonFactory.provideGson(repositoryModule));
  }

  /**
   * Unscoped, so every network-facing object in this component gets its own OkHttpClient built
   * over the shared Context.
   */
  private OkHttpClient createHttpClient() {
    return OkHttpClientFactory.create(appModule,contextProvider.get());
  }

  private SignatureFormatService createSfsClient() {
    return SfsClientFactory.create(appModule,createHttpClient(),createCertificateRepository(),sessionPropertiesProvider.get());
  }

  /**
   * The signer store and signer session each get their own SFS client and activation context
   * because both factories are called again here.
   */
  private FormatServiceStore createSignerFactory() {
    return FormatServiceStoreFactory.provideFormatServiceStore(storageModule,createSfsClient(),createTokenService());
  }

  private SerializedFormatStore createSignerSession() {
    return SerializedFormatStoreFactory.provideSerializedFormatStore(storageModule,createCertificateRepository(),createSfsClient(),createTokenService());
  }

  private CertificateApiClient createDocumentRepository() {
    return ScsClientFactory.create(appModule,createHttpClient(),createCertificateRepository(),configProvider.get());
  }

  private ActivationContext createTokenService() {
    return ActivationContextFactory.provideActivationContext(storageModule,contextProvider.get());
  }

  /**
   * Public inject methods only delegate to the private builders above; they never return the
   * instance.
   */
  @Override
  public void inject(final ImageCacheManager arg0) {
    injectUtils(arg0);
  }

  @Override
  public void inject(final SplashActivity arg0) {
    injectSplashActivity2(arg0);
  }

  @Override
  public void inject(final BaseSessionActivity arg0) {
    injectBaseActivity2(arg0);
  }

  @Override
  public void inject(final LoginActivity arg0) {
    injectLoginActivity2(arg0);
  }

  @Override
  public void inject(final AuthenticationDataActivity arg0) {
    injectAuthenticationDataActivity2(arg0);
  }

  @Override
  public void inject(final SettingsTokenActivity arg0) {
    injectSettingsTokenActivity2(arg0);
  }

  @Override
  public void inject(final MainActivity arg0) {
    injectMainActivity2(arg0);
  }

  @Override
  public void inject(final ActivateActivity arg0) {
    injectActivateActivity2(arg0);
  }

  @Override
  public void inject(final ResetAccountActivity arg0) {
    injectResetAccountActivity2(arg0);
  }

  @Override
  public void inject(final DocumentPreviewActivity arg0) {
    injectDocumentPreviewActivity2(arg0);
  }

  @Override
  public void inject(final AccountResetActivity arg0) {
    injectAccountResetActivity2(arg0);
  }

  @Override
  public void inject(final PrivacyPolicyActivity arg0) {
    injectPrivacyPolicyActivity2(arg0);
  }

  @Override
  public void inject(final LoginUsingOtherDeviceActivity arg0) {
    injectLoginUsingOtherDeviceActivity2(arg0);
  }

  @Override
  public void inject(final PrepareSignBaseActivity arg0) {
    injectPrepareSignBaseActivity2(arg0);
  }

  @Override
  public void inject(final DocumentPreviewWithSignatureActivity arg0) {
    injectDocumentPreviewWithSignatureActivity2(arg0);
  }

  @Override
  public void inject(final PrepareSignActivity arg0) {
    injectPrepareSignActivity2(arg0);
  }

  @Override
  public void inject(final SummaryFragment arg0) {
    injectSummaryFragment2(arg0);
  }

  @Override
  public void inject(final CardFragment arg0) {
    injectCardFragment2(arg0);
  }

  @Override
  public void inject(final FilesTabFragment arg0) {
    injectFilesTabFragment2(arg0);
  }

  @Override
  public void inject(final FilesSignedTabFragment arg0) {
    injectFilesSignedTabFragment2(arg0);
  }

  @Override
  public void inject(final CardSelectedFragment arg0) {
    injectCardSelectedFragment2(arg0);
  }

  @Override
  public void inject(final BaseFragment arg0) {
    injectMainFragment(arg0);
  }

  @Override
  public void inject(final LoginFragment arg0) {
    injectLoginFragment2(arg0);
  }

  @Override
  public void inject(final ChangePinConfirmFragment arg0) {
    injectChangePinConfirmFragment2(arg0);
  }

  @Override
  public void inject(final SignService arg0) {
    injectSignService2(arg0);
  }

  @Override
  public void inject(final SignatureFormatService arg0) {
    injectSfsClient2(arg0);
  }

  /**
   * Keeps only the five modules later needed by unscoped create methods, then wires the scoped
   * providers; initialize must run after these assignments.
   */
  private AppComponentImpl(final ServiceModule storageModuleParam,
      final ApplicationModule applicationModuleParam,
      final CryptoModule cryptoModuleParam, final FileManagerModule serviceModuleParam,
      final NetworkModule appModuleParam, final PropertiesModule propertiesModuleParam,
      final GsonModule repositoryModuleParam, final AccountModule databaseModuleParam,
      final StorageModule preferencesModuleParam) {
    this.appModule = appModuleParam;
    this.storageModule = storageModuleParam;
    this.repositoryModule = repositoryModuleParam;
    this.serviceModule = serviceModuleParam;
    this.cryptoModule = cryptoModuleParam;
    initialize(storageModuleParam, applicationModuleParam, cryptoModuleParam, serviceModuleParam, appModuleParam, propertiesModuleParam, repositoryModuleParam, databaseModuleParam, preferencesModuleParam);

  }

  /**
   * Collects modules before the component is built. Every setter rejects null through
   * checkNotNull, so a module can be left unset but never set to null.
   */
  public static final class Builder {
    private ServiceModule storageModule;

    private ApplicationModule configModule;

    private CryptoModule cryptoModule;

    private FileManagerModule serviceModule;

    private NetworkModule appModule;

    private PropertiesModule settingsModule;

    private GsonModule repositoryModule;

    private AccountModule databaseModule;

    private StorageModule preferencesModule;

    private Builder() {
    }

    /**
     * ApplicationModule has no default; build fails unless this setter is called.
     */
    public Builder setConfigModule(ApplicationModule configModule) {
      this.configModule = Preconditions.checkNotNull(configModule);
      return this;
    }

    // ApplicationModule and PropertiesModule have no defaults and must be supplied.
    public AppComponent build() {
      if(storageModule == null) {
      this.storageModule = new ServiceModule();
      }
      // Throws if configModule was never set, because no ApplicationModule is created by default.
      Preconditions.checkBuilderRequirement(configModule, ApplicationModule.class);
      if(cryptoModule == null) {
      this.cryptoModule = new CryptoModule();
      }
      if(serviceModule == null) {
      this.serviceModule = new FileManagerModule();
      }
      if(appModule == null) {
      this.appModule = new NetworkModule();
      }
      // Throws if setSettingsModule was never called; PropertiesModule has no default either.
      Preconditions.checkBuilderRequirement(settingsModule, PropertiesModule.class);
      if(repositoryModule == null) {
      this.repositoryModule = new GsonModule();
      }
      if(databaseModule == null) {
      this.databaseModule = new AccountModule();
      }
      if(preferencesModule == null) {
      this.preferencesModule = new StorageModule();
      }
      // Argument order must match the constructor's parameter order exactly, since several
      // parameters are module types passed by position.
      return new AppComponentImpl(storageModule, configModule, cryptoModule, serviceModule, appModule, settingsModule, repositoryModule, databaseModule, preferencesModule);
    }

    public Builder setCryptoModule(CryptoModule cryptoModule) {
      this.cryptoModule = Preconditions.checkNotNull(cryptoModule);
      return this;
    }

    public Builder setServiceModule(FileManagerModule serviceModule) {
      this.serviceModule = Preconditions.checkNotNull(serviceModule);
      return this;
    }

    public Builder setNetworkModule(NetworkModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder setSettingsModule(PropertiesModule settingsModule) {
      this.settingsModule = Preconditions.checkNotNull(settingsModule);
      return this;
    }

    public Builder setRepositoryModule(GsonModule repositoryModule) {
      this.repositoryModule = Preconditions.checkNotNull(repositoryModule);
      return this;
    }

    public Builder setPreferencesModule(StorageModule preferencesModule) {
      this.preferencesModule = Preconditions.checkNotNull(preferencesModule);
      return this;
    }

    public Builder setDatabaseModule(AccountModule databaseModule) {
      this.databaseModule = Preconditions.checkNotNull(databaseModule);
      return this;
    }
  }
}
