/*
 * Lists the archive name suffixes an operation can choose, each holding its text.
 */
package mule.extension.Demo.internal;

public enum ExtValueProvider {
    zip("zip"), gz("gz");
    private final String extension;
    ExtValueProvider(String extension) {
        this.extension = extension;
    }
    public String getExtension() {
        return extension;
    }
}
