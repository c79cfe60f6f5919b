/*
 * Keeps one owner's descriptor and item lists in memory, read from and written back to
 * Storage under that owner's id. loadDescriptors, or reload which resets the owner's storage
 * first, must run before the lookup and removal methods, which otherwise log and return null or
 * -1. After loading, removeZombies reconciles the lists with the ids actually stored and saves
 * them. Every method is synchronized on the instance, so calls through these methods don't
 * interleave.
 */
package unnamed;

import java.util.Vector;

import com.miravio.utils.LoggerRegistry;

/**
 * Manager of the storage of one owner.
 * Holds the descriptor and item lists of that owner.
 *
 */
public final class ItemStore {

    /** Store Id. */
    private long ownerId;

    /** Persistent storage. */
    private Storage store;

    /** Vector list of items. */
    public Vector items;
    /** Vector list of descriptors. */
    public Vector descriptors;

    /**
     * Constructor.
     * Init persistent storage.
     * @param ownerId Store Id.
     */
    public ItemStore( long ownerId ) {

        this.ownerId = ownerId;

        // The instance comes from Storage.getInstance; each call below passes ownerId to select
        // this owner's data.
        store = Storage.getInstance();
    }

    /**
     * Resets the storage of this owner and reloads the descriptors.
     */
    public final synchronized void reload() {

        // The reset comes first so the lists are read back from the cleared state and zombies are
        // checked against it.
        store.reset( ownerId );
        loadDescriptors();
    }

    /**
     * Request for the session state of this owner.
     * @return Session state.
     */
    public final synchronized SessionState getSessionState() {

        return store.getSessionState( ownerId );
    }

    /**
     * Return the timing stats of this owner.
     * @return Stat info.
     */
    public final synchronized TimingStats getTimingStats() {

        return store.getTimingStats( ownerId );
    }

    /**
     * Keep the timing stats of this owner.
     *
     * @param stats Stats to keep.
     */
    public final synchronized int saveTimingStats( TimingStats stats ) {

        return store.saveTimingStats( stats, ownerId );
    }

    /**
     * Persist all descriptors and items.
     * @return 0.
     */
    public final synchronized int save() {

        // Descriptors are written before items; the return value is always 0.
        store.saveDescriptors( ownerId, descriptors );
        store.saveItems( ownerId, items );
        return 0;
    }

    /**
     * Call from loadDescriptors().
     */
    private synchronized void removeZombies() {

        /** Ids. */
        final int[] ids = store.listIds( ownerId );

        /** Stored ids that no list knows of are deleted from the storage. */
        for ( int i = 0; i < ids.length; i++ ) {

            // Pass one is O(ids × (descriptors + items)): a stored id found in neither list
            // is deleted from storage through a key holding only that localId.
            boolean found = false;

            for ( int j = 0; j < descriptors.size(); j++ ) {

                ItemKey item = ( ItemKey )descriptors.elementAt( j );
                if ( ids[ i ] == item.localId ) {

                    found = true;
                    break;
                }
            }

            // The found == false test in the condition skips the item scan once a descriptor
            // matched.
            for ( int j = 0; found == false && j < items.size(); j++ ) {

                ItemKey item = ( ItemKey )items.elementAt( j );
                if ( ids[ i ] == item.localId ) {

                    found = true;
                    break;
                }
            }

            if ( found == false ) {

                ItemKey item = new ItemKey();
                item.localId = ids[ i ];
                store.remove( ownerId, item );

                LoggerRegistry.getLogger().log( "Zombie item with id " + item.localId + " removed" );
            }
        }

        /** Entries of the item list that are not in the storage. */
        for ( int i = 0; i < items.size(); i++ ) {

            ItemKey item = ( ItemKey )items.elementAt( i );
            boolean found = false;

            for ( int j = 0; j < ids.length; j++ ) {

                if ( ids[ j ] == item.localId ) {

                    found = true;
                    break;
                }
            }

            if ( found == false ) {

                // Pass two: an item whose id is not stored is dropped from the list when its
                // type is 6 (an attachment), otherwise it is marked state 3 once; the state check keeps an
                // already-marked item from being logged again.
                if ( item.type == 6 ) {

                    LoggerRegistry.getLogger().log( "Zombie attachment with id " + item.localId + " removed" );
                    // The decrement offsets the shift: removing index 1 of [a, b, c] moves c to
                    // index 1, and the decrement plus the loop's increment check index 1 again
                    // instead of skipping c.
                    items.removeElementAt( i-- );
                }
                else if ( item.state != 3 ) {

                    LoggerRegistry.getLogger().log( "Zombie descriptor with id " + item.localId + " marked deleted" );
                    item.state = 3;
                }
            }
        }

        /** Descriptors that are not in the storage are marked deleted. */
        for ( int i = 0; i < descriptors.size(); i++ ) {

            ItemKey item = ( ItemKey )descriptors.elementAt( i );
            boolean found = false;

            for ( int j = 0; j < ids.length; j++ )
                if ( ids[ j ] == item.localId ) {

                    found = true;
                    break;
                }
            // Pass three does the same for descriptors, which are only marked state 3, never
            // removed; the cleaned lists are then saved, and since Java monitors are reentrant the
            // nested synchronized save does not block.
            if ( found == false && item.state != 3 ) {

                LoggerRegistry.getLogger().log( "Zombie descriptor with id " + item.localId + " marked deleted" );
                item.state = 3;
            }
        }

        /** Save the cleaned lists. */
        save();
    }

    /**
     * Load list of descriptors.
     * Remove zombies.
     * @return -1 if a list could not be read, else 0.
     */
    public final synchronized int loadDescriptors() {
        /** Read persistent descriptors.*/
        descriptors = store.readDescriptors( ownerId );
        // Both fields are replaced even if one read returns null, so a failed load leaves a null
        // field that makes the find and remove methods log and return early.
        items = store.readItems( ownerId );

        if ( descriptors != null && items != null ) {

            // Zombie cleanup runs only when both lists were read, and it saves them before 0 is
            // returned.
            removeZombies();
            return 0;
        }
        LoggerRegistry.getLogger().log( "LoadDescriptors() failured" );
        return -1;
    }

    /**
     * Retrieve an item from the storage.
     * These items are expected to have the following fields initialized:
     *  -   type (5 for a descriptor, else an item)
     *  -   remoteId (both remoteId and localId might contain values)
     * @param item The key of searched item.
     * @return ItemKey that corresponds to specified key or null if no such item was found.
     */
    public final synchronized ItemKey findByRemoteId( ItemKey item ) {

        if ( descriptors != null && items != null ) {

            ItemKey found;

            // Type 5 selects the descriptor list and every other type the item list; the
            // first element with an equal remoteId is returned, so with duplicates the earliest
            // wins.
            if ( item.type == 5 ) {
                /** Seek in descriptors. O( descriptors ). */
                for ( int i = 0; i < descriptors.size(); i++ ) {

                    found = ( ItemKey )descriptors.elementAt( i );
                    if ( item.remoteId == found.remoteId ) {

                        return found;
                    }
                }
            }
            else {
                /** Seek in items. O( items ). */
                for ( int i = 0; i < items.size(); i++ ) {

                    found = ( ItemKey )items.elementAt( i );
                    if ( item.remoteId == found.remoteId ) {

                        return found;
                    }
                }
            }
            return null;
        }
        LoggerRegistry.getLogger().log( "LoadDescriptors() not called" );
        return null;
    }

    /**
     * Retrieve an item from the storage.
     * These items are expected to have the following fields initialized:
     *  -   type (5 for a descriptor, else an item)
     *  -   localId (both remoteId and localId might contain values)
     * @param item The key of searched item.
     * @return ItemKey that corresponds to specified key or null if no such item was found.
     */
    public final synchronized ItemKey findByLocalId( ItemKey item ) {

        if ( descriptors != null && items != null ) {

            ItemKey found;

            // Same split by type as findByRemoteId, but matching on localId.
            if ( item.type == 5 ) {
                /** Seek in descriptors. O( descriptors ). */
                for ( int i = 0; i < descriptors.size(); i++ ) {

                    found = ( ItemKey )descriptors.elementAt( i );
                    if ( item.localId == found.localId ) {

                        return found;
                    }
                }
            }
            else {
                /** Seek in items. O( items ). */
                for ( int i = 0; i < items.size(); i++ ) {

                    found = ( ItemKey )items.elementAt( i );
                    if ( item.localId == found.localId ) {

                        return found;
                    }
                }
            }

            return null;
        }
        LoggerRegistry.getLogger().log( "LoadDescriptors() not called" );
        return null;
    }

    /**
     * Remove a descriptor or an item by key.
     * @param item Item key.
     * @return Its index in its list. Else return -1.
     */
    public final synchronized int removeKey( ItemKey item ) {

        if ( descriptors != null && items != null ) {

            // Removes the first element whose localId matches, from descriptors for type 5 and
            // from items otherwise, and returns the index it held before removal; 0 is a
            // valid result, so only -1 means nothing was removed.
            if ( item.type == 5 ) {

                /** Seek in descriptors. O( descriptors ). */
                for ( int i = 0; i < descriptors.size(); i++ ) {

                    ItemKey found = ( ItemKey )descriptors.elementAt( i );
                    if ( item.localId == found.localId ) {

                        descriptors.removeElementAt( i );
                        return i;
                    }
                }
            }
            else {
                /** Seek in items. O( items ). */
                for ( int i = 0; i < items.size(); i++ ) {

                    ItemKey found = ( ItemKey )items.elementAt( i );
                    if ( item.localId == found.localId ) {

                        items.removeElementAt( i );
                        return i;
                    }
                }
            }
            return -1;
        }
        LoggerRegistry.getLogger().log( "LoadDescriptors() not called" );
        return -1;
    }
}
