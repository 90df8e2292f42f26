/*
 * Holds one binding id constant, _all, set to zero.
 */
package link.zhidou.translate.engine;

public class BR {
  public static final int _all = 0;
}
