/*
 * Models a smart card: identity fields fixed at construction, a sorted list of CertificateInfo,
 * and PIN/PUK retry counters and limits that stay null unless they are set. addCertificate and
 * removeCertificate keep each certificate's label in step with the card number. getState reports
 * EMPTY for an initialized card with no certificates, and compareTo relies on that. Parcelling
 * writes the certificates through CertificateInfo's own parcel code and adds the four counters
 * only for extended cards.
 */
package com.fenteto.certum.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class SmartCard implements Comparable<SmartCard>, Parcelable {

    private final List<CertificateInfo> certificates;
    private final String serialNumber;
    private final String number;
    private final boolean extended;
    private final Date expiryDate;
    private final PinLength pinLength;
    private final CertificateType type;
    private final CardState state;

    /**
     * Nullable; the second constructor or the setters fill these, and only extended cards carry
     * them through a parcel.
     */
    private Integer pinRetries;
    private Integer pukRetries;
    private Integer pinLimit;
    private Integer pukLimit;

    public SmartCard(String serialNumber, String number, boolean extended, PinLength pinLength, Date expiryDate, CertificateType type, CardState state) {
        this.serialNumber = serialNumber;
        this.number = number;
        this.extended = extended;
        this.pinLength = pinLength;
        this.expiryDate = expiryDate;
        this.type = type;
        this.state = state;
        certificates = new ArrayList<>();
    }

    public void addCertificate(CertificateInfo certificate) {
        // Labels the certificate with the card number before storing it. The list is re-sorted
        // after each add, so it stays ascending: common certificates first, then by common name.
        // Duplicates are not rejected.
        certificate.setLabel(number);
        certificates.add(certificate);
        Collections.sort(certificates);
    }

    @Override
    public int compareTo(SmartCard o) {
        if (this == o) {
            return 0;
        } else if (this.getClass() != o.getClass()) {
            return -1;
        }

        // Uses getState rather than the field, so an initialized card without certificates counts
        // as EMPTY. From lowest to highest rank: other states, then LOCKED, then INITIALIZED. For
        // example, an empty card compared with a locked one returns -1.
        if (this.getState() == CardState.INITIALIZED && o.getState() != CardState.INITIALIZED) {
            return 1;
        } else if (o.getState() == CardState.INITIALIZED && this.getState() != CardState.INITIALIZED) {
            return -1;
        }

        if (this.getState() == CardState.LOCKED && o.getState() != CardState.LOCKED) {
            return 1;
        } else if (o.getState() == CardState.LOCKED && this.getState() != CardState.LOCKED) {
            return -1;
        }

        // Within an equal state rank, QUALIFIED ranks above COMMON. The COMMON block below decides
        // only when the other type is null, and remaining ties fall to the serial number.
        if (this.getType() == CertificateType.QUALIFIED && o.getType() != CertificateType.QUALIFIED) {
            return 1;
        } else if (o.getType() == CertificateType.QUALIFIED && this.getType() != CertificateType.QUALIFIED) {
            return -1;
        }

        if (this.getType() == CertificateType.COMMON && o.getType() != CertificateType.COMMON) {
            return 1;
        } else if (o.getType() == CertificateType.COMMON && this.getType() != CertificateType.COMMON) {
            return -1;
        }

        return this.serialNumber.compareTo(o.getSerialNumber());
    }

    public PinLength getPinLength() {
        return pinLength;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<CertificateInfo> getCertificates() {
        // Returns a read-only view over the live list; changes go through addCertificate and
        // removeCertificate.
        return Collections.unmodifiableList(certificates);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        SmartCard smartCard = (SmartCard) o;

        // Retry counters and limits are not compared. Certificates are checked one way: this card
        // must hold every certificate of the other, per CertificateInfo.equals.
        return (this.extended == smartCard.extended)
            && this.serialNumber.equals(smartCard.serialNumber)
            && this.number.equals(smartCard.number)
            && this.expiryDate.equals(smartCard.expiryDate)
            && (this.type == smartCard.type)
            && (this.state == smartCard.state)
            && this.pinLength.equals(smartCard.pinLength)
            && this.certificates.containsAll(smartCard.certificates);
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public Integer getPukRetries() {
        return pukRetries;
    }

    public Integer getPukLimit() {
        return pukLimit;
    }

    @Override
    public int hashCode() {
        int result = this.serialNumber.hashCode();
        result = 31 * result + this.number.hashCode();
        result = 31 * result + (this.extended ? 1 : 0);
        result = 31 * result + this.expiryDate.hashCode();
        result = 31 * result + this.type.hashCode();
        result = 31 * result + this.state.hashCode();
        // List.hashCode depends on element order, which addCertificate keeps sorted.
        result = 31 * result + this.certificates.hashCode();
        result = 31 * result + this.pinLength.hashCode();

        return result;
    }

    public String getNumber() {
        return number;
    }

    public Integer getPinRetries() {
        return pinRetries;
    }

    public CertificateType getType() {
        return type;
    }

    public Integer getPinLimit() {
        return pinLimit;
    }

    public String getMaskedNumber() {
        StringBuilder stringBuilder = new StringBuilder();
        // "1234567890123456" becomes "1234 **** **** 3456". Other lengths after trimming are only
        // grouped, not masked, so "123456789" gives "1234 5678 9".
        String cardNumber = getNumber().trim();

        if (cardNumber.length() == 16) {
            String formattedNumber = cardNumber.substring(0, 4) + "********" + cardNumber.substring(cardNumber.length() - 4, cardNumber.length());
            cardNumber = formattedNumber;
        }

        char[] numberArray = cardNumber.toCharArray();
        for (int i = 0, len = numberArray.length; i < len; i++) {
            // Inserts a space before every fourth character, except the first.
            if (i != 0 && (i % 4) == 0) {
                stringBuilder.append(" ");
            }
            stringBuilder.append(numberArray[i]);
        }
        return stringBuilder.toString();
    }

    public CardState getState() {
        // EMPTY is derived, never stored: the field stays INITIALIZED, and the card reports
        // INITIALIZED again once a certificate is added.
        return (this.certificates.isEmpty() && this.state == CardState.INITIALIZED)
            ? CardState.EMPTY
            : this.state;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

    public boolean isExtended() {
        return extended;
    }

    public boolean isValid() {
        return getExpiryDate().after(new Date());
    }

    public boolean removeCertificate(CertificateInfo certificate) {
        // List.remove drops the first certificate equal to the argument; the label is cleared on
        // the passed object only when something was removed.
        boolean removed = certificates.remove(certificate);

        if (removed) {
            certificate.setLabel(null);
        }

        return removed;
    }

    public void setPukRetries(Integer pukRetries) {
        this.pukRetries = pukRetries;
    }

    @Override
    public String toString() {
        return number;
    }

    public void setPukLimit(Integer pukLimit) {
        this.pukLimit = pukLimit;
    }

    public void setPinRetries(Integer pinRetries) {
        this.pinRetries = pinRetries;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.certificates);
        dest.writeString(this.serialNumber);
        dest.writeString(this.number);
        dest.writeByte(this.extended ? (byte) 1 : (byte) 0);
        // A null expiry, type or state is written as the -1 sentinel and restored as null. Enums
        // travel by ordinal, so the constants' order must be the same on both sides.
        dest.writeLong(this.expiryDate != null ? this.expiryDate.getTime() : -1L);
        dest.writeParcelable(this.pinLength, flags);
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeInt(this.state == null ? -1 : this.state.ordinal());

        // Counters are written only for extended cards, with null written as 0. The reader uses
        // the extended flag it has already restored to decide whether to read them.
        if (this.extended) {
            dest.writeInt(this.pinRetries == null ? 0 : this.pinRetries);
            dest.writeInt(this.pukRetries == null ? 0 : this.pukRetries);
            dest.writeInt(this.pinLimit == null ? 0 : this.pinLimit);
            dest.writeInt(this.pukLimit == null ? 0 : this.pukLimit);
        }
    }

    public void setPinLimit(Integer pinLimit) {
        this.pinLimit = pinLimit;
    }

    /**
     * Like the first constructor, but also sets the PIN and PUK retry counters and limits.
     */
    public SmartCard(String serialNumber, String number, boolean extended, PinLength pinLength, Date expiryDate, CertificateType type, CardState state, Integer pinRetries, Integer pukRetries, Integer pinLimit, Integer pukLimit) {
        this.serialNumber = serialNumber;
        this.number = number;
        this.extended = extended;
        this.pinLength = pinLength;
        this.expiryDate = expiryDate;
        this.type = type;
        this.state = state;
        certificates = new ArrayList<>();
        this.pinRetries = pinRetries;
        this.pukRetries = pukRetries;
        this.pinLimit = pinLimit;
        this.pukLimit = pukLimit;
    }

    protected SmartCard(Parcel in) {
        // Reads the fields in exactly the order writeToParcel wrote them.
        this.certificates = in.createTypedArrayList(CertificateInfo.CREATOR);
        this.serialNumber = in.readString();
        this.number = in.readString();
        this.extended = in.readByte() != 0;
        long tmpExpiryDate = in.readLong();
        this.expiryDate = tmpExpiryDate == -1 ? null : new Date(tmpExpiryDate);
        this.pinLength = in.readParcelable(PinLength.class.getClassLoader());
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : CertificateType.values()[tmpType];
        int tmpState = in.readInt();
        this.state = tmpState == -1 ? null : CardState.values()[tmpState];

        // A card that is not extended comes back with null counters. An extended card gets 0
        // wherever null was written, so null and 0 cannot be told apart after a round trip.
        if (isExtended()) {
            this.pinRetries = in.readInt();
            this.pukRetries = in.readInt();
            this.pinLimit = in.readInt();
            this.pukLimit = in.readInt();
        }
    }

    public static final Parcelable.Creator<SmartCard> CREATOR = new Parcelable.Creator<SmartCard>() {
        @Override
        public SmartCard createFromParcel(Parcel source) {
            return new SmartCard(source);
        }

        @Override
        public SmartCard[] newArray(int size) {
            return new SmartCard[size];
        }
    };
}
