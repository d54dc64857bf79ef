/*
 * Contract for running a Supplier and returning whatever object that run yields.
 */
package deferred;

public interface SupplierRunner {

    Object run(SupplierRunner.Supplier supplier);

    interface Supplier {

        Object execute();

    }

}
