package unnamed;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public final class LogConfig {
    private Hashtable properties;
    private MIDlet midlet;
    private Logger logger;
    private boolean initialized;
    
    public LogConfig() {
    	properties =  new Hashtable(31);
    	logger = new Logger();
    }
    
    public LogConfig(MIDlet midlet) {
    	properties =  new Hashtable(31);
    	logger = new Logger();
        this.midlet = midlet;
    }

    public final String getProperty(String key) {
        if (!initialized) {
            LogConfig self = this;
            self.logger = new Logger();
            self.logger.configure(self.properties);
            Object placeholder = null;
            PropertiesResource resource;
            (resource = new PropertiesResource("/microlog.properties")).load(self.properties);
            self.initialized = true;
        }
        Object placeholder = null;
        String value = null;
        if (midlet != null) {
            value = midlet.getAppProperty(key);
        }
        // Application properties take precedence over the properties file
        String result;
        if (midlet != null && value != null 
                && value.length() > 0) {
            result = value;
        } else {
            result = (String) properties.get(key);
        }
        return result;
    }
}
