package io.zaltalia.rdr2map.backend.api.response

/**
 * A 400 body: field name -> its messages.
 */
class ApiErrorResponse(private val errors: Map<String, List<String>> = emptyMap()) {
    fun errors(): Map<String, List<String>> = errors
}
