package miteren;

/** Option bits of a version-check request (1 << ordinal; at most 8 values). */
enum VersionOption {
	TestVersion,
	DedicatedServer
}
