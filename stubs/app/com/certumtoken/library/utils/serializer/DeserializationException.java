// Stand-in for the token library's DeserializationException (the maker's own library, not published):
// thrown by app.json.OtpUriParser for a URI it cannot read.
package com.certumtoken.library.utils.serializer;

public class DeserializationException extends Exception {
    public DeserializationException(String message) {
        super(message);
    }
}
