/*
 * Parses encoded X.509 certificate bytes once and caches what callers read: the validity dates,
 * the subject common name, a given-name-plus-surname string and a COMMON or QUALIFIED level. Both
 * constructors run the same parse steps, so a parcel carries only the encoded certificate and the
 * label, and everything else is rebuilt on read. Instances sort with qualified certificates after
 * common ones, then by common name. The mutable label is set by the owning SmartCard.
 */
package com.fenteto.certum.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Set;

import org.spongycastle.asn1.x500.RDN;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x500.style.BCStyle;
import org.spongycastle.asn1.x500.style.IETFUtils;
import org.spongycastle.cert.X509CertificateHolder;
import org.spongycastle.cert.jcajce.JcaX509CertificateHolder;

public class CertificateInfo implements Comparable<CertificateInfo>, Parcelable {

    private final X509Certificate certificate;
    private final CertificateLevel level;
    private final Date notBefore;
    private final Date notAfter;
    private final String commonName;
    private final String fullName;
    /**
     * If this OID appears among the certificate's extensions, whether critical or not, parseLevel
     * returns QUALIFIED.
     */
    private final String qcStatementOid = "1.3.6.1.5.5.7.1.3";

    /**
     * Not used by equals, hashCode or compareTo; SmartCard sets it to the card number when a
     * certificate is added and back to null when it is removed.
     */
    private String label;

    public CertificateInfo(byte[] certificate) throws CertificateException {
        this.certificate = parseCertificate(certificate);
        this.level = parseLevel(this.certificate);

        this.label = null;

        this.notBefore = this.certificate.getNotBefore();
        this.notAfter = this.certificate.getNotAfter();

        this.commonName = parseCommonName(this.certificate);
        this.fullName = parseFullName(this.certificate);
    }

    private String parseFullName(X509Certificate certificate) throws CertificateEncodingException {
        X509CertificateHolder certHolder = new JcaX509CertificateHolder(certificate);
        X500Name subject = certHolder.getSubject();

        // Needs both a given name and a surname; if either is missing, the result is an empty
        // string rather than a partial name.
        if (subject.getRDNs(BCStyle.GIVENNAME).length == 0 || subject.getRDNs(BCStyle.SURNAME).length == 0)
            return "";

        RDN givenName = subject.getRDNs(BCStyle.GIVENNAME)[0];
        RDN surname = subject.getRDNs(BCStyle.SURNAME)[0];

        // Takes the first value of the first RDN of each kind and joins them with one space, so
        // GIVENNAME "A" and SURNAME "B" give "A B".
        return IETFUtils.valueToString(givenName.getFirst().getValue()) + " "
            + IETFUtils.valueToString(surname.getFirst().getValue());
    }

    private String parseCommonName(X509Certificate certificate) throws CertificateEncodingException {
        X509CertificateHolder certHolder = new JcaX509CertificateHolder(certificate);
        X500Name subject = certHolder.getSubject();
        // Expects at least one CN in the subject; with none, the [0] index throws
        // ArrayIndexOutOfBoundsException and construction fails.
        RDN cn = subject.getRDNs(BCStyle.CN)[0];

        return IETFUtils.valueToString(cn.getFirst().getValue());
    }

    private CertificateLevel parseLevel(X509Certificate certificate) {
        Set<String> criticalExtensions = certificate.getCriticalExtensionOIDs();
        // The OID sets may be null when the certificate has no extensions, hence the null checks
        // before contains().
        if (criticalExtensions != null && criticalExtensions.contains(qcStatementOid))
            return CertificateLevel.QUALIFIED;

        Set<String> nonCriticalExtensions = certificate.getNonCriticalExtensionOIDs();
        if (nonCriticalExtensions != null && nonCriticalExtensions.contains(qcStatementOid))
            return CertificateLevel.QUALIFIED;

        return CertificateLevel.COMMON;
    }

    private X509Certificate parseCertificate(byte[] certificateBytes) throws CertificateException {
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        // Throws CertificateException when the bytes do not parse as a certificate.
        return (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(certificateBytes));
    }

    @Override
    public int compareTo(CertificateInfo o) {
        if (this == o) {
            return 0;
        } else if (this.getClass() != o.getClass()) {
            return -1;
        }

        // QUALIFIED ranks above COMMON, so a qualified "Zed" against a common "Ann" returns 1, and
        // ascending sorts put qualified certificates last. Ties fall to the case-sensitive
        // String.compareTo on common names.
        if (this.level == CertificateLevel.QUALIFIED && o.level != CertificateLevel.QUALIFIED) {
            return 1;
        } else if (o.level == CertificateLevel.QUALIFIED && this.level != CertificateLevel.QUALIFIED) {
            return -1;
        }

        return this.commonName.compareTo(o.commonName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        CertificateInfo that = (CertificateInfo) o;

        return this.commonName.equals(that.commonName)
            && this.notBefore.equals(that.notBefore)
            && this.notAfter.equals(that.notAfter)
            && (this.level == that.level);
    }

    public String getFullName() {
        return fullName;
    }

    public String getCommonName() {
        return commonName;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public int hashCode() {
        Long localCommonNameHash = Long.valueOf(Math.abs(this.commonName.hashCode()));
        Long localNotAfter = Math.abs(this.notAfter.getTime());

        int type = (this.level == CertificateLevel.QUALIFIED) ? 0x01 : 0x02;
        // shortValue keeps only the low 16 bits of each long. The parts combine as (nameBits * 31
        // + notAfterBits) * 31 + type, with type 1 for QUALIFIED and 2 for COMMON. Equal objects
        // share common name, notAfter and level, so they hash alike.
        return (localCommonNameHash.shortValue() * 31 + localNotAfter.shortValue()) * 31 + type;
    }

    public CertificateLevel getLevel() {
        return level;
    }

    public X509Certificate getCertificate() {
        return certificate;
    }

    public Date getNotBefore() {
        return notBefore;
    }

    public Date getNotAfter() {
        return notAfter;
    }

    public boolean isValid() {
        // Checks only the end of the validity window; a certificate whose notBefore is still in
        // the future counts as valid.
        return getNotAfter().after(new Date());
    }

    protected void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return commonName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        byte[] certificateBytes;
        try {
            certificateBytes = this.certificate.getEncoded();
        } catch (CertificateEncodingException e) {
            throw new RuntimeException(e);
        }

        // The explicit length lets the reader allocate an exactly sized array, which readByteArray
        // needs. The order (length, bytes, label) must match the Parcel constructor.
        dest.writeInt(certificateBytes.length);
        dest.writeByteArray(certificateBytes);

        dest.writeString(this.label);
    }

    protected CertificateInfo(Parcel in) throws CertificateException {
        int certificateBytesLength = in.readInt();
        byte[] certificateBytes = new byte[certificateBytesLength];
        in.readByteArray(certificateBytes);

        // Level, dates and names are recomputed from the bytes here, in the same steps as the
        // public constructor.
        this.certificate = parseCertificate(certificateBytes);
        this.level = parseLevel(this.certificate);

        this.label = in.readString();

        this.notBefore = this.certificate.getNotBefore();
        this.notAfter = this.certificate.getNotAfter();

        this.commonName = parseCommonName(this.certificate);
        this.fullName = parseFullName(this.certificate);

        Log.d("Certificate", "New certificate");
    }

    public static final Parcelable.Creator<CertificateInfo> CREATOR = new Parcelable.Creator<CertificateInfo>() {
        @Override
        public CertificateInfo createFromParcel(Parcel source) {
            try {
                return new CertificateInfo(source);
            } catch (CertificateException e) {
                // Creator methods cannot throw checked exceptions, so bytes that fail to parse
                // surface as an unchecked RuntimeException.
                throw new RuntimeException(e);
            }
        }

        @Override
        public CertificateInfo[] newArray(int size) {
            return new CertificateInfo[size];
        }
    };
}
