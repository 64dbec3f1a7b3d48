package unnamed;

/**
 * Name, version and developer shown on the about screen and in the rating alert.
 */
public final class AppInfo {

    /**
     * MainCanvasTest expects these exact strings on the about screen.
     */
    public static String appName = "City Fighter";
    public static String appVersion = "1.0.0";
    public static String developerName = "Northwind Studio";
}
