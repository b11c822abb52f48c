// Part of the billing stand-in (see IabHelper): a billing call that failed.
package com.zenrorio.drawyourpoem.util.billing;

public class IabException extends Exception {
    public IabException(IabResult result) {
        super(result.getMessage());
    }
}
