package unnamed;

/**
 * Signature choice shown by the signature screen: 0 default (preview), 1 private (edit).
 */
final class NetworkState {
	static int signatureChoice = 0;
}
