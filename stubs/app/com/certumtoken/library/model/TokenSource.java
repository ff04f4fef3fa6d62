// Stand-in for the token library's TokenSource (the maker's own library, not published): where a token
// came from; this app only reads tokens from QR codes.
package com.certumtoken.library.model;

public enum TokenSource {
    QR_CODE
}
