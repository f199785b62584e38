/*
 * Order states, with helpers that map each state to a localized label, decide whether an order may
 * be removed from the bag, and parse the status text from the server. Parse never produces paid;
 * that constant only gets a label and a deletion rule.
 */
package bejo.woo.Res.OrderModels;

import android.content.Context;

import ir.obtetor.news.R;

public enum OrderStatusType {
    pending
    ,processing
    ,on_hold
    ,completed
    ,cancelled
    ,refunded
    ,failed
    ,paid
    ,none;

    public static String toStr(Context c,OrderStatusType ty) {
        switch (ty){
            // Only none reaches the default label. A null type throws, because a switch on a null
            // enum does.
            case paid            : return c.getString(R.string.status_order_paid);

            case pending         : return c.getString(R.string.status_order_pending);
            case processing      : return c.getString(R.string.status_order_processing);
            case on_hold         : return c.getString(R.string.status_order_on_hold);
            case completed       : return c.getString(R.string.status_order_completed);
            case cancelled       : return c.getString(R.string.status_order_cancelled);
            case refunded        : return c.getString(R.string.status_order_refunded);
            case failed          : return c.getString(R.string.status_order_failed);
            default              : {
                return c.getString(R.string.status_order_none);
            }
        }
    }

    /**
     * Only pending, failed and none give false. Every other state, including completed and paid,
     * allows deletion.
     */
    public static boolean allowDeleteOrderInBag(OrderStatusType ty) {
        switch (ty){
            case processing      : return true;
            case pending         : return false;
            case on_hold         : return true;
            case completed       : return true;
            case cancelled       : return true;
            case refunded        : return true;
            case paid            : return true;
            case failed          : return false;
            default              : {
                return false;
            }
        }
    }

    public static OrderStatusType Parse(String value) {
        // Matching is exact and case-sensitive. The server's "on-hold" uses a hyphen where the
        // constant uses an underscore. Anything unmatched, such as "paid", becomes none, and a
        // null value throws.
        switch (value){
            case "cancelled"     : return cancelled;
            case "failed"        : return failed;
            case "pending"       : return pending;
            case "on-hold"       : return on_hold;
            case "processing"    : return processing;
            case "completed"     : return completed;
            case "refunded"      : return refunded;

            default              : {
                return OrderStatusType.none;
            }
        }
    }
}
