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
	
    public HttpFetcher(String url, boolean async){
		this.url = url;
        empty = false;
		if(async){
			Thread t;
			t = new Thread(this);
			t.start();
		}else{
			run();
		}
	}
	public void run(){
		try {
			result=fetch();		
            if (result == null) empty = true;
		} catch (Exception e) {  
            Logger.getInstance().log("Exception -> "+e);
        }
	}
	public final String getResult(){
		return result;
	}
	private String fetch(){
		HttpConnection c = null;
		InputStream s=null;
		String str=null;
        byte[] buf = null;
		try {
            int rc;
            c = (HttpConnection)Connector.open(url);           
            rc = c.getResponseCode();        
            if (rc != HttpConnection.HTTP_OK) {
                Logger.getInstance().log("Problem in HTTP connection");
                validationFailed = true;
                return null;
            }
            s = c.openInputStream();
            int len = (int)c.getLength();
			if(len != 0) { // -1: no length given (a chunked answer), the body runs to the end
				int actual = 0;
				int bytesread = 0 ;
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] chunk = new byte[len > 0 ? Math.min(len, 1024) : 1024];
				while ((len < 0 || bytesread < len) && (actual = s.read( chunk, 0, len < 0 ? chunk.length : Math.min(chunk.length, len - bytesread) )) != -1) {
					out.write(chunk, 0, actual);
					bytesread += actual;
				}
				buf = out.toByteArray();
                str = new String(buf);
                if(str.trim().endsWith("Application validation error")){
                    validationFailed = true;
                    Logger.getInstance().log("Inside error block");
                }
			} else {
                if(len <= 0){
                    empty = true;
                    validationFailed = true;
                }
			}			
            if(validationFailed==false) str=new String(buf);
        }catch (ClassCastException e) {
        	throw new IllegalArgumentException("Not an HTTP URL");
        }
        catch (IOException e) {
            Logger.getInstance().log("IOException in HTTP conn -> "+e);
        } finally{
            if (s != null) {
                try {
                    s.close();
                }catch (IOException e) {
                    Logger.getInstance().log("IOException -> "+e);
                }
            }
            if (c != null) {
                try {
                    c.close();
                } catch (IOException e) {
                    Logger.getInstance().log("IOException -> "+e);
                }
            }         	
        }
		return str;
	}	
}
