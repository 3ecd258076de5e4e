package miteren;

/**
 * Client-side set-up, run once the client has connected (PropertyUtil.initClient).
 */
final class ClientSetup {

    static void init() {
        throw new UnsupportedOperationException("not written yet");
    }
}
