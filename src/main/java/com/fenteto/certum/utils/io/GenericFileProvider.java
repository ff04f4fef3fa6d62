/*
 * Inherits all FileProvider behaviour unchanged and adds no members.
 */
package com.fenteto.certum.utils.io;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
