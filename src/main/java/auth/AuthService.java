/*
 * Declares login, profile and logout calls, each returning an RxJava Single that emits one result
 * or an error; profile and logout take an AuthToken, the type login emits.
 */
package auth;

import com.fenteto.certum.models.AuthToken;
import com.fenteto.certum.models.Identity;

import rx.Single;

/**
 * Session operations of an authentication provider.
 */
public interface AuthService {

    Single<AuthToken> login(String token, long expireDate);

    Single<Identity> getProfile(AuthToken accessToken);

    Single<Void> logout(AuthToken accessToken);
}
