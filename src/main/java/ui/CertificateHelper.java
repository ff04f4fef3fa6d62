package ui;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.fenteto.certum.activities.PrepareSignActivity;
import com.fenteto.certum.models.CertificateInfo;
import com.fenteto.certum.models.SmartCard;
import com.fenteto.certum.models.UserSession;
import com.fenteto.certum.simplysign.R;

import java.util.ArrayList;
import java.util.List;

import app.db.SettingsRepository;
import app.model.UserSettings;

/**
 * The session's cards that can sign, and the choice of the certificate a set of files is signed
 * with.
 */
public final class CertificateHelper {

    private CertificateHelper() {
    }

    /**
     * Cards holding at least one certificate.
     */
    public static List<SmartCard> getCardsWithCertificates(UserSession session) {
        List<SmartCard> result = new ArrayList<>();
        // A valid card with no certificates is left out.
        for (SmartCard card : session.getCards()) {
            if (!card.getCertificates().isEmpty()) {
                result.add(card);
            }
        }
        return result;
    }

    /**
     * Cards that can sign now: not expired and holding at least one certificate.
     */
    public static List<SmartCard> getCards(UserSession session) {
        List<SmartCard> result = new ArrayList<>();
        for (SmartCard card : getCardsWithCertificates(session)) {
            // Expired cards are dropped even when they hold certificates.
            if (card.isValid()) {
                result.add(card);
            }
        }
        return result;
    }

    /**
     * The certificate chosen as the default on the cards screen (stored as its hash in the user's
     * settings), when a card that can sign holds it; null otherwise.
     */
    public static CertificateInfo getDefaultCertificate(UserSession session) {
        // The user's settings are keyed by the hashCode of the session's identity.
        UserSettings settings = new SettingsRepository().findByHash(session.getIdentity().hashCode());
        if (settings == null) {
            return null;
        }
        for (SmartCard card : getCards(session)) {
            for (CertificateInfo certificate : card.getCertificates()) {
                // The default is stored as a certificate's hashCode; a default kept only on an
                // expired card gives null.
                if (settings.getDefaultCertificate() == certificate.hashCode()) {
                    return certificate;
                }
            }
        }
        return null;
    }

    /**
     * Starts signing the files with the default or the only certificate, or lets the user pick
     * one when the cards hold several and none is the default.
     */
    public static void chooseCard(final Fragment fragment, UserSession session,
                                  final ArrayList<String> files) {
        final List<CertificateInfo> certificates = new ArrayList<>();
        for (SmartCard card : getCards(session)) {
            certificates.addAll(card.getCertificates());
        }
        // No card can sign: nothing starts and nothing is shown.
        if (certificates.isEmpty()) {
            return;
        }
        CertificateInfo saved = getDefaultCertificate(session);
        // The default wins; with no default, one certificate is used directly, e.g. 1 certificate
        // starts signing, 3 open the picker.
        if (saved != null || certificates.size() == 1) {
            startSigning(fragment, files, saved != null ? saved : certificates.get(0));
            return;
        }
        // Names follow the order of certificates, so the picked index selects the certificate.
        String[] names = new String[certificates.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = certificates.get(i).getCommonName();
        }
        // Cancel closes the picker and starts nothing.
        new AlertDialog.Builder(fragment.requireContext())
                .setItems(names, (dialog, which) -> startSigning(fragment, files, certificates.get(which)))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private static void startSigning(Fragment fragment, ArrayList<String> files,
                                     CertificateInfo certificate) {
        // The result comes back to the fragment under signRequestCode.
        fragment.startActivityForResult(
                PrepareSignActivity.createIntent(fragment.getContext(), files, certificate),
                PrepareSignActivity.signRequestCode);
    }
}
