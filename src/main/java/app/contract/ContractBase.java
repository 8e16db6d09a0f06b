package app.contract;

/**
 * The part of a contract every implementation shares.
 */
public interface ContractBase {
}
