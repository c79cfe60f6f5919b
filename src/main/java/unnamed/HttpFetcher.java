/*
 * Downloads the body of an HTTP URL as a string, either on a new thread or synchronously inside
 * the constructor. run stores whatever fetch returns in result and marks empty when that is null.
 * fetch opens the connection, rejects non-200 answers, reads the body up to the declared length or
 * to the end of the stream, and sets validationFailed for error answers. The flags and result are
 * written by the fetching thread, so in async mode getResult returns null until run has finished.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import com.miravio.utils.Logger;

public class HttpFetcher  implements Runnable{
	
	protected String url = null;
	protected String result = null;
	
	public boolean empty = false;
	public boolean validationFailed = false;
	
    /**
     * In sync mode the result and flags are final when the constructor returns; in async mode the
     * constructor returns at once.
     */
    public HttpFetcher(String url, boolean async){
		this.url = url;
        empty = false;
		if(async){
			new Thread(this).start();
		}else{
			run();
		}
	}
	public void run(){
		try {
			result=fetch();		
            // A null text, as after a non-200 answer or a zero length, marks the fetch empty.
            if (result == null) empty = true;
		} catch (Exception e) {  
            Logger.getInstance().log("Exception -> "+e);
        }
	}
	public final String getResult(){
		return result;
	}
	private String fetch(){
		HttpConnection connection = null;
		InputStream in=null;
		String text=null;
        byte[] buf = null;
		try {
            int responseCode;
            connection = (HttpConnection)Connector.open(url);           
            responseCode = connection.getResponseCode();        
            if (responseCode != HttpConnection.HTTP_OK) {
                Logger.getInstance().log("Problem in HTTP connection");
                validationFailed = true;
                return null;
            }
            in = connection.openInputStream();
            // getLength gives the declared content length or -1 when none is sent; 0 takes the
            // else branch below.
            int len = (int)connection.getLength();
			if(len != 0) { // -1: no length given (a chunked answer), the body runs to the end
				int n = 0;
				int total = 0 ;
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// The chunk is never larger than 1024 bytes: a declared length of 300 gives a
				// 300-byte chunk, and an unknown length gives a 1024-byte one.
				byte[] chunk = new byte[len > 0 ? Math.min(len, 1024) : 1024];
				// Each read asks for at most the bytes still missing, so a known length is never
				// overrun; the loop also ends if the stream closes early.
				while ((len < 0 || total < len) && (n = in.read( chunk, 0, len < 0 ? chunk.length : Math.min(chunk.length, len - total) )) != -1) {
					out.write(chunk, 0, n);
					total += n;
				}
				buf = out.toByteArray();
                // Bytes are decoded with the platform's default character encoding.
                text = new String(buf);
                // An answer whose trimmed text ends with this phrase counts as a failed
                // validation, but its text is still returned.
                if(text.trim().endsWith("Application validation error")){
                    validationFailed = true;
                    Logger.getInstance().log("Inside error block");
                }
			} else {
                // A zero length sets both flags and leaves the text null.
                if(len <= 0){
                    empty = true;
                    validationFailed = true;
                }
			}			
            if(validationFailed==false) text=new String(buf);
        }catch (ClassCastException e) {
        	// A connection that is not an HttpConnection fails the cast; the
        	// IllegalArgumentException thrown here is caught and logged by run.
        	throw new IllegalArgumentException("Not an HTTP URL");
        }
        catch (IOException e) {
            Logger.getInstance().log("IOException in HTTP conn -> "+e);
        } finally{
            if (in != null) {
                try {
                    in.close();
                }catch (IOException e) {
                    Logger.getInstance().log("IOException -> "+e);
                }
            }
            if (connection != null) {
                try {
                    connection.close();
                } catch (IOException e) {
                    Logger.getInstance().log("IOException -> "+e);
                }
            }         	
        }
		return text;
	}	
}
