package mellero.monish.issueentry.com.com.mungiengineers.webservices.parameter;

/**
 * Method and parameter names of the web service that are shared between screens.
 */
public class WebServicesParameter {
    public static final String mThdNameIsLoginSuccessful = "IsLoginSuccessful";
    public static final String pStrUserCode = "pStrUserCode";
    public static final String pStrPassword = "pStrPassword";
}
