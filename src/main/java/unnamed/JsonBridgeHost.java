package unnamed;

/**
 * The owner of a JsonBridge: the object whose page hands the bridge its JSON.
 */
interface JsonBridgeHost {
}
