/*
 * The body for AppApi.verifyPurchase, carrying the purchase's signature and its JSON.
 */
package io.zaltalia.rdr2map.backend.request

data class VerifyPurchaseRequestBody(val signature: String, val originalJson: String)
