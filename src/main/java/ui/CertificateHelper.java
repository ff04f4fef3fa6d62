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
            if (card.isValid()) {
                result.add(card);
            }
        }
        return result;
    }

    /**
     * Starts signing the files with the only certificate, or lets the user pick one when the
     * cards hold several.
     */
    public static void chooseCard(final Fragment fragment, UserSession session,
                                  final ArrayList<String> files) {
        final List<CertificateInfo> certificates = new ArrayList<>();
        for (SmartCard card : getCards(session)) {
            certificates.addAll(card.getCertificates());
        }
        if (certificates.isEmpty()) {
            return;
        }
        if (certificates.size() == 1) {
            startSigning(fragment, files, certificates.get(0));
            return;
        }
        String[] names = new String[certificates.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = certificates.get(i).getCommonName();
        }
        new AlertDialog.Builder(fragment.requireContext())
                .setItems(names, (dialog, which) -> startSigning(fragment, files, certificates.get(which)))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private static void startSigning(Fragment fragment, ArrayList<String> files,
                                     CertificateInfo certificate) {
        fragment.startActivityForResult(
                PrepareSignActivity.createIntent(fragment.getContext(), files, certificate),
                PrepareSignActivity.signRequestCode);
    }
}
