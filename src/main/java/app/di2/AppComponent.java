/*
 * Declares the Dagger component that builds the object graph from nine modules and fills the
 * @Inject members of the listed activities, fragments, services and helpers. Dagger generates the
 * implementation at compile time. Callers create a component instance and pass each object to its
 * matching inject overload. Because the component is singleton-scoped, scoped bindings are shared
 * only among objects injected through the same component instance.
 */
package app.di2;

import com.fenteto.certum.activities.AccountResetActivity;
import com.fenteto.certum.activities.ActivateActivity;
import com.fenteto.certum.activities.AuthenticationDataActivity;
import com.fenteto.certum.activities.BaseSessionActivity;
import com.fenteto.certum.activities.DocumentPreviewActivity;
import com.fenteto.certum.activities.DocumentPreviewWithSignatureActivity;
import com.fenteto.certum.activities.LoginActivity;
import com.fenteto.certum.activities.LoginUsingOtherDeviceActivity;
import com.fenteto.certum.activities.MainActivity;
import com.fenteto.certum.activities.PrepareSignActivity;
import com.fenteto.certum.activities.PrepareSignBaseActivity;
import com.fenteto.certum.activities.PrivacyPolicyActivity;
import com.fenteto.certum.activities.ResetAccountActivity;
import com.fenteto.certum.activities.SettingsTokenActivity;
import com.fenteto.certum.activities.SplashActivity;
import com.fenteto.certum.fragments.BaseFragment;
import com.fenteto.certum.fragments.CardFragment;
import com.fenteto.certum.fragments.CardSelectedFragment;
import com.fenteto.certum.fragments.ChangePinConfirmFragment;
import com.fenteto.certum.fragments.FilesSignedTabFragment;
import com.fenteto.certum.fragments.FilesTabFragment;
import com.fenteto.certum.fragments.LoginFragment;
import com.fenteto.certum.fragments.SummaryFragment;
import com.fenteto.certum.network.sfs.SignatureFormatService;
import com.fenteto.certum.services.SignService;
import com.fenteto.certum.utils.ImageCacheManager;

import dagger.Component;

import javax.inject.Singleton;

import app.di3.AccountModule;
import app.di3.ApplicationModule;
import app.di3.FileManagerModule;
import app.di3.GsonModule;
import app.di3.NetworkModule;
import app.di3.PropertiesModule;
import app.di3.ServiceModule;
import app.di3.StorageModule;
import app.di3.CryptoModule;

@Singleton
@Component(
        modules = {
                ServiceModule.class,
                ApplicationModule.class,
                CryptoModule.class,
                FileManagerModule.class,
                NetworkModule.class,
                PropertiesModule.class,
                GsonModule.class,
                AccountModule.class,
                StorageModule.class
        })
public interface AppComponent {

    // Activities and fragments are created by Android, so they cannot use constructor injection
    // and must be passed here to have their fields set.
    void inject(SplashActivity splashActivity);

    void inject(DocumentPreviewActivity documentPreviewActivity);

    void inject(DocumentPreviewWithSignatureActivity documentPreviewWithSignatureActivity);

    void inject(SignService signService);

    void inject(MainActivity mainActivity);

    void inject(ResetAccountActivity resetAccountActivity);

    void inject(AuthenticationDataActivity authenticationDataActivity);

    void inject(SignatureFormatService signatureFormatService);

    void inject(FilesTabFragment filesTabFragment);

    void inject(FilesSignedTabFragment filesSignedTabFragment);

    void inject(CardFragment cardFragment);

    void inject(LoginFragment loginFragment);

    void inject(BaseFragment baseFragment);

    void inject(SummaryFragment summaryFragment);

    // Dagger injects only the members visible through the declared parameter type, so an object
    // passed to a supertype's overload gets only that type's fields.
    void inject(PrepareSignBaseActivity prepareSignBaseActivity);

    void inject(PrepareSignActivity prepareSignActivity);

    void inject(ChangePinConfirmFragment changePinConfirmFragment);

    void inject(CardSelectedFragment cardSelectedFragment);

    void inject(LoginActivity loginActivity);

    void inject(LoginUsingOtherDeviceActivity loginUsingOtherDeviceActivity);

    void inject(ImageCacheManager imageCacheManager);

    void inject(BaseSessionActivity baseSessionActivity);

    void inject(PrivacyPolicyActivity privacyPolicyActivity);

    void inject(ActivateActivity activateActivity);

    void inject(AccountResetActivity accountResetActivity);

    void inject(SettingsTokenActivity settingsTokenActivity);
}
