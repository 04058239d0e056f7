/*
 * Holds the panel base URL and builds endpoint URLs from it. The methods concatenate on each call,
 * so a change to panelurl affects later calls.
 */
package unnamed;

public class hostdns {
    // API
    public static String panelurl = "https://panel.example/api/";
    public static String getappuser() { return panelurl.concat("getappuser.php"); }
    public static String whatsapp = "https://";
    public static String telegram = "https://";
    public static String playlist() { return panelurl.concat("playlist.php"); }
    public static String online() { return panelurl.concat("online.php"); }
}
