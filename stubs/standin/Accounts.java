package standin;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in, not the real game server: the registered users of the game server stand-in, in
 * memory. It starts with none unless some are added.
 */
public class Accounts {
    private final List<Account> accounts = new ArrayList<Account>();

    public synchronized Account add(String email, String nickname, String country, int points) {
        Account account = new Account(accounts.size() + 1, email, nickname, country, points);
        accounts.add(account);
        return account;
    }

    public synchronized Account byEmail(String email) {
        for (Account a : accounts) {
            if (a.email.equalsIgnoreCase(email)) {
                return a;
            }
        }
        return null;
    }

    public synchronized Account byNickname(String nickname) {
        for (Account a : accounts) {
            if (a.nickname.equalsIgnoreCase(nickname)) {
                return a;
            }
        }
        return null;
    }

    public synchronized Account byId(int id) {
        return id >= 1 && id <= accounts.size() ? accounts.get(id - 1) : null;
    }

    public synchronized List<Account> all() {
        return new ArrayList<Account>(accounts);
    }
}
