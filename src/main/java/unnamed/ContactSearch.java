package unnamed;

/**
 * Text the contact picker filters its list by; null shows all contacts.
 */
final class ContactSearch {
	static String query = null;
}
