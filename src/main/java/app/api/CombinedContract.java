/*
 * Combines VirtualDeviceContract and ContractBase into one interface type.
 */
package app.api;

import app.contract.ContractBase;

public interface CombinedContract extends VirtualDeviceContract, ContractBase {
}
