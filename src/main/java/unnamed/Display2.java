package unnamed;

/** A window that can be resized and closed (target of ForwardingListener). */
interface Display2 {
    void resize(int width, int height);
    void close();
}
