package com.dralanor.scratch.core.crypto;

/**
 * Message digest algorithms, by their java.security name.
 */
public enum SCRATCHDigestTypes {
    MD5("MD5");

    private final String algorithm;

    SCRATCHDigestTypes(String algorithm) {
        this.algorithm = algorithm;
    }

    public String getAlgorithm() {
        return algorithm;
    }
}
