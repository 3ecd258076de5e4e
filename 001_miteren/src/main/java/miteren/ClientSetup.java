package miteren;

/**
 * Client-side set-up, run once the client has connected (PropertyUtil.initClient).
 */
final class ClientSetup {

    /**
     * Nothing in the project says what this set-up does beyond its place on the connect path, so it
     * does nothing: the connect handler runs on past it.
     */
    static void init() {
    }
}
