/*
 * Holds a single public static mutable string field and has no behaviour.
 */
package link.zhidou.translate.engine.localize;

public class LocalizeArray {

    public static String localizeArr = "";
}
