package api

/**
 * The location decoding service of the base library; no request of it is made yet.
 */
interface LocationDecodeApi
