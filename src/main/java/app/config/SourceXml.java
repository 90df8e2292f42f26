/*
 * Holds the source strings XML text that LocalizeUtil splits and translates.
 */
package app.config;

public class SourceXml {

    public static String content = "";
}
