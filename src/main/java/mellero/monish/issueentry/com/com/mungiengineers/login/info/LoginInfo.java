package mellero.monish.issueentry.com.com.mungiengineers.login.info;

/**
 * The logged-in user's details, set by LoginActivity and read by every screen.
 */
public class LoginInfo {
    public static String gStrSiteCode = "";
    public static String gStrUserCode = "";
    public static String gStrDeviceID = "";
    public static String gStrEmployeeName = "";
    public static String gStrEmployeeImage = "";
    public static String gStrLaunchActivity = "";
}
