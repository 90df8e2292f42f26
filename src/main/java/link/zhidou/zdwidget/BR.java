/*
 * Data-binding property IDs for this module; only _all, with ID 0, exists.
 */
package link.zhidou.zdwidget;

public class BR {
    public static final int _all = 0;
}
