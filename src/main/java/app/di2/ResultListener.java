/*
 * Callback for integer status changes and a final CertificateInfo result.
 */
package app.di2;

import com.fenteto.certum.models.CertificateInfo;

public interface ResultListener {
    void onStatusChanged(int status);
    void onResult(final CertificateInfo data);
}
