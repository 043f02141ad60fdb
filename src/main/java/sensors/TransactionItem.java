package sensors;

/**
 * One payout of the paytm-redeem answer as the transaction list shows it. The fields carry the
 * answer's keys (created_at already formatted for display); status_message is ACCEPTED,
 * PROCESSING or FAILED for status 1, 3 or 2.
 */
public class TransactionItem {
    private final String title;
    private final String created_at;
    private final String paytm_amount;
    private final String status_message;
    private final String order_id;
    private final String mobile_number;
    private final int status;

    public TransactionItem(String title, String time, String amount, String statusMessage,
                           String orderId, String mobile, int status) {
        this.title = title;
        this.created_at = time;
        this.paytm_amount = amount;
        this.status_message = statusMessage;
        this.order_id = orderId;
        this.mobile_number = mobile;
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return created_at;
    }

    public String getAmount() {
        return paytm_amount;
    }

    /** The status message: ACCEPTED, PROCESSING or FAILED. */
    public String getStatus() {
        return status_message;
    }

    /** The payout's order id. */
    public String getTransactionId() {
        return order_id;
    }
}
