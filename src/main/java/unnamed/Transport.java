/*
 * Sends a client message to a server over HTTP and returns the decoded reply, and registers
 * generated credentials for an account. exchange compresses the message, builds an auth block of
 * the base64 user, a per-call random key and a digest over user, key and password, encrypts the
 * padded body with the account password and POSTs it to serverUrl with a per-type dest header.
 * readResponse reads the 8-byte reply header and passes data replies to parseData, which decrypts
 * and unpacks them and stores the server-reported address in the static host field that supplies
 * the next dest header.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class Transport {

    /**
     * Set only while exchange is talking to the server; stop and the success path of exchange
     * close it and reset it to null.
     */
    private HttpConnection connection = null;
    private Account account;
    private SyncController trafficCounter;
    /**
     * These scratch buffers are reused by every exchange call; exchange is synchronized, so one
     * instance never fills them from two threads at once.
     */
    private byte[] randomKey;
    private com.miravio.utils.Encryptor encryptor;
    private com.miravio.utils.Digest digest;
    private byte[] digestOutput;
    private byte[] sendBuffer;
    /**
     * Receives the 8-byte reply header in readResponse: byte 1 is the reply kind and bytes 4 to 7
     * a body size or, for peer events, byte 4 an event code.
     */
    private byte[] headerBuffer;

    /**
     * Every exchange POSTs to this one URL; the per-service host below only travels in the dest
     * header.
     */
    public static String serverUrl = com.miravio.utils.AppConfig.mServer;
    /**
     * Loaded from AppConfig when the class loads; parseData later overwrites the field matching
     * the account type with the address the server reports.
     */
    private static String owaHost = com.miravio.utils.AppConfig.strOWAServer;
    private static String gmailHost = com.miravio.utils.AppConfig.strGmailServer;
    private static String msnHost = com.miravio.utils.AppConfig.strMSNServer;
    private static String yahooHost = com.miravio.utils.AppConfig.strYahooServer;
    private static String facebookHost = com.miravio.utils.AppConfig.strFaceBookServer;
    private static String customHost = com.miravio.utils.AppConfig.customMailServer;
    private static String corpCustomHost = com.miravio.utils.AppConfig.corpCustomMailServer;
    private static String syncHost = com.miravio.utils.AppConfig.strSyncServer;
    /**
     * Written by registerUser on each attempt; the class lock of that static synchronized method
     * keeps calls from interleaving on it.
     */
    private static String registerUrl = null;
    private static String registerUrlBase = com.miravio.utils.AppConfig.corpRegServer;
    private static int clientVersion = com.miravio.utils.AppConfig.clientVersion;

    /**
     * Outcome of the last readResponse: 0 data or peer connected, 1 peer disconnected (also the
     * starting value), 2 authentication error, 3 remote error, 4 malformed or failed reply;
     * keep-alive and redirect replies leave it unchanged.
     */
    public byte status = 1;

    public static final int DEFAULT_SOURCE = 1;
	
    public Transport(Account account, SyncController counter) {
        this.account = account;
        connection = null;
        trafficCounter = counter;
        randomKey = new byte[16];
        encryptor = new com.miravio.utils.Encryptor();
        digest = new com.miravio.utils.Digest();
        digestOutput = new byte[16];
        sendBuffer = new byte[1024];
        headerBuffer = new byte[8];
    }

    /**
     * Not synchronized, so another thread may call it while exchange holds the lock and close the
     * connection exchange is using; errors from close are only logged, and the field stays set if
     * close throws.
     */
    public final void stop() {
        try {
            if (connection != null) {
                connection.close();
                connection = null;
            }
        } catch (Exception ex) {
            com.miravio.utils.Logger.getInstance().log("ForceDisconnect exception");
            com.miravio.utils.Logger.getInstance().log("Exception -> " + ex);
        }
    }

    /**
     * Makes up to five attempts, each with a new clock-derived username and password sent
     * base64-encoded in a GET query to the registration URL for the account type; on the success
     * marker it stores them in the account and returns 0, while a null connection, any exception
     * or five misses return -1.
     */
    public synchronized static int registerUser(Account account) {
        HttpConnection conn;
        int i;
        long userSeed;
        long passwordSeed;
        String url = "";
        String password;
        String username;

        try {
            for (int attempt = 0; attempt < 5; attempt++) {
                username = "";
                password = "";

                userSeed = System.currentTimeMillis();
                // Each character is 65 plus the seed's last decimal digit, so one of 'A' to 'J';
                // the shift amounts add up (0, then 1, then 2 more bits and so on), so later
                // characters come from ever higher bits of the clock time.
                for (i = 0; i < 14; i++) {
                    username = username + (char) (65 + userSeed % 10);
                    userSeed >>= i;
                }
                username = "J2ME" + username;
                passwordSeed = System.currentTimeMillis();
                // The six password characters are the clock time's lowest decimal digits, least
                // significant first, each mapped to 106 plus the digit, so 'j' to 's'; a time
                // ending in 42 starts with 'l' then 'n'.
                for (i = 0; i < 6; i++) {
                    password = password + (char) (106 + passwordSeed % 10);
                    passwordSeed /= 10;
                }

                // Type 0, type 8 and any unlisted value use the Exchange registration URL; type 10
                // also lands in default but its URL is replaced below.
                switch (account.type) {
                    case 0:
                        registerUrl = com.miravio.utils.AppConfig.regServerExchange;
                        break;
                    case 1:
                        registerUrl = com.miravio.utils.AppConfig.regServerLotus;
                        break;
                    case 2:
                        registerUrl = com.miravio.utils.AppConfig.regServerOWA;
                        break;
                    case 3:
                        registerUrl = com.miravio.utils.AppConfig.regServerGmail;
                        break;
                    case 4:
                        registerUrl = com.miravio.utils.AppConfig.regServerYahoo;
                        break;
                    case 5:
                        registerUrl = com.miravio.utils.AppConfig.regServerMSN;
                        break;
                    case 6:
                        registerUrl = com.miravio.utils.AppConfig.regServerIMAP;
                        break;
                    case 7:
                        registerUrl = com.miravio.utils.AppConfig.regServerFacebook;
                        break;
                    case 9:
                        registerUrl = com.miravio.utils.AppConfig.regServerPCC;
                        break;
                    default:
                        registerUrl = com.miravio.utils.AppConfig.regServerExchange;
                }

                // Type 10 registers through its own URL and then continues as type 6
                if (account.type == 10) {
                    url = registerUrlBase + "?user=";
                } else {
                    url = registerUrl + "?user=";
                }

                byte[] userBytes = (username.getBytes());
                byte[] passwordBytes = (password.getBytes());
                byte[] encodedUser;
                byte[] encodedPassword;
                encodedUser = com.miravio.utils.Base64.encode(userBytes);
                encodedPassword = com.miravio.utils.Base64.encode(passwordBytes);

                url += new String(encodedUser);
                url += "&pass=";
                url += new String(encodedPassword);

                url += "&email=";
                url += "junk@mail.example";

                conn = (HttpConnection) Connector.open(
                        url,
                        Connector.READ_WRITE, true);

                // A null connection ends registration at once without trying the remaining
                // attempts.
                if (conn == null) {
                    return -1;
                }

                conn.setRequestMethod("GET");
                conn.setRequestProperty("Connection", "close");
                InputStream in = conn.openInputStream();

                // Only one read of at most 200 bytes is searched, and the marker counts only when
                // it starts after position 0.
                byte[] reply = new byte[200];
                in.read(reply);
                in.close();
                conn.close();
                String pageContent = new String(reply);
                int registeredAt = pageContent.indexOf("User Was Successfully Registerd");

                if (registeredAt > 0) {
                    if (account.type == 10) {
                        account.type = 6;
                    }
                    account.userId = username;
                    account.userPassword = password;
                    return 0;
                }

            }
            return -1;
        } catch (ConnectionNotFoundException ex) {
            com.miravio.utils.Logger.getInstance().log("ConnectionNotFoundException -> " + ex);
            return -1;
        } catch (IOException ioe) {
            com.miravio.utils.Logger.getInstance().log("IOException -> " + ioe);
            return -1;
        } catch (Exception ex) {
            com.miravio.utils.Logger.getInstance().log("Exception -> " + ex);
            return -1;
        }
    }

    /**
     * Returns the data from parseData, or null when the connection cannot be opened, the HTTP
     * status is not 200, the reply is malformed or any network step throws; the HTTP code goes to
     * Globals.statusCode and the reply kind to status.
     */
    public final synchronized byte[] exchange(byte[] message) {
        byte[] data = compress(message);
        // The encrypted part is a 4-byte original size plus the compressed data, padded to a
        // multiple of 16 with 1 to 16 bytes: 100 compressed bytes give 104, residue 8, padding 8,
        // 112 in all, while 108 give 112, residue 0, and a full 16 more for 128.
        int messageBodyLength = data.length + 4;
        int messageBodyResidue = messageBodyLength % 16;
        int messagePadding = 16 - messageBodyResidue;
        int paddedLength = messageBodyLength + messagePadding;
        String user = account.userId;
        String password = account.userPassword;
        // Each of the 16 key bytes is the clock time shifted right by the byte's index, modulo 10,
        // so 0 to 9; the key is sent in clear and also mixed into the digest.
        for (int i = 0; i < 16; i++) {
            randomKey[i] = (byte) ((System.currentTimeMillis() >> i) % 10);
        }

        // 1. Auth header
        sendBuffer[0] = 0x00;
        sendBuffer[1] = 0x00;
        sendBuffer[2] = 0x01;
        sendBuffer[3] = 0x00;

        byte[] encodedUser = com.miravio.utils.ByteCodec.encodeBase64(user.getBytes());
        // The byte cast holds encoded user lengths up to 127; the user starts at offset 5 and the
        // random key follows it directly.
        byte userLength = (byte) encodedUser.length;      // 1 byte  -  user length
        sendBuffer[4] = userLength;

        System.arraycopy(encodedUser, 0, sendBuffer, 5, userLength);   //  userLength bytes  -  user
        System.arraycopy(randomKey, 0, sendBuffer, 5 + userLength, 16);

        byte[] encodedPassword = com.miravio.utils.ByteCodec.encodeBase64(password.getBytes());
        // The encoded password is not copied into the request; it only enters the digest below.
        byte passwordLength = (byte) encodedPassword.length;

        // Digest over user, random key and password
        digest.reset();
        digest.update(encodedUser, 0, userLength);
        digest.update(randomKey, 0, 16);
        digest.update(encodedPassword, 0, passwordLength);
        digest.doFinal(digestOutput, 0);
        // The 16-byte digest follows the key, so the auth block is 5 + userLength + 16 + 16 bytes;
        // a 12-byte encoded user gives 49.
        System.arraycopy(digestOutput, 0, sendBuffer, 5 + userLength + 16, 16);
        int headerLength = (5 + userLength + 32);

        // 2. Compressed and encrypted body
        int authLength = headerLength + com.miravio.utils.ByteCodec.writeIntBigEndian(sendBuffer, 0, headerLength);
        // authLength adds to headerLength the value returned when 0 is written at offset
        // headerLength of sendBuffer; the request is that block, a 20-byte server header, then the
        // paddedLength bytes to be encrypted.
        byte[] request = new byte[authLength + paddedLength + 20];
        com.miravio.utils.ByteCodec.writeInt(request, message.length, authLength + 20); // Original message size
        // The compressed data sits 4 bytes past the size field; the array's zero fill supplies the
        // padding after it.
        System.arraycopy(data, 0, request, authLength + 4 + 20, data.length);
        // The size, data and padding are encrypted in place with the account password before the
        // clear bytes in front of them are written.
        encryptor.encrypt(account.userPassword, request, authLength + 20);
        // 3. Header and server part
        System.arraycopy(sendBuffer, 0, request, 0, authLength);
        // Byte 1 of this 8-byte header is 1, the same kind value readResponse treats as a data
        // reply.
        request[authLength + 0] = 0x00;            
        request[authLength + 1] = 0x01;            
        request[authLength + 2] = 0x1;
        request[authLength + 3] = 0x00;            
        // The big-endian length counts every byte after itself: the three 4-byte fields at offsets
        // 8, 12 and 16 plus the paddedLength encrypted bytes, hence paddedLength + 12.
        com.miravio.utils.ByteCodec.writeIntBigEndian(request, paddedLength + 12, authLength + 4);
        com.miravio.utils.ByteCodec.writeInt(request, clientVersion, authLength + 8); // Client version
        com.miravio.utils.ByteCodec.writeInt(request, 1, authLength + 12);
        com.miravio.utils.ByteCodec.writeInt(request, paddedLength, authLength + 16);   // Encrypted message length

        try {
            connection = (HttpConnection) Connector.open(
            		serverUrl, 
                    Connector.READ_WRITE, true);
            if (connection == null) {
                return null;
            }

            // Choose the "dest" header for the service type
            String dest = syncHost;
            // Type 0 and types without a case, such as 1, 8 and 9, keep syncHost; this mirrors the
            // switch in parseData that rewrites these fields, and an empty host leaves the dest
            // header out.
            switch (account.type) {
                case 0:
                    dest = syncHost;
                    break;
                case 2:
                    dest = owaHost;
                    break;
                case 3:
                    dest = gmailHost;
                    break;
                case 4:
                    dest = yahooHost;
                    break;
                case 5:
                    dest = msnHost;
                    break;
                case 6:
                    dest = customHost;
                    break;
                case 7:
                    dest = facebookHost;
                    break;
                case 10:
                    dest = corpCustomHost;
                    break;
                default:
                    break;
            }

            connection.setRequestMethod(HttpConnection.POST);
            connection.setRequestProperty("Connection", "close");
            if (dest.length() > 0) {
                connection.setRequestProperty("dest", dest);
            }
            // send message
            connection.setRequestProperty("Content-Length", String.valueOf(request.length));
            OutputStream out = connection.openOutputStream();
            com.miravio.utils.Logger.getInstance().log("Sending data, " + request.length + " bytes");

            out.write(request);
            out.close();

            // Uploaded bytes are counted once the whole request is written, before the response
            // code is known.
            this.trafficCounter.addBytesUploaded(request.length);


            // read response
            int txStatus = connection.getResponseCode();
            // The HTTP code is published in Globals even when it is not 200.
            com.miravio.utils.Globals.statusCode = txStatus;

            if (txStatus != HttpConnection.HTTP_OK) {
                stop();
                return null;
            }

            // On 200 the reply is read fully; a null from readResponse is returned as is, with
            // status telling why.
            InputStream in = connection.openInputStream();
            byte[] reply = readResponse(in);
            in.close();
            connection.close();
            connection = null;
            return reply;


        } catch (ConnectionNotFoundException ex) {
            com.miravio.utils.Logger.getInstance().log("SendMessage exception (0)");
            com.miravio.utils.Logger.getInstance().log("ConnectionNotFoundException -> " + ex);
        } catch (IOException ioe) {
            com.miravio.utils.Logger.getInstance().log("SendMessage exception (1)");
            com.miravio.utils.Logger.getInstance().log("Exception -> " + ioe);
        } catch (Exception ex) {
            com.miravio.utils.Logger.getInstance().log("SendMessage exception (2)");
            com.miravio.utils.Logger.getInstance().log("Exception -> " + ex);
        }
        stop(); // the connection of a failed exchange

        return null;
    }

    /**
     * Reads the reply header, then for a data reply reads exactly the announced number of body
     * bytes and passes them to parseData; every other reply kind only sets status and returns
     * null.
     */
    private byte[] readResponse(InputStream in) {
        try {
            // 1. Read header: all its 8 bytes, one read may return fewer
            int readBytes = 0;
            for (int n; readBytes < 8 && (n = in.read(headerBuffer, readBytes, 8 - readBytes)) > 0; ) {
                readBytes += n;
            }

            // Fewer than 4 header bytes after end of stream count as a malformed reply with status
            // 4.
            if (readBytes < 4) {
                com.miravio.utils.Logger.getInstance().log("Network err: message too short");
                status = 4;
                return null;
            }

            // Byte 1 selects the reply kind: 1 data, 2 peer event with its code in byte 4, 3
            // keep-alive, 4 remote error.
            switch (headerBuffer[1]) {
                case 1:
                    // Bytes 4 to 7 give the body size in big-endian order; a negative value is
                    // rejected with status 4.
                    int size = com.miravio.utils.ByteCodec.readIntBigEndian(headerBuffer, 4);
                    if (size < 0) {
                        com.miravio.utils.Logger.getInstance().log("Network err: invalid message size");
                        status = 4;
                        return null;
                    }
                    ByteArrayOutputStream received = new ByteArrayOutputStream();
                    byte[] chunk = new byte[1024];
                    int total = 0;
                    // Reads at most 1024 bytes at a time and never past size, so bytes after the
                    // body stay in the stream; a 2500-byte body takes at least three reads, such
                    // as 1024, 1024 and 452.
                    while (size > total) {
                        int n = in.read(chunk, 0, Math.min(chunk.length, size - total));
                        if (n < 0) {
                            break;
                        }
                        received.write(chunk, 0, n);
                        total += n;
                    }
                    // An early end of stream leaves total short and fails with status 4 before
                    // anything is counted.
                    if (total < size) {
                        com.miravio.utils.Logger.getInstance().log("Network err: message too short");
                        status = 4;
                        return null;
                    }
                    byte[] body = received.toByteArray();
                    // Only body bytes are counted, not the 8 header bytes.
                    this.trafficCounter.addBytesDownloaded(total);
                    com.miravio.utils.Logger.getInstance().log("Received data, " + body.length + " bytes");
                    status = 0;
                    return parseData(body);
                // Event code 5 is only logged and keeps the previous status.
                case 2:
                    if (headerBuffer[4] == 0) {
                        com.miravio.utils.Logger.getInstance().log("Received PEER_CONNECTED");
                        status = 0;
                    } else if (headerBuffer[4] == 1) {
                        com.miravio.utils.Logger.getInstance().log("Received PEER_DISCONNECTED");
                        status = 1;
                    } else if (headerBuffer[4] == 4) {
                        com.miravio.utils.Logger.getInstance().log("Received authentication error");
                        status = 2;
                    } else if (headerBuffer[4] == 5) {
                        com.miravio.utils.Logger.getInstance().log("Received REDIRECT");

                    } else {
                        com.miravio.utils.Logger.getInstance().log("Unknown header");
                        status = 4;
                    }
                    break;
                case 3:
                    com.miravio.utils.Logger.getInstance().log("Keep alive");
                    break;
                case 4:
                    com.miravio.utils.Logger.getInstance().log("Remote error");
                    status = 3;
                    break;
                default:
                    com.miravio.utils.Logger.getInstance().log("Unknown header");
                    status = 4;
            }
            return null;
        } catch (Exception ex) {
            com.miravio.utils.Logger.getInstance().log("ParseHeaderAndData exception");
            com.miravio.utils.Logger.getInstance().log("Exception -> " + ex);
            status = 4;
        }
        return null;
    }

    /**
     * Reads the operation at offset 4, the server version at 8 and an address at 12 in clear,
     * decrypts from offset 20 with the account password, then reads the original size at 20 and
     * returns the data from offset 24, decompressed when the operation is 0.
     */
    private byte[] parseData(byte[] body) {
        try {
            int operation = com.miravio.utils.ByteCodec.readInt(body, 4);                      // 1. Mode
            int peerVersion = com.miravio.utils.ByteCodec.readInt(body, 8);                     // 2. Server version
            // A version other than 1 returns the body as received, still encrypted, and leaves the
            // host fields untouched.
            if (peerVersion != 1) {
                com.miravio.utils.Logger.getInstance().log("********* NetImpl.ParseDate: Server Version is not compatible !!! ********");
                return (body);
            }
            int clientIp = com.miravio.utils.ByteCodec.readInt(body, 12);     // 3. Client IP
            byte[] clientIpBuffer;
            String clientIpText = "";
            // Each address byte, in the order writeInt stores them, is widened to 0 to 255, so a
            // byte of -1 becomes 255; a zero address gives an empty string.
            if (clientIp != 0) {
                clientIpBuffer = new byte[4];
                com.miravio.utils.ByteCodec.writeInt(clientIpBuffer, clientIp, 0);
                int[] octets = new int[4];
                for (int i = 0; i < 4; i++) {
                    octets[i] = clientIpBuffer[i];
                    if (octets[i] < 0) {
                        octets[i] += 256;
                    }
                }
                clientIpText = "" + octets[0] + "." + octets[1] + "." + octets[2] + "." + octets[3];
            }
            // The address replaces the host field exchange sends as dest for this account type, so
            // a zero address makes the next exchange omit that header.
            switch (account.type) {
                case 2:
                    owaHost = clientIpText;
                    break;
                case 3:
                    gmailHost = clientIpText;
                    break;
                case 4:
                    yahooHost = clientIpText;
                    break;
                case 5:
                    msnHost = clientIpText;
                    break;
                case 6:
                    customHost = clientIpText;
                    break;
                case 7:
                    facebookHost = clientIpText;
                    break;
                case 10:
                    corpCustomHost = clientIpText;
                    break;
                default:
                    syncHost = clientIpText;

            }

            // Decryption runs in place from offset 20, matching the request, where encryption also
            // starts at the size field.
            encryptor.decrypt(account.userPassword, body, 20);
            
            int originalSize = com.miravio.utils.ByteCodec.readInt(body, 20); // Original message size

            if (operation == 0) {
                return decompress(body, originalSize, 24);
            } else {
                // Other operations carry uncompressed data: it is moved to the start of body and
                // followed by four zero bytes, which fit because the data came from 24 bytes
                // further on; callers get the whole array, not just originalSize bytes.
                System.arraycopy(body, 24, body, 0, originalSize);
                body[originalSize + 0] = 0x00;
                body[originalSize + 1] = 0x00;
                body[originalSize + 2] = 0x00;
                body[originalSize + 3] = 0x00;
                return body;
            }

        } catch (Exception ex) {
            com.miravio.utils.Logger.getInstance().log("ParseData exception");
            com.miravio.utils.Logger.getInstance().log("Exception -> " + ex);
        }

        return null;
    }

    /**
     * Returns the whole compressed stream, or null when the compressor throws; the bytes are taken
     * only after close, so anything written on close is included.
     */
    private static byte[] compress(byte[] uncompressed) {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            CompressingOutputStream zipOutputStream = new CompressingOutputStream(outputStream, -1, false);

            zipOutputStream.write(uncompressed);
            zipOutputStream.flush();
            zipOutputStream.close();

            return outputStream.toByteArray();
        } catch (Exception ex) {
            com.miravio.utils.Logger.getInstance().log("Compress exception");
            com.miravio.utils.Logger.getInstance().log("Exception -> " + ex);
        }

        return null;
    }

    /**
     * Skips startIndex leading bytes, then reads exactly originalSize bytes from the decompressor;
     * a negative size or a stream that ends early gives null, and bytes beyond originalSize are
     * never read.
     */
    private static byte[] decompress(byte[] compressed, int originalSize, int startIndex) {
        try {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(compressed);

            inputStream.skip(startIndex);
            DecompressingInputStream zipInputStream = new DecompressingInputStream(inputStream, false);

            if (originalSize < 0) {
                return null;
            }
            ByteArrayOutputStream unzipped = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];
            int total = 0;

            while (originalSize > total) {
                // Each read asks for at most 1024 bytes and no more than remain, so 3000 bytes
                // take at least three reads.
                int n = zipInputStream.read(chunk, 0, Math.min(chunk.length, originalSize - total));
                if (n < 0) {
                    break;
                }
                unzipped.write(chunk, 0, n);
                total += n;
            }

            if (total < originalSize) {
                return null;
            }

            return unzipped.toByteArray();
        } catch (Exception ex) {
            com.miravio.utils.Logger.getInstance().log("Decompress exception");
            com.miravio.utils.Logger.getInstance().log("Exception -> " + ex);
        }

        return null;
    }
}
