package mule.extension.Demo.internal;

/**
 * This class represents an extension connection just as example (there is no real connection with anything here c:).
 */
public final class EncryptedArchivalConnection {

    private final String id;

    /**
     * The provider passes requiredParameter and optionalParameter joined by a colon, e.g. "abc"
     * and 100 give "abc:100".
     */
    public EncryptedArchivalConnection(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void invalidate() {
        //do something to invalidate this connection!
    }
}
