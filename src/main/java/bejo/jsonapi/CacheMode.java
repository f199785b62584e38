/*
 * How JsonRequestTask uses its cache file: ALWAYS reads a cached reply when there is one and saves
 * new ones, OFFLINE_READ only reads, OFFLINE_WRITE only saves, OFF_CACHE does neither.
 */
package bejo.jsonapi;

public enum CacheMode {
    ALWAYS, OFFLINE_READ, OFFLINE_WRITE, OFF_CACHE
}
