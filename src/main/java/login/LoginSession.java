/*
 * One shared account record whose four fields start as empty strings rather than null.
 */
package login;

/**
 * The signed-in account as the top screen knows it; all values are empty when nobody is signed in.
 */
public final class LoginSession {
    public static final LoginSession instance = new LoginSession();

    public String accountId = "";
    public String accessToken = "";
    public String refreshToken = "";
    public String userName = "";
}
