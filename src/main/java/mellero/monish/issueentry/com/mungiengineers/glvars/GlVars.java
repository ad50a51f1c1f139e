package mellero.monish.issueentry.com.mungiengineers.glvars;

/**
 * Global values: the web service's handler link, as saved by the settings.
 */
public class GlVars {
    public static String Api_Link = "";
}
