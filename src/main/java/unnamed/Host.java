package unnamed;

import java.util.Hashtable;

/** Owner of a cache pool and a work buffer; CleanupRunnable frees both. */
final class Host {
    Hashtable pool = new Hashtable();
    byte[] buffer;
}
