package unnamed;

/** One offer: its name and number (for SMS the keyword and the short code), price and currency. */
public final class PriceEntry {
    public final String name;
    public final String number;
    public final float price;
    public final String currency;

    public PriceEntry(String name, String number, float price, String currency) {
        this.name = name;
        this.number = number;
        this.price = price;
        this.currency = currency;
    }
}
