// Stand-in for the MSA OAID SDK: receives whether OAID is supported, and its supplier.
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
