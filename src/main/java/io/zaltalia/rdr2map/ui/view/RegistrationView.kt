/*
 * Collects an email, username and password and, on each tap of the register button, first asks
 * SafetyNet for a reCAPTCHA token, then sends the fields and that token to the registration call.
 * On success it clears earlier error state, opens the account dialog when hosted by MapActivity
 * and logs the user in. On an HTTP failure it shows the reason in the error view and, for status
 * 400, moves per-field messages from the JSON body onto the matching inputs. Other failures end in
 * a toast. The hosting context must be an Activity, because the success listener casts it.
 */
package io.zaltalia.rdr2map.ui.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.safetynet.SafetyNet
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener

import api.AuthApi

import session.SessionManager

import io.zaltalia.rdr2map.R
import io.zaltalia.rdr2map.backend.api.response.ApiErrorResponse
import io.zaltalia.rdr2map.ui.MapActivity
import io.zaltalia.rdr2map.utils.RetrofitUtils
import io.zaltalia.rdr2map.utils.bindToContext
import io.zaltalia.rdr2map.utils.client
import io.zaltalia.rdr2map.utils.toast

import retrofit2.HttpException

import timber.log.Timber

/**
 * Silences the lint check about the Disposable returned by subscribe below being discarded.
 */
@SuppressLint("CheckResult")
class RegistrationView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * These views are filled by ButterKnife.bind in init, so reading any of them before that
     * throws UninitializedPropertyAccessException.
     */
    @BindView(R.id.email_input)
    lateinit var emailInput: EditText
    @BindView(R.id.username_input)
    lateinit var usernameInput: EditText
    @BindView(R.id.password_input)
    lateinit var passwordInput: EditText
    @BindView(R.id.register_button)
    lateinit var registerButton: View
    @BindView(R.id.error_view)
    lateinit var errorView: TextView

    init {
        // The layout is attached to this view before binding, because bind looks the ids up in
        // this view's own hierarchy.
        LayoutInflater.from(context).inflate(
            R.layout.view_registration,
            this,
            true
        )

        ButterKnife.bind(this)

        registerButton.setOnClickListener {
            // The fields are read when the click happens, so each attempt sends what is typed at
            // that moment.
            val email = emailInput.text.toString()
            val username = usernameInput.text.toString()
            val password = passwordInput.text.toString()

            // The registration request only starts after the reCAPTCHA step returns a non-null
            // token.
            SafetyNet.getClient(context)
                .verifyWithRecaptcha("YOUR_RECAPTCHA_SITE_KEY")
                .addOnSuccessListener(context as Activity, OnSuccessListener { response ->
                    val userResponseToken: String? = response.tokenResult

                    if (userResponseToken != null) {
                        // The same password string fills two consecutive arguments.
                        AuthApi.api.register(
                            username, email, password, password, userResponseToken
                        ).client()
                            .bindToContext(context)
                            .subscribe(
                                { user ->
                                    errorView.text = null
                                    // This clears messages left over from an earlier failed
                                    // attempt, since failures never clear field errors themselves.
                                    errorView.visibility = View.GONE
                                    usernameInput.error = null
                                    emailInput.error = null
                                    passwordInput.error = null

                                    // The cast is a safe cast, so a host other than MapActivity
                                    // skips the dialog and passes null as the activity to logIn.
                                    val activity = context as? MapActivity
                                    activity?.showAccountDialog()
                                    SessionManager.logIn(activity, user!!)
                                }, { error ->
                                    Timber.e(
                                        error,
                                        "Error registering"
                                    )

                                    if (error is HttpException) {
                                        // For a Retrofit HttpException, message() is the HTTP
                                        // reason phrase, not the response body.
                                        errorView.text = error.message()
                                        errorView.visibility = View.VISIBLE

                                        // Only a 400 response is parsed for per-field validation
                                        // messages.
                                        if (error.code() == 400) {
                                            try {
                                                val apiErrorResponse =
                                                    RetrofitUtils.moshi()
                                                        .adapter(ApiErrorResponse::class.java)
                                                        .fromJson(error.response()?.errorBody()?.string() ?: "")!!

                                                // Only the first message for each field is shown. An
                                                // empty list sets the error to null, and a field
                                                // missing from the map keeps its previous error.
                                                apiErrorResponse.errors()["username"]?.let { usernameErrors ->
                                                    usernameInput.error =
                                                        usernameErrors.firstOrNull()
                                                }
                                                apiErrorResponse.errors()["email"]?.let { emailErrors ->
                                                    emailInput.error =
                                                        emailErrors.firstOrNull()
                                                }
                                                apiErrorResponse.errors()["password"]?.let { passwordErrors ->
                                                    passwordInput.error =
                                                        passwordErrors.firstOrNull()
                                                }

                                            } catch (e: Exception) {
                                                // Any failure here, including a body that parses to
                                                // null, ends with a generic toast carrying the
                                                // status code.
                                                Timber.e(
                                                    e,
                                                    "Couldn't parse API error"
                                                )

                                                context.toast(
                                                    "Couldn't register. Status code: ${error.code()}"
                                                )
                                            }
                                        } else {
                                            // The error view keeps the reason phrase set above,
                                            // and the toast adds the status code.
                                            context.toast(
                                                "Couldn't register. Status code: ${error.code()}"
                                            )
                                        }
                                    } else {
                                        // Every error that is not an HTTP error is reported as a
                                        // connectivity problem, and the error view is hidden.
                                        context.toast(
                                            "Couldn't register. Is your internet working?"
                                        )
                                        errorView.text = null
                                        errorView.visibility = View.GONE
                                    }
                                }
                            )
                    } else {
                        // This covers a call that succeeded but returned no token.
                        context.toast(
                            "Recaptcha verification failed."
                        )
                    }
                })
                .addOnFailureListener(context, OnFailureListener { e ->
                    if (e is ApiException) {
                        // An ApiException carries a status code, which is turned into a readable
                        // name for the log.
                        context.toast(
                            "Recaptcha verification failed"
                        )
                        Timber.e(
                            "Recaptcha Error: " + CommonStatusCodes.getStatusCodeString(
                                e.statusCode
                            )
                        )
                    } else {
                        // Other exceptions are only logged, with no toast.
                        Timber.e("Recaptcha Error: ${e.message}")
                    }
                })
        }
    }
}
