/*
 * Number of retries made so far, shared by a JsonRequestTask and the retry tasks it starts.
 */
package bejo.request;

public class RetryState {
    public int count = 0;
}
