package unnamed;

/**
 * The billing server's answer to a card payment: code 0 when paid, then the amount and the VAT
 * fee in cents and the VAT rate in thousandths of a percent.
 */
public final class PaymentResult {
    public final int code;
    public final int amount;
    public final int rate;
    public final int fee;

    public PaymentResult(int httpStatus, int code, int amount, int rate, int fee) {
        this.code = code;
        this.amount = amount;
        this.rate = rate;
        this.fee = fee;
    }
}
