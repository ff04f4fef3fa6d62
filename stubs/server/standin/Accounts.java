// Stand-in data of the outside services: users, their access tokens, smart cards with keys,
// certificates and PINs, facsimile images, devices, one-time-code accounts and the signatures
// made, all in memory.
package standin;

import org.spongycastle.asn1.ASN1ObjectIdentifier;
import org.spongycastle.asn1.DERSequence;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.cert.X509v3CertificateBuilder;
import org.spongycastle.cert.jcajce.JcaX509CertificateConverter;
import org.spongycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Accounts {

    /** A user of the services. */
    public static final class User {
        public final String email;
        public final String userId;
        /** Six-character code from another device: the password of the password grant. */
        public volatile String code;
        public final List<Card> cards = new ArrayList<>();
        public final Map<String, String[]> images = new ConcurrentHashMap<>();
        public volatile String defaultImage;
        /** Identity data the paperless check asks for, by field name. */
        public final Map<String, String> identity = new ConcurrentHashMap<>();
        public volatile boolean eDeliveryAccount;
        public volatile int failedChecks;

        User(String email, String code) {
            this.email = email;
            this.code = code;
            this.userId = UUID.nameUUIDFromBytes(email.getBytes()).toString();
        }
    }

    /** A cloud smart card holding one key and certificate. */
    public static final class Card {
        public final String number;
        public final String label;
        public final String profile;
        public volatile String pin;
        public volatile int pinCounter = 3;
        public final int maxPinCounter = 3;
        /** The card's end of validity (a year ahead unless a test sets it). */
        public volatile Date validThru = new Date(System.currentTimeMillis() + 365L * 86_400_000L);
        public final KeyPair keys;
        public final X509Certificate certificate;

        public Card(String number, String label, String profile, String pin, String owner) {
            this.number = number;
            this.label = label;
            this.profile = profile;
            this.pin = pin;
            this.keys = keyPair();
            this.certificate = certificate(owner, keys, "Q".equals(profile));
        }

        public String pem() throws Exception {
            return "-----BEGIN CERTIFICATE-----\n"
                    + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(certificate.getEncoded())
                    + "\n-----END CERTIFICATE-----";
        }
    }

    /** A signature the signing service made: the user, when, the signed file's SHA-256 (hex) and the certificate. */
    public static final class Signing {
        public final String email;
        public final Date time;
        public final String document;
        public final X509Certificate certificate;

        public Signing(String email, Date time, String document, X509Certificate certificate) {
            this.email = email;
            this.time = time;
            this.document = document;
            this.certificate = certificate;
        }
    }

    /** The signatures made, oldest first (the audit report lists them). */
    public final List<Signing> signings = new CopyOnWriteArrayList<>();

    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Activation codes, reset codes and scratch codes waiting to be used, with their account. */
    final Map<String, String> activationCodes = new ConcurrentHashMap<>();
    final Map<String, String> scratchCodes = new ConcurrentHashMap<>();
    final Map<String, String> resetCodes = new ConcurrentHashMap<>();
    final Map<String, Integer> resetFailures = new ConcurrentHashMap<>();
    final Map<String, String> devices = new ConcurrentHashMap<>();
    final Map<String, Boolean> subscriptions = new ConcurrentHashMap<>();

    Accounts() {
        User demo = addUser("jan.kowalski@example.com", "123456");
        demo.cards.add(new Card("1000001", "Qualified card", "Q", "1234", demo.email));
        demo.cards.add(new Card("1000002", "Common card", "C", "5678", demo.email));
        demo.identity.put("FIRST_NAME", "Jan");
        demo.identity.put("SURNAME", "Kowalski");
        demo.identity.put("BIRTH_DATE", "1980-01-01");
        User edelivery = addUser("anna.nowak@example.com", "654321");
        edelivery.eDeliveryAccount = true;
        edelivery.identity.put("FIRST_NAME", "Anna");
        edelivery.identity.put("SURNAME", "Nowak");
        activationCodes.put("ABCD1234EFGH5678", demo.email);
        // The first code's check letter is wrong (only the seed service, which checks none, takes it).
        activationCodes.put("ABCD1234EFGH567Z", demo.email);
        resetCodes.put("MFRGGZDFMZTWQ2LK", demo.email);
    }

    public User addUser(String email, String code) {
        User user = new User(email, code);
        users.put(email, user);
        return user;
    }

    public User user(String email) {
        return email == null ? null : users.get(email);
    }

    /** Issues an access token for the user. */
    public String issueToken(User user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.email);
        return token;
    }

    /** The user the token was issued to, or null for an unknown or revoked token. */
    public User byToken(String token) {
        String email = token == null ? null : tokens.get(token);
        return email == null ? null : users.get(email);
    }

    public void revoke(String token) {
        tokens.remove(token);
    }

    public String deviceToken(String uniqueDeviceId) {
        return devices.get(uniqueDeviceId);
    }

    public Boolean subscription(String uniqueDeviceId) {
        return subscriptions.get(uniqueDeviceId);
    }

    /** The otpauth URI of a new one-time-code account for the user. */
    static String otpUri(String email) {
        byte[] secret = new byte[20];
        new SecureRandom().nextBytes(secret);
        String base32 = new org.apache.commons.codec.binary.Base32().encodeToString(secret).replace("=", "");
        return "otpauth://totp/Certum:" + email + "?secret=" + base32
                + "&issuer=Certum&algorithm=SHA1&digits=6&period=30";
    }

    private static KeyPair keyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static X509Certificate certificate(String owner, KeyPair keys, boolean qualified) {
        try {
            long now = System.currentTimeMillis();
            X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(
                    new X500Name("CN=Local stand-in CA"), BigInteger.valueOf(now),
                    new Date(now - 86_400_000L), new Date(now + 365L * 86_400_000L),
                    new X500Name("CN=" + owner), keys.getPublic());
            if (qualified) {
                // qcStatements (1.3.6.1.5.5.7.1.3) with the QcCompliance statement.
                builder.addExtension(new ASN1ObjectIdentifier("1.3.6.1.5.5.7.1.3"), false,
                        new DERSequence(new DERSequence(new ASN1ObjectIdentifier("0.4.0.1862.1.1"))));
            }
            // The certificate is signed with the card's own key although its issuer names another
            // party, so, unlike one issued by a real CA, no issuer certificate verifies it.
            return new JcaX509CertificateConverter().getCertificate(
                    builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
