// Stand-in for Google's SafetyNet reCAPTCHA: every check passes at once with a fresh token.
package com.google.android.gms.safetynet

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

object SafetyNet {
    fun getClient(context: Context) = SafetyNetClient()
}

class SafetyNetClient {
    fun verifyWithRecaptcha(siteKey: String): Task<SafetyNetApi.RecaptchaTokenResponse> =
        Tasks.forResult(SafetyNetApi.RecaptchaTokenResponse("$siteKey:${UUID.randomUUID()}"))
}

interface SafetyNetApi {
    class RecaptchaTokenResponse(val tokenResult: String)
}
