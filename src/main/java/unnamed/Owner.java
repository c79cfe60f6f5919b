package unnamed;

interface Owner {
    void notifyOwner();
}
