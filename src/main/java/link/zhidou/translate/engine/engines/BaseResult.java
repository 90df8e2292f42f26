/*
 * Root type for engine results. Its only contract is recycle(), which the caller invokes after its
 * last use of the result.
 */
package link.zhidou.translate.engine.engines;

/**
 * A step of an engine's work handed to the caller. Results come from small pools; recycle() gives
 * one back once the caller is done with it.
 */
public abstract class BaseResult {

    public abstract void recycle();
}
