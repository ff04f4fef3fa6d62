package account;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;

import com.certumtoken.library.model.OtpAccount;
import com.certumtoken.library.utils.otp.OtpGenerationException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The one-time-code accounts stored on this device, and the one selected for the token screen.
 * Accounts are kept as JSON in private preferences; the list order is the order of getAccounts()
 * and of the index given to setSelectedAccount.
 */
public class AccountStore {
    /**
     * Renaming the file or the key leaves accounts saved under the old names unread, so the device
     * appears to hold none.
     */
    private static final String PREFS_NAME = "otp_accounts";
    private static final String KEY_ACCOUNTS = "accounts";

    /**
     * Shared by every instance, so a new store built on resume still shows the chosen account.
     */
    private static int selectedAccount = 0;

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public AccountStore(Context context) {
        this.preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Static, so it applies to every instance. The index is not checked here; selected() maps an
     * index at or past the end of the list to the first account.
     */
    public static void setSelectedAccount(int index) {
        selectedAccount = index;
    }

    /**
     * Each call deserializes a fresh list, so changes to it persist only through save(). An absent
     * key gives an empty list.
     */
    private List<OtpAccount> load() {
        String json = preferences.getString(KEY_ACCOUNTS, null);
        if (json == null) {
            return new ArrayList<>();
        }
        // The TypeToken keeps the element type through erasure; without it Gson would return maps
        // instead of OtpAccount objects.
        return gson.fromJson(json, new TypeToken<List<OtpAccount>>() {}.getType());
    }

    private void save(List<OtpAccount> accounts) {
        // apply() updates the in-memory preferences at once and writes the file in the background,
        // so a following load() already sees this list.
        preferences.edit().putString(KEY_ACCOUNTS, gson.toJson(accounts, new TypeToken<List<OtpAccount>>() {}.getType())).apply();
    }

    private int indexOf(List<OtpAccount> accounts, String id) {
        for (int i = 0; i < accounts.size(); i++) {
            if (accounts.get(i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * An index past the end of the list (after a removal) falls back to the first account.
     */
    private OtpAccount selected() {
        List<OtpAccount> accounts = load();
        if (accounts.isEmpty()) {
            throw new IllegalStateException("No account stored");
        }
        // With two accounts and selectedAccount 3, the first account is used.
        return accounts.get(selectedAccount < accounts.size() ? selectedAccount : 0);
    }

    public void addAccount(OtpAccount account) {
        List<OtpAccount> accounts = load();
        // Ids are not checked, so adding an id that already exists stores a second copy;
        // updateAccount then replaces only the first.
        accounts.add(account);
        save(accounts);
    }

    /**
     * Replaces the stored account with the same id; an unknown id is added.
     */
    public void updateAccount(OtpAccount account) {
        List<OtpAccount> accounts = load();
        int index = indexOf(accounts, account.getId());
        if (index < 0) {
            accounts.add(account);
        } else {
            accounts.set(index, account);
        }
        save(accounts);
    }

    public boolean containsAccount(String id) {
        return indexOf(load(), id) >= 0;
    }

    /**
     * Removes the accounts shown under this name.
     */
    public void deleteAccount(String name) {
        // Matches by name, not id, and removes every account with that name. The selected index is
        // not adjusted, so the selection can move to another account.
        List<OtpAccount> accounts = load();
        List<OtpAccount> kept = new ArrayList<>();
        for (OtpAccount account : accounts) {
            if (!account.getName().equals(name)) {
                kept.add(account);
            }
        }
        save(kept);
    }

    public boolean hasAccounts() {
        return !load().isEmpty();
    }

    /**
     * The names shown for the accounts, in stored order.
     */
    public List<String> getAccounts() {
        List<String> names = new ArrayList<>();
        for (OtpAccount account : load()) {
            names.add(account.getName());
        }
        return names;
    }

    /**
     * True when an account is selected and it yields a code.
     */
    public boolean isValid() {
        // Catching RuntimeException covers the IllegalStateException from getOtp(), whether no
        // account is stored or the code fails.
        try {
            getOtp();
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * The device remembers the user while it holds an account.
     */
    public boolean isRemembered() {
        return hasAccounts();
    }

    public String getEmail() {
        return selected().getName();
    }

    /**
     * Throws IllegalStateException when no account is stored or its code cannot be computed.
     */
    public String getOtp() {
        try {
            return selected().generateOtp();
        } catch (OtpGenerationException e) {
            throw new IllegalStateException(e);
        }
    }

    public long getPeriod() {
        return selected().getPeriod();
    }

    public long getRemainingSeconds() {
        return selected().getRemainingSeconds();
    }

    /**
     * Seconds the codes' clock runs ahead of the device clock.
     */
    public long getTimeDifference() {
        return selected().getTimeOffset();
    }

    /**
     * Sets every account's clock to the network time and returns the new difference in seconds.
     * Throws when the device has no network time.
     */
    public long synchronizeTime() {
        // SystemClock.currentNetworkTimeClock exists only from API 33.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            throw new UnsupportedOperationException("Network time is not available on this device");
        }
        // The result is positive when network time is ahead. Integer division truncates toward
        // zero: 1500 ms ahead gives 1, 1500 ms behind gives -1.
        long difference = (SystemClock.currentNetworkTimeClock().millis() - System.currentTimeMillis()) / 1000L;
        List<OtpAccount> accounts = load();
        // Every account gets the same offset, not only the selected one.
        for (OtpAccount account : accounts) {
            account.setTimeOffset(difference);
        }
        save(accounts);
        return difference;
    }
}
