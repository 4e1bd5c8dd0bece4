package mule.extension.Demo.internal;

public enum ExtValueProvider {
    zip("zip"), gz("gz");
    private final String extsn;
    ExtValueProvider(String extsn) {
        this.extsn = extsn;
    }
    public String getextsn() {
        return extsn;
    }
}
