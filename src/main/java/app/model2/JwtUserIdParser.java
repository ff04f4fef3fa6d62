/*
 * Reads the "user_id" claim from a JWT as a string, printing the stack trace and returning null
 * when decoding throws.
 */
package app.model2;

import com.auth0.jwt.JWT;
import com.auth0.jwt.interfaces.DecodedJWT;

public class JwtUserIdParser {

    public String extractUserId(String token) {
        try {
            DecodedJWT jwt = JWT.decode(token);
            return jwt.getClaim("user_id").asString();
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }
}
