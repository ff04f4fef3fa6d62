package com.fenteto.certum.models;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The signed-in user's session, one per component: the identity, the access token and the smart
 * cards read for it, plus the certificate sessions whose PIN credentials are held.
 */
public class UserSession {
    private Identity identity;
    private AuthToken authToken;
    private final List<SmartCard> cards = new ArrayList<>();
    /**
     * A set, so storing a session id twice holds it once, and a single clear removes it.
     */
    private final Set<String> credentials = new HashSet<>();

    public UserSession(Identity identity) {
        this.identity = identity;
    }

    public Identity getIdentity() {
        return identity;
    }

    public void setIdentity(Identity identity) {
        this.identity = identity;
    }

    public AuthToken getAuthToken() {
        return authToken;
    }

    public AuthToken getToken() {
        return authToken;
    }

    public void setAuthToken(AuthToken authToken) {
        this.authToken = authToken;
    }

    /**
     * The identity's text; callers key per-user settings by its hash.
     */
    public String getUserId() {
        // Needs a non-null identity; getOwner and getSessionId go through here too.
        return identity.toString();
    }

    public String getOwner() {
        return getUserId();
    }

    /**
     * Changes with each sign-in: the identity together with the current token.
     */
    public String getSessionId() {
        // With no token the id ends in a bare colon, for example "<user>:".
        return getUserId() + ":" + (authToken != null ? authToken.toString() : "");
    }

    public List<SmartCard> getCards() {
        // This is the live list, not a copy, so changes made by callers change the session.
        return cards;
    }

    public List<SmartCard> getItems() {
        return cards;
    }

    /**
     * Replaces a card with the same number, so a re-read card is listed once.
     */
    public void addCard(SmartCard card) {
        // Removing first moves a re-read card to the end of the list; updateCard keeps its place
        // instead.
        cards.remove(card);
        cards.add(card);
    }

    /**
     * Puts a re-read card in the place of the one with the same number (or adds it).
     */
    public void updateCard(SmartCard card) {
        int index = cards.indexOf(card);
        if (index >= 0) {
            cards.set(index, card);
        } else {
            cards.add(card);
        }
    }

    public void add(SmartCard card) {
        addCard(card);
    }

    /**
     * The card with the given serial number or card number, or null.
     */
    public SmartCard getSmartCard(String id) {
        for (SmartCard card : cards) {
            // A null id matches nothing. Each card is tried by serial number, then by card number,
            // and the first card in list order wins.
            if (id != null && (id.equals(card.getSerialNumber()) || id.equals(card.getNumber()))) {
                return card;
            }
        }
        return null;
    }

    public void storeCredentials(String sessionId) {
        credentials.add(sessionId);
    }

    public void clearCredentials(String sessionId) {
        credentials.remove(sessionId);
    }

    /**
     * Forgets the cards and credentials; the token and identity stay until replaced (the login
     * screens set the new token before they reset the session for the new identity).
     */
    public void reset() {
        cards.clear();
        credentials.clear();
    }
}
