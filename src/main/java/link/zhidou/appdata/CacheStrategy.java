/*
 * Names four strategies for ordering network and cache reads; it holds constants only.
 */
package link.zhidou.appdata;

public enum CacheStrategy {
    NETWORK_PRIOR,
    CACHE_PRIOR,
    NETWORK_ONLY,
    CACHE_ONLY
}
