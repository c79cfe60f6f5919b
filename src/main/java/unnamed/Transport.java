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

    private HttpConnection connection = null;
    private Account account;
    private SyncController trafficCounter;
    private byte[] randomKey;
    private com.miravio.utils.Encryptor encryptor;
    private com.miravio.utils.Digest digest;
    private byte[] digestOutput;
    private byte[] sendBuffer;
    private byte[] headerBuffer;

    public static String serverUrl = com.miravio.utils.AppConfig.mServer;
    private static String owaHost = com.miravio.utils.AppConfig.strOWAServer;
    private static String gmailHost = com.miravio.utils.AppConfig.strGmailServer;
    private static String msnHost = com.miravio.utils.AppConfig.strMSNServer;
    private static String yahooHost = com.miravio.utils.AppConfig.strYahooServer;
    private static String facebookHost = com.miravio.utils.AppConfig.strFaceBookServer;
    private static String customHost = com.miravio.utils.AppConfig.customMailServer;
    private static String corpCustomHost = com.miravio.utils.AppConfig.corpCustomMailServer;
    private static String syncHost = com.miravio.utils.AppConfig.strSyncServer;
    private static String registerUrl = null;
    private static String registerUrlBase = com.miravio.utils.AppConfig.corpRegServer;
    private static int clientVersion = com.miravio.utils.AppConfig.clientVersion;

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

    public synchronized static int registerUser(Account account) {
        HttpConnection conn;
        int i;
        long l;
        long ll;
        String sUrl = "";
        String password;
        String username;

        try {
            for (int _i = 0; _i < 5; _i++) {
                username = "";
                password = "";

                l = System.currentTimeMillis();
                for (i = 0; i < 14; i++) {
                    username = username + (char) (65 + l % 10);
                    l >>= i;
                }
                username = "J2ME" + username;
                ll = System.currentTimeMillis();
                for (i = 0; i < 6; i++) {
                    password = password + (char) (106 + ll % 10);
                    ll /= 10;
                }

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
                    sUrl = registerUrlBase + "?user=";
                } else {
                    sUrl = registerUrl + "?user=";
                }

                byte[] userBytes = (username.getBytes());
                byte[] passwordBytes = (password.getBytes());
                byte[] encodedUser;
                byte[] encodedPassword;
                encodedUser = com.miravio.utils.Base64.encode(userBytes);
                encodedPassword = com.miravio.utils.Base64.encode(passwordBytes);

                sUrl += new String(encodedUser);
                sUrl += "&pass=";
                sUrl += new String(encodedPassword);

                sUrl += "&email=";
                sUrl += "junk@mail.example";

                conn = (HttpConnection) Connector.open(
                        sUrl,
                        Connector.READ_WRITE, true);

                if (conn == null) {
                    return -1;
                }

                conn.setRequestMethod("GET");
                conn.setRequestProperty("Connection", "close");
                InputStream d = conn.openInputStream();

                byte[] recv = new byte[200];
                d.read(recv);
                d.close();
                conn.close();
                String pageContent = new String(recv);
                int iInfo = pageContent.indexOf("User Was Successfully Registerd");

                if (iInfo > 0) {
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
        } catch (IOException IoException) {
            com.miravio.utils.Logger.getInstance().log("IOException -> " + IoException);
            return -1;
        } catch (Exception ex) {
            com.miravio.utils.Logger.getInstance().log("Exception -> " + ex);
            return -1;
        }
    }

    public final synchronized byte[] exchange(byte[] message) {
        byte[] data = compress(message);
        int messageBodyLength = data.length + 4;
        int messageBodyResidue = messageBodyLength % 16;
        int messagePadding = 16 - messageBodyResidue;
        int totalPadding = messageBodyLength + messagePadding;
        String user = account.userId;
        String psswd = account.userPassword;
        for (int i = 0; i < 16; i++) {
            randomKey[i] = (byte) ((System.currentTimeMillis() >> i) % 10);
        }

        // 1. Auth header
        sendBuffer[0] = 0x00;
        sendBuffer[1] = 0x00;
        sendBuffer[2] = 0x01;
        sendBuffer[3] = 0x00;

        byte[] encodedUser = com.miravio.utils.ByteCodec.encodeBase64(user.getBytes());
        byte userLength = (byte) encodedUser.length;      // 1 byte  -  user length
        sendBuffer[4] = userLength;

        System.arraycopy(encodedUser, 0, sendBuffer, 5, userLength);   //  userLen bytes  -  user
        System.arraycopy(randomKey, 0, sendBuffer, 5 + userLength, 16);

        byte[] password = com.miravio.utils.ByteCodec.encodeBase64(psswd.getBytes());
        byte passwordLength = (byte) password.length;

        // Digest over user, random key and password
        digest.reset();
        digest.update(encodedUser, 0, userLength);
        digest.update(randomKey, 0, 16);
        digest.update(password, 0, passwordLength);
        digest.doFinal(digestOutput, 0);
        System.arraycopy(digestOutput, 0, sendBuffer, 5 + userLength + 16, 16);
        int headerLength = (5 + userLength + 32);

        // 2. Compressed and encrypted body
        int totalLen = headerLength + com.miravio.utils.ByteCodec.writeIntBigEndian(sendBuffer, 0, headerLength);
        byte[] data_total = new byte[totalLen + totalPadding + 20];
        com.miravio.utils.ByteCodec.writeInt(data_total, message.length, totalLen + 20); // Original message size
        System.arraycopy(data, 0, data_total, totalLen + 4 + 20, data.length);
        encryptor.encrypt(account.userPassword, data_total, totalLen + 20);
        // 3. Header and server part
        System.arraycopy(sendBuffer, 0, data_total, 0, totalLen);
        data_total[totalLen + 0] = 0x00;            
        data_total[totalLen + 1] = 0x01;            
        data_total[totalLen + 2] = 0x1;
        data_total[totalLen + 3] = 0x00;            
        com.miravio.utils.ByteCodec.writeIntBigEndian(data_total, totalPadding + 12, totalLen + 4);
        com.miravio.utils.ByteCodec.writeInt(data_total, clientVersion, totalLen + 8); // Client version
        com.miravio.utils.ByteCodec.writeInt(data_total, 1, totalLen + 12);
        com.miravio.utils.ByteCodec.writeInt(data_total, totalPadding, totalLen + 16);   // Encrypted message length

        try {
            connection = (HttpConnection) Connector.open(
            		serverUrl, 
                    Connector.READ_WRITE, true);
            if (connection == null) {
                return null;
            }

            // Choose the "dest" header for the service type
            String dest = syncHost;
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
            connection.setRequestProperty("Content-Length", String.valueOf(data_total.length));
            OutputStream out = connection.openOutputStream();
            com.miravio.utils.Logger.getInstance().log("Sending data, " + data_total.length + " bytes");

            out.write(data_total);
            out.close();

            this.trafficCounter.addBytesUploaded(data_total.length);


            // read response
            int txStatus = connection.getResponseCode();
            com.miravio.utils.Globals.statusCode = txStatus;

            if (txStatus != HttpConnection.HTTP_OK) {
                stop();
                return null;
            }

            InputStream in = connection.openInputStream();
            byte[] reply = readResponse(in);
            in.close();
            connection.close();
            connection = null;
            return reply;


        } catch (ConnectionNotFoundException ex) {
            com.miravio.utils.Logger.getInstance().log("SendMessage exception (0)");
            com.miravio.utils.Logger.getInstance().log("ConnectionNotFoundException -> " + ex);
        } catch (IOException IoException) {
            com.miravio.utils.Logger.getInstance().log("SendMessage exception (1)");
            com.miravio.utils.Logger.getInstance().log("Exception -> " + IoException);
        } catch (Exception ex) {
            com.miravio.utils.Logger.getInstance().log("SendMessage exception (2)");
            com.miravio.utils.Logger.getInstance().log("Exception -> " + ex);
        }
        stop(); // the connection of a failed exchange

        return null;
    }

    private byte[] readResponse(InputStream in) {
        try {
            // 1. Read header: all its 8 bytes, one read may return fewer
            int readBytes = 0;
            for (int n; readBytes < 8 && (n = in.read(headerBuffer, readBytes, 8 - readBytes)) > 0; ) {
                readBytes += n;
            }

            if (readBytes < 4) {
                com.miravio.utils.Logger.getInstance().log("Network err: message too short");
                status = 4;
                return null;
            }

            switch (headerBuffer[1]) {
                case 1:
                    int size = com.miravio.utils.ByteCodec.readIntBigEndian(headerBuffer, 4);
                    if (size < 0) {
                        com.miravio.utils.Logger.getInstance().log("Network err: invalid message size");
                        status = 4;
                        return null;
                    }
                    ByteArrayOutputStream received = new ByteArrayOutputStream();
                    byte[] chunk = new byte[1024];
                    int total = 0;
                    while (size > total) {
                        int n = in.read(chunk, 0, Math.min(chunk.length, size - total));
                        if (n < 0) {
                            break;
                        }
                        received.write(chunk, 0, n);
                        total += n;
                    }
                    if (total < size) {
                        com.miravio.utils.Logger.getInstance().log("Network err: message too short");
                        status = 4;
                        return null;
                    }
                    byte[] bb = received.toByteArray();
                    this.trafficCounter.addBytesDownloaded(total);
                    com.miravio.utils.Logger.getInstance().log("Received data, " + bb.length + " bytes");
                    status = 0;
                    return parseData(bb);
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

    private byte[] parseData(byte[] bb) {
        try {
            int operation = com.miravio.utils.ByteCodec.readInt(bb, 4);                      // 1. Mode
            int peerVersion = com.miravio.utils.ByteCodec.readInt(bb, 8);                     // 2. Server version
            if (peerVersion != 1) {
                com.miravio.utils.Logger.getInstance().log("********* NetImpl.ParseDate: Server Version is not compatible !!! ********");
                return (bb);
            }
            int clientip = com.miravio.utils.ByteCodec.readInt(bb, 12);     // 3. Client IP
            byte[] clientIpBuffer;
            String clientip_string = "";
            if (clientip != 0) {
                clientIpBuffer = new byte[4];
                com.miravio.utils.ByteCodec.writeInt(clientIpBuffer, clientip, 0);
                int[] clientip_int = new int[4];
                for (int i = 0; i < 4; i++) {
                    clientip_int[i] = clientIpBuffer[i];
                    if (clientip_int[i] < 0) {
                        clientip_int[i] += 256;
                    }
                }
                clientip_string = "" + clientip_int[0] + "." + clientip_int[1] + "." + clientip_int[2] + "." + clientip_int[3];
            }
            switch (account.type) {
                case 2:
                    owaHost = clientip_string;
                    break;
                case 3:
                    gmailHost = clientip_string;
                    break;
                case 4:
                    yahooHost = clientip_string;
                    break;
                case 5:
                    msnHost = clientip_string;
                    break;
                case 6:
                    customHost = clientip_string;
                    break;
                case 7:
                    facebookHost = clientip_string;
                    break;
                case 10:
                    corpCustomHost = clientip_string;
                    break;
                default:
                    syncHost = clientip_string;

            }

            encryptor.decrypt(account.userPassword, bb, 20);
            
            int len3 = com.miravio.utils.ByteCodec.readInt(bb, 20); // Original message size

            if (operation == 0) {
                return decompress(bb, len3, 24);
            } else {
                System.arraycopy(bb, 24, bb, 0, len3);
                bb[len3 + 0] = 0x00;
                bb[len3 + 1] = 0x00;
                bb[len3 + 2] = 0x00;
                bb[len3 + 3] = 0x00;
                return bb;
            }

        } catch (Exception ex) {
            com.miravio.utils.Logger.getInstance().log("ParseData exception");
            com.miravio.utils.Logger.getInstance().log("Exception -> " + ex);
        }

        return null;
    }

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
