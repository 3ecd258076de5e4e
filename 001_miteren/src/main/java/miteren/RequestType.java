package miteren;

/** Reply types of the version check; the reply byte is the ordinal. */
enum RequestType {
	Latest,
	Outdated,
	Info,
	Nonce,
	LatestMessage,
	OutdatedMessage,
	InfoMessage
}
