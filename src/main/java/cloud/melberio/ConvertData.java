package cloud.melberio;

/**
 * Takes the answer of one sign-in query (AccountAgent2.getSignInAccount).
 */
public interface ConvertData {
    void onSignInResult(AccountInfo accountInfo);
}
