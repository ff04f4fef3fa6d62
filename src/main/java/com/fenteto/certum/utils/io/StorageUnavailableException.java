/*
 * IOException the external stores throw when storage cannot be read or written.
 */
package com.fenteto.certum.utils.io;

import java.io.IOException;

public class StorageUnavailableException extends IOException {
    StorageUnavailableException(String message) {
        super(message);
    }
}
