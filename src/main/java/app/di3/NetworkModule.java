/*
 * Builds the networking layer: an HTTP client whose TLS trusts only CA certificates bundled as a
 * raw resource, plus the API clients, auth service and token refreshers built on it. Most
 * providers take that client and a named Properties set, so their settings come from the assets
 * that PropertiesModule loads. The client, the API clients and the unqualified token refresher are
 * made anew on each call; only the name-qualified token refresher is cached in a field.
 */
package app.di3;

import android.content.Context;

import com.fenteto.certum.simplysign.R;

import dagger.Module;
import dagger.Provides;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.inject.Named;
import javax.inject.Singleton;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import api.CertificateApiClient;
import app.auth.TokenClient;
import app.serialization.Serializer;
import com.fenteto.certum.network.sfs.SignatureFormatService;
import com.fenteto.certum.utils.HttpClientFactory;
import auth.AuthService;
import auth.AuthSessionManager;
import auth.DefaultTokenRefresher;
import authclient.OAuthService;
import authclient.TokenRefresher;

@Module(includes = {PropertiesModule.class, GsonModule.class, AccountModule.class})
public class NetworkModule {
    // Cached on first use; the auth service passed on that first call is the one it keeps.
    private AuthSessionManager certumTokenRefresher;


    private OkHttpClient createCertumHttpClient(Context context) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        // Trust only the CA certificates bundled in the app's raw resources
        final KeyStore trustKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // The keystore is read in the platform default type, so the raw resource must be in that
        // format and open with the given password. Otherwise load throws, and provideOkHttpClient
        // rethrows the error unchecked.
        trustKeyStore.load(context.getResources().openRawResource(R.raw.ca_certs), "<keystore-password>".toCharArray());

        // Initialising the factory with the bundled keystore makes its trust managers accept only
        // chains that end at those certificates, not at the device's system CAs.
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(trustKeyStore);
        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
        // OkHttp's sslSocketFactory call pairs the socket factory with a single X509TrustManager,
        // so any other result stops here with an IllegalStateException.
        if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
            throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
        }

        X509TrustManager trustManager = (X509TrustManager) trustManagers[0];

        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered; a null SecureRandom lets the
        // provider choose its default.
        sslContext.init(null, new TrustManager[]{trustManager}, null);
        SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

        // Writes and reads may each stall for up to 60_000 ms, that is 60 seconds, before timing
        // out.
        final var builder = new OkHttpClient.Builder()
                .sslSocketFactory(sslSocketFactory, trustManager)
                .writeTimeout(60_000, TimeUnit.MILLISECONDS)
                .readTimeout(60_000, TimeUnit.MILLISECONDS)
                .followRedirects(true);

        // HttpClientFactory.configure receives the builder before build(), so it can add further
        // settings to the client.
        return new HttpClientFactory().configure(builder).build();
    }

    @Provides
    public TokenClient provideOAuth2Client(OkHttpClient client, @Named("SERIALIZER_JSON") Serializer serializer, @Named("PROPERTIES_OAUTH2") Properties properties) {
        return new TokenClient(client, serializer, properties);
    }

    @Provides
    @Named("CERTUM_AUTH_SERVICE")
    public AuthService provideCertumAuthService(OkHttpClient client, @Named("PROPERTIES_AUTH") Properties properties) {
        return new OAuthService(client, properties);
    }

    @Provides
    @Singleton
    @Named("CERTUM_TOKEN_REFRESHER")
    public AuthSessionManager provideCertumTokenRefresher(@Named("CERTUM_AUTH_SERVICE") AuthService authService) {
        // Later calls return the first refresher and ignore the service passed in, so the
        // refresher stays bound to the first auth service it received.
        if (certumTokenRefresher == null) {
            certumTokenRefresher = new TokenRefresher(authService);
        }

        return certumTokenRefresher;
    }

    @Provides
    public AuthSessionManager provideTokenRefresher() {
        // Unqualified binding: every call yields a fresh DefaultTokenRefresher with no shared
        // state.
        return new DefaultTokenRefresher();
    }

    @Provides
    public OkHttpClient provideOkHttpClient(Context context) {

        // Builds a whole new client on every call, reloading the keystore each time; nothing is
        // cached here.
        try {
            return createCertumHttpClient(context);
        } catch (CertificateException | NoSuchAlgorithmException | IOException | KeyStoreException | KeyManagementException e) {
            // Wraps the checked setup exceptions in a RuntimeException that carries the original
            // as its cause, so a failure surfaces when the client is injected.
            throw new RuntimeException(e);
        }
    }

    @Provides
    public SignatureFormatService provideSfsClient(OkHttpClient client, @Named("SERIALIZER_JSON") Serializer serializer, @Named("PROPERTIES_SFS") Properties properties) {
        // The SFS client is built from PROPERTIES_SFS and the SCS client below from
        // PROPERTIES_SCS; both use the JSON serializer.
        return new SignatureFormatService(client, serializer, properties);
    }

    @Provides
    public CertificateApiClient provideScsClient(OkHttpClient client, @Named("SERIALIZER_JSON") Serializer serializer, @Named("PROPERTIES_SCS") Properties properties) {
        return new CertificateApiClient(client, serializer, properties);
    }
}
