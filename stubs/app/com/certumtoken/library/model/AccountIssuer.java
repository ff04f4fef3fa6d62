// Stand-in for the token library's AccountIssuer (the maker's own library, not published): the one
// issuer this app names.
package com.certumtoken.library.model;

public enum AccountIssuer {
    CERTUM
}
