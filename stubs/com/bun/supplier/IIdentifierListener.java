// Stand-in for the MSA OAID SDK (com.bun.supplier): told the ids once they are known.
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier idSupplier);
}
