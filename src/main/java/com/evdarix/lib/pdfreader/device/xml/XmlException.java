/*
 * Checked exception for XML parse failures and for unexpected element structure found while
 * reading a parsed tree.
 */
package com.evdarix.lib.pdfreader.device.xml;

public class XmlException extends Exception {
    public XmlException(Throwable e) {
        super(e);
    }
    public XmlException(String string) {
        super(string);
    }

    public XmlException(String string, Throwable e) {
        super(string, e);
    }
}
