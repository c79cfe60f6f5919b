/*
 * Validates card details, then sends a card payment as a form-encoded HTTPS POST and shows the
 * outcome on screen. create checks the card number, verification code, expiry and email, and is
 * the only way to get an instance because the constructor is private. launch takes a price entry
 * from the product's active price group, shows a connecting screen and calls submitPayment.
 * submitPayment uses sendRequest to open the connection and write the body, and readAll to read
 * the reply. Once opened, the connection field is closed and cleared before submitPayment returns
 * or throws.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpsConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class CreditCardPurchase implements LauncherItem {
    
    private PaymentOption             product;
    private String                    cardNumber;
    private int                       cvc;
    private int                       expMonth;
    private int                       expYear;
    private String                    email;
    private HttpsConnection connection;


    /**
     * Private, so every instance comes from create after all its arguments have passed validation.
     */
    private CreditCardPurchase(PaymentOption p, String cardNumber, int cvc, 
                  int expMonth, int expYear, String email) 
    {
        product = p;
        this.cardNumber = cardNumber;
        this.cvc = cvc;
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.email = email;
    }
    
    
    /**
     * Returns a new purchase or throws IllegalArgumentException whose message is a localization
     * key for the first check that failed, checked in this order: card number, verification code,
     * expiry month, expiry year, expiry date, email.
     */
    public static CreditCardPurchase create(PaymentOption p, String cardNumber, 
                                            String cvc, String expMonth, String expYear,
                                            String email)
    {
	try {
	    final String Number = cardNumber;
	    // Luhn check: starting from the rightmost digit, every second digit is doubled, and a
	    // doubled value above 9 becomes its digit sum, e.g. 7 gives 14, then 14 % 10 + 1 = 5. For
	    // "18", 8 adds 8 and 1 doubled adds 2, so the sum is 10 and the number passes.
	    int sum = 0;
	    boolean alternate = false;
	    for (int i = Number.length() - 1; i >= 0; i--) {
		// Any non-digit character, spaces included, makes parseInt throw, which the catch below
		// reports as an illegal number.
		int n = Integer.parseInt(Number.charAt(i) + "");
		if (alternate) {
		    n *= 2;
		    if (n > 9) {
			n = (n % 10) + 1;
		    }
		}
		sum += n;
		alternate = !alternate;
	    }
	    boolean result = ((sum % 10 == 0) ? true : false);
	    // An empty string leaves sum at 0 and passes the loop, but parseLong then throws, so it is
	    // still rejected. An all-zero number passes the Luhn sum and is rejected here. Numbers too
	    // long for a long also throw NumberFormatException.
	    if (result == false || Long.parseLong(cardNumber) == 0) {
		throw new IllegalArgumentException
                                ("E_ILLEGAL_CREDIT_CARD_NUMBER");
	    } 
	}
	catch (NumberFormatException nfe) {
    	    throw new IllegalArgumentException
                        ("E_ILLEGAL_CREDIT_CARD_NUMBER");
	}

	int cvcInt;
	try {
            // Length is checked before parsing, so "12" fails on length even though it would
            // parse.
            if (cvc.length() < 3 || cvc.length() > 4) {
                throw new IllegalArgumentException
                        ("E_ILLEGAL_VERIFICATION_CODE");	    
            }
            cvcInt = Integer.parseInt(cvc);            
	}
	catch (NumberFormatException nfe) {
    	    throw new IllegalArgumentException
                        ("E_ILLEGAL_VERIFICATION_CODE");	    
	}
	
	int expMonthInt;
	try {
            expMonthInt = Integer.parseInt(expMonth);
            // Only months 1 to 12 are accepted, and a non-number gets the same month error.
            if (expMonthInt > 12 || expMonthInt < 1) {
                throw new IllegalArgumentException
                        ("E_ILLEGAL_EXPIRATION_MONTH");
            }
	}
	catch (NumberFormatException nfe) {
    	    throw new IllegalArgumentException
                        ("E_ILLEGAL_EXPIRATION_MONTH");	    
	}
	
	int expYearInt;
        try {
            expYearInt = Integer.parseInt(expYear);
        }
        catch (NumberFormatException nfe) {
    	    throw new IllegalArgumentException
                        ("E_ILLEGAL_EXPIRATION_YEAR");	    
	}

        // Takes the current month and year from the device clock; Calendar.MONTH is zero-based,
        // hence the +1.
        Calendar rCalendar = Calendar.getInstance();	    	    
        rCalendar.setTime(new Date(System.currentTimeMillis()));	    	    	    
        int cMonth = rCalendar.get(Calendar.MONTH) + 1;
        int cYear  = rCalendar.get(Calendar.YEAR);
        boolean valid;
        // A card stays valid to the end of its expiry month. A later year always passes. In the
        // same year, the check passes while the current month is not past expMonth, e.g. expiry
        // month 5 passes in months 1 to 5 and fails from month 6.
        if (cYear < expYearInt) 
            valid = true;
        else if (cYear == expYearInt) {
            if (cMonth <= expMonthInt) {
                valid = true;
            }
            else {
                valid = false;
            }
        } 
        else {
            valid = false;
        }
        if (!valid) {
            throw new IllegalArgumentException
                    ("E_ILLEGAL_EXPIRATION_DATETIME");
        }
        if (email == null || !isValidEmail(email)) {
            throw new IllegalArgumentException("E_ILLEGAL_EMAIL");
        }
        return new CreditCardPurchase(p, cardNumber, cvcInt, expMonthInt, 
                       expYearInt,  email);
    }
    
    private static boolean isValidEmail(String email) {
	if(email == null || email.length() < 5)
	    return false;

	// AEE is set once an '@' has been seen and N once a '.' follows it; ch holds the previous
	// character and fc marks the first one.
	boolean AEE = false;
	boolean N = false;
	char ch = ' ';
	boolean fc = true;
	for(int i=0; i<email.length(); i++)
	{
	    char c = email.charAt(i);
	    if (fc)
	    {
		if (c == '.' || c == '@')
		    return false;
	    }
	    else
	    {
		if (c == '.')
		{
		    if (ch == '.' || ch == '@')
			return false;
		    if (AEE)
			N = true;
		}
		if (c == '@')
		{
		    if (ch == '.')
			return false;
		    if (AEE)
			return false;
		    AEE = true;
		}
	    }
	    ch = c;
	    fc = false;
	}
	if (ch == '.')
	    return false;
	return AEE && N;
    }
        
    
    /**
     * Returns the card number with every space removed, as sent in the request body.
     */
    private String getCardNumber() {
        final StringBuffer buff = new StringBuffer ();
        for (int i = 0; i < cardNumber.length(); ++i) {
            if (cardNumber.charAt(i) != ' ') {
                buff.append (cardNumber.charAt(i));
            }
        }
        return buff.toString ();
    }
    
    public final String getTitle() {
        return "A " + product.getTitle() + " Card";
    }
    
    public final String getItemName(int id) {
        return product.getItemName(id);
    }
    
    public final Image getIcon() {
        return product.getIcon();
    }
    

    /**
     * Maps 0 to 15 onto '0' to '9' and 'A' to 'F'; callers pass only 4-bit values.
     */
    private static char toHexDigit (int digit) {
	if (digit < 10) {
	    return (char)('0' + digit);
	}
	return (char)('A' + digit - 10);
    }

    /**
     * Keeps ASCII letters, digits and the listed punctuation as they are. Every other character
     * becomes '%' plus two hex digits of its low eight bits, e.g. a space (0x20) becomes "%20" and
     * '@' becomes "%40".
     */
    private static String urlEncode(String s)
    {
        final String keptChars = "-_.!~*'()\"";
        StringBuffer buf = new StringBuffer();
        int srcLen = s.length();
        for (int i = 0; i < srcLen; ++i) {
            char ch;
            if (((ch = s.charAt(i)) >= '0' && ch <= '9') 
                || (ch >= 'a' && ch <= 'z')
                || (ch >= 'A' && ch <= 'Z'))
            {
                buf.append(ch);
            }
            else if (keptChars.indexOf(ch) >= 0) {
                buf.append(ch);
            } else {
                buf.append('%');
                buf.append(toHexDigit((ch & 0x0f0) >> 4));
                buf.append(toHexDigit(ch & 0x0f));
            }
        }
        return buf.toString();
    }

    /**
     * Writes name=encoded value followed by '&'; a null value is sent as an empty string.
     */
    private static void writeParam(PrintStream out, String name, String value) {
        out.print(name
                  + "=" + urlEncode((value == null) ? "" : value) 
                  + "&");
    }
    
    /**
     * Opens the connection, writes the whole form body and returns the connection still open for
     * the caller to read and close. If the body cannot be sent, it closes and clears the
     * connection before rethrowing.
     */
    private HttpsConnection sendRequest(PriceEntry entry) throws IOException {
        // the system property "billing.url" points the purchase at another billing server
        final String url = System.getProperty("billing.url");
        connection = (HttpsConnection)Connector.open(
                url != null ? url : "https://shop.example/LMProMM/Msg");

        try {
            connection.setRequestMethod(HttpsConnection.POST);
            final ByteArrayOutputStream cont = new ByteArrayOutputStream ();
            final PrintStream out = new PrintStream(cont);
            
            writeParam(out, "card_number", getCardNumber());
            writeParam(out, "cvc", Integer.toString(cvc));
            writeParam(out, "exp_month", Integer.toString(expMonth));
            writeParam(out, "exp_year",  Integer.toString(expYear));
            writeParam(out, "email",     email);
            writeParam(out, "smsc",      MailSetup.getSmsc());
            String aid = MailSetup.getServerUrl();
            // Drops the character at index 3 of the server URL, which throws if the URL is shorter
            // than four characters.
            aid = aid.substring(0, 3) + aid.substring(4);
            writeParam(out, "aid",       aid);
            writeParam(out, "rid",       MailSetup.getAccount());
            // Price in whole cents, rounded half up, e.g. 4.99 becomes 499.
            writeParam(out, "price",     Integer.toString((int)(100 * entry.price + 0.5f)));
            writeParam(out, "currency",  entry.currency);
            writeParam(out, "language",  System.getProperty("microedition.locale"));
	    writeParam(out, "license_type",   "0");
    	    writeParam(out, "license_length", "0");
	    String phone = MailSetup.getPhone();
	    // user_id is sent only when a phone number is known.
	    if (phone != null) 
		writeParam(out, "user_id",   MailSetup.getPhone());
	    // The last field is written directly, so the body does not end with the '&' that
	    // writeParam appends.
	    out.print("platform" + "=" + urlEncode("30"));
	    
            out.flush();
            
            String send = new String (cont.toByteArray());
            // Headers are set here because they must precede opening the output stream;
            // Content-Length comes from the finished body string.
            connection.setRequestProperty(
                    "Content-Type", 
                    "application/x-www-form-urlencoded");
            connection.setRequestProperty(
                    "Content-Length",
                    Integer.toString(send.length()));
            
            OutputStream outStr = connection.openOutputStream();
            outStr.write(send.getBytes());
            outStr.close();
            return connection;
        }
        catch( RuntimeException e) {
            connection.close();
            connection = null;
            throw e;
        }
        catch (IOException e) {
            connection.close();
            connection = null;
            throw e;
        }
    }
    
    /**
     * Reads the response body to end of stream in 256-byte chunks; both streams are closed even if
     * a read fails.
     */
    private static byte[] readAll(HttpsConnection connection) throws IOException {
        final InputStream inStr = connection.openInputStream();   
        try {
            final ByteArrayOutputStream outBuff = new ByteArrayOutputStream ();
            try {
                final byte[] buff = new byte[256];
                int read;
                while ((read = inStr.read(buff)) != -1) {
                    outBuff.write(buff, 0, read);
                }
                return outBuff.toByteArray();
            }
            finally {
                outBuff.close();
            }
        }
        finally {
            inStr.close();
        }
        
    }
    
    /**
     * The reply must have HTTP status 200. Its body is read by ConfigReader as a header followed
     * by four integers in this order: result code, price, VAT rate, VAT amount. A bad status or a
     * ParseErrorException becomes an IOException with a localized message, while a non-numeric
     * value throws NumberFormatException instead. The finally block closes and clears the
     * connection in every case.
     */
    private PaymentResult submitPayment(PriceEntry entry) throws IOException {
        connection = sendRequest(entry);
        try {
            final int rzCode;
            if ((rzCode = connection.getResponseCode()) != 200) {
                throw new IOException(Localizer.getString
				      ("E_CREDIT_CARD_SERVER_SENT_FAILURE")
                                      + " " + rzCode 
                                      + " " + connection.getResponseMessage());
            }
            final byte[] cont = readAll(connection);
            final ConfigReader reader = new ConfigReader(new String(cont));
	    System.out.println(new String(cont));
	    try {
        	reader.readHeader();
        	final int code        = Integer.parseInt(reader.nextValue());
        	final int price       = Integer.parseInt(reader.nextValue());
        	final int vatRate     = Integer.parseInt(reader.nextValue());
        	final int vatAmount   = Integer.parseInt(reader.nextValue());
        	return new PaymentResult(rzCode, code, price, vatRate, vatAmount);		
	    }
	    catch (ParseErrorException pee) {
		pee.printStackTrace();
                throw new IOException(Localizer.getString
				      ("E_CREDIT_CARD_BAD_SERVER_RESPONSE"));
	    }
        }
        finally {
            connection.close();
            connection = null;
        }     
    }

    /**
     * Returns 1 after a successful payment and -1 otherwise: when there is no active price group,
     * item is out of range, the server returns a nonzero code, or any exception occurs. Each
     * failure after the range check shows a message.
     */
    public final int launch(MIDlet midlet, String user, int item) {
        PriceList table = product.getCatalog().findActiveGroup();
        if (table == null || item < 0 || item >= table.entries.length) {
            return -1;
        }
        final PriceEntry entry = table.entries[item];

        final Display d = Display.getDisplay(midlet);
        d.getCurrent();
        try {
            // show connecting screen
            final ConnectingScreen scr = new ConnectingScreen();
            scr.gauge.setValue(2);
            d.setCurrent(scr.form);
            
            final PaymentResult rez = submitPayment(entry);
        
            // A nonzero code means the payment failed. Listed codes map to specific message keys
            // and all others to E_RESPONSE_UNSPECIFIED, then control falls through to return -1.
            if (rez.code != 0) {
                final String title = Localizer
                        .getString("T_CREDIT_CARD_PAYMENT_FAILED");
                final StringBuffer msg = new StringBuffer();
                msg.append(Localizer.getString("S_CREDIT_CARD_PAYMENT_ERRORCODE")
                           + " ");
                String ecode;
        
        	switch (rez.code) {
        	case 1:
        	    ecode = "E_RESPONSE_CC_EXPIRED";
        	    break;
        	case 2:
        	    ecode = "E_RESPONSE_CC_INVALID";
        	    break;
        	case 3:
        	    ecode = "E_RESPONSE_AUTH_FAILED";
        	    break;
        	case 4:
        	    ecode = "E_RESPONSE_VERI_INVALID";
        	    break;
        	case 5:
        	    ecode = "E_RESPONSE_CC_BANNED";
        	    break;
        	case 8:
        	    ecode = "E_RESPONSE_CONNECT_FAIL";        
        	    break;
        	case 9:
        	    ecode = "E_RESPONSE_ALREADY_PAID";	            
        	    break;
        	case 10:
        	    ecode = "E_RESPONSE_SYSTEM_FAIL";	            
        	    break;
        	case 12:
        	    ecode = "E_RESPONSE_CC_TEMP_BANNED";
        	    break;
        	case 14:
        	    ecode = "E_RESPONSE_INVALID_PRICE";
        	    break;
        	default:
        	    ecode = "E_RESPONSE_UNSPECIFIED";
        	    break;
                }
                msg.append(Localizer.getString(ecode));           
                DisplayUtil.showMessage(title, msg.toString());
            }
            else {
                final String currency = entry.currency;
                final float price = entry.price;
                final int amount = rez.amount;
    	        final int percent = rez.rate;
                final int vatEuro = rez.fee;
                
                // The amount is in cents and is split into euros and a two-digit cent part, e.g.
                // 1205 gives "12.05" and 1234 gives "12.34".
                final int price_e = amount / 100;
                final int price_c = amount % 100;
                final StringBuffer amountStr = new StringBuffer();
                if (price_c < 10) {
                    amountStr.append("0" + price_c);
                }
                else {
                    amountStr.append("" + price_c);
                }
                
    		final StringBuffer buff = new StringBuffer();
    		buff.append(Localizer.getString("S_CREDIT_CARD_PAYMENT_SUCCEEDED_1"));
    		buff.append("\n");
    		buff.append(Localizer.getString("S_CREDIT_CARD_PAYMENT_SUCCEEDED_2"));
    		buff.append(": \u20AC ");
    		buff.append(price_e + "." + amountStr);
    		// For any currency other than EUR, the entry's own price is shown next to the euro
    		// amount.
    		if (!currency.equals("EUR")) {
    		    buff.append(" = " + currency + " " + price);
    		}
    		buff.append("\n");
    		buff.append(Localizer.getString("S_CREDIT_CARD_PAYMENT_SUCCEEDED_3"));
    		buff.append(" (");
    		// The rate is printed as the quotient and remainder of division by 1000, e.g. 19000
    		// prints "19.0".
    		buff.append(percent / 1000);
    		buff.append('.');
    		buff.append(percent % 1000);
    		buff.append("%): ");
    		

    		// The VAT amount uses the same cents formatting as the total, e.g. 95 gives "0.95".
    		final int vat_e = vatEuro / 100;
    		final int vat_c = vatEuro % 100;	
    		StringBuffer vatStr = new StringBuffer();
    		if (vat_c < 10) {
    		    vatStr.append("0" + vat_c);
    		}else{
    		    vatStr.append("" + vat_c);
    		}		
    		buff.append(vat_e);
    		buff.append(".");
    		buff.append(vatStr);
    		buff.append(" \u20AC\n");
    		buff.append(Localizer.getString("S_CREDIT_CARD_PAYMENT_SUCCEEDED_4"));
    		buff.append("\n");
    		final String msg = buff.toString();
    		DisplayUtil.showMessage(
                        Localizer.getString("T_CREDIT_CARD_PAYMENT_SUCCEEDED"),
                        msg.toString());
                return 1;
            }
        }
        catch (Exception e) {
            // Network, parse and runtime failures all end here with one generic failure message.
            e.printStackTrace();
            DisplayUtil.showMessage(
                    Localizer.getString("T_CREDIT_CARD_PAYMENT_FAILED"),
                    Localizer.getString("S_CREDIT_CARD_PAYMENT_FAILED"));        
        }
        return -1;
    }
}
