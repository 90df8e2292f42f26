/*
 * Contract a payment channel implements: start, report type, optional consume, release.
 */
package link.zhidou.zdpay;

public interface BasePayMethod {
    BasePayMethod pay();
    int getPayType();
    default void consume(Object... params) {
    }
    void release();
}
